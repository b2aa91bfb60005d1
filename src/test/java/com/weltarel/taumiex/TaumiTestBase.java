package com.weltarel.taumiex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.widget.TextView;

import com.weltarel.taumiex.boot.Boot;
import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.dysk.Dysk;
import com.weltarel.taumiex.levels.CoreGames;
import com.weltarel.taumiex.menu.MenuGame;
import com.weltarel.taumiex.menu.MenuGameHelp;
import com.weltarel.taumiex.players.JoyClick;
import com.weltarel.taumiex.players.JoyTouch;
import com.weltarel.taumiex.players.PlayerUser;
import com.weltarel.taumiex.shape.Box;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Runs the game as a user does: the host's part (time, display, media) is done here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class TaumiTestBase {

    protected ActivityController<TaumiActivity> controller;
    protected TaumiActivity activity;
    private Bitmap screen;
    /**
     * The match paints into this off-screen 800×480 bitmap on each step.
     */
    private final Canvas gameCanvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.RGB_565));

    @Before
    public void media() {
        // Every sound gets 600000 ms, ten minutes, so no sound ends during a test.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    @After
    public void close() {
        if (activity != null && activity.getGame() != null)
            activity.getGame().stopProcess();
        if (controller != null)
            controller.pause().stop().destroy();
    }

    /** Starts the app and waits for the intro with its Enter button. */
    protected void launch() {
        // A second launch in one test first closes the running app.
        if (controller != null)
            close();
        controller = Robolectric.buildActivity(TaumiActivity.class).setup();
        activity = controller.get();
        // Up to 200 frames, 10 s of looper time.
        for (int i = 0; i < 200 && !introShown(); i++)
            frames(1);
    }

    protected boolean introShown() {
        View enter = activity.findViewById(R.id.MenuGameIntroButtonEnter);
        return state() == MenuGame.ID_INTRO && enter != null && enter.getVisibility() == View.VISIBLE;
    }

    /** Lets time pass in 50 ms frames, the display drawing the window each frame. */
    protected void frames(int n) {
        View window = activity.getWindow().getDecorView();
        // Made once, at the window's size on the first call, and reused by later launches.
        if (screen == null)
            screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < n; i++) {
            // Advances the looper clock by 50 ms, running whatever falls due, then draws.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            window.draw(new Canvas(screen));
        }
    }

    protected int state() {
        return activity.getMenuGame().getState();
    }

    protected void click(int id) {
        View v = activity.findViewById(id);
        // A click on a hidden view would pass without effect, so it fails here instead.
        assertTrue("no view " + id + " in state " + state(), v != null && v.isShown());
        v.performClick();
        frames(2);
    }

    protected void back() {
        activity.onBackPressed();
        frames(2);
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** From the intro to the match setup. */
    protected void toSetup(boolean pvp) {
        launch();
        click(R.id.MenuGameIntroButtonEnter);
        click(pvp ? R.id.MenuGameChoiceButtonPVP : R.id.MenuGameChoiceButtonPVC);
    }

    /** Presses a setup arrow until its text reads value. */
    protected void choose(int arrow, int textId, String value) {
        // Six presses cover the longest cycle, the six arenas.
        for (int i = 0; i < 6 && !text(textId).equals(value); i++)
            click(arrow);
        assertTrue(text(textId), text(textId).equals(value));
    }

    /** A match set up through the menus: arena, points, time and the control type (pref select_joy). */
    protected CoreGames match(String area, boolean pvp, int joy, String points, String time) {
        launch();
        // Saved before entering the menus, for the match to read.
        activity.getPreferences(0).edit().putInt(MenuGameHelp.SELECT_JOY, joy).commit();
        click(R.id.MenuGameIntroButtonEnter);
        click(pvp ? R.id.MenuGameChoiceButtonPVP : R.id.MenuGameChoiceButtonPVC);
        choose(R.id.MenuLevelConfigEntArea, R.id.MenuLevelConfigTextArea, area);
        choose(R.id.MenuLevelConfigEntPoints, R.id.MenuLevelConfigTextPoints, points);
        choose(R.id.MenuLevelConfigEntTime, R.id.MenuLevelConfigTextRoundTime, time);
        // The side is offered only against the CPU.
        if (!pvp)
            choose(R.id.MenuLevelConfigEntControls, R.id.MenuLevelConfigTextControls, "Left");
        return startMatch();
    }

    protected CoreGames match(String area) {
        // Against the CPU, with control SELECT_JOY_VIRTUAL_2, 5 points and 1 minute.
        return match(area, false, MenuGameHelp.SELECT_JOY_VIRTUAL_2, "5", "1 min");
    }

    /** Presses Start and waits for the loading screen to give way to the match. */
    protected CoreGames startMatch() {
        click(R.id.MenuLevelConfigStart);
        for (int i = 0; i < 200 && !(activity.getPanelView() instanceof CoreGames); i++)
            frames(1);
        assertTrue("the match does not show", activity.getPanelView() instanceof CoreGames);
        return activity.getGame();
    }

    protected CoreGames game() {
        return activity.getGame();
    }

    protected Boot boot(int id) {
        return game().getBoots().getBoot((short) id);
    }

    protected Dysk dysk() {
        return (Dysk) boot(Boots.disk);
    }

    /** One frame of the game thread's work, the Handler's messages delivered. */
    protected void step(int n) {
        for (int i = 0; i < n; i++) {
            // Update, then paint, then deliver the Handler messages they posted, in this order.
            game().getBoots().update();
            game().getBoots().paint(gameCanvas);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Steps until the disc has left the centre, thrown by the starter. */
    protected void untilThrown() {
        for (int i = 0; i < 1000 && !thrown(); i++)
            step(1);
        assertTrue("the disc is not thrown", thrown());
    }

    private boolean thrown() {
        Object s = field(dysk(), "state");
        // && binds tighter than ||: the 15 px test applies only to the disc at rest. For example,
        // a resting disc at x 400 is 16 px from 384 and counts as thrown.
        return dysk().isMove() || (s.equals(Dysk.STATE_START_TO_FIGHT) || s.equals(Dysk.STATE_STOP)) && Math.abs(dysk().getShape().getX() - 384) > 15;
    }

    /** The flying disc is sent at the user, who catches it and stops. */
    protected PlayerUser catchDysk(int id) {
        PlayerUser u = user(id);
        // The disc is placed on the user; the wait ends once he holds it and has slowed to
        // SPEED_CATCH_SLOW.
        dysk().getShape().setPosition(u.getShape().getX(), u.getShape().getY());
        for (int i = 0; i < 200 && !(u.isStateCatchDysk() && u.getSpeed().getR() <= PlayerUser.SPEED_CATCH_SLOW); i++)
            step(1);
        assertTrue("the user holds the disc", u.isStateCatchDysk());
        return u;
    }

    /** Sends the flying disc at (x, y) with the speed (vx, vy). */
    protected void send(float x, float y, float vx, float vy) {
        dysk().getShape().setPosition(x, y);
        dysk().getSpeed().setScal(vx, vy);
    }

    protected static Object field(Object o, String name) {
        return ReflectionHelpers.getField(o, name);
    }

    protected SoundsDriver sounds() {
        return (SoundsDriver) field(activity, "sounds");
    }

    /** A touch at (x, y) in screen pixels, given to the match view. */
    protected void touch(int action, float x, float y, long downTime, long eventTime) {
        MotionEvent e = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        game().onTouchEvent(e);
        // The event goes back to the pool and must not be used after this.
        e.recycle();
    }

    private long fingerTime = 0;

    /** A touch of several fingers, each a second after the last: the action, its pointer index, then id, x, y of each finger. */
    protected MotionEvent motion(int action, int index, float... idXY) {
        // Integer division: 7 values make 2 fingers, and the seventh is ignored.
        int n = idXY.length / 3;
        PointerProperties[] ids = new PointerProperties[n];
        PointerCoords[] xy = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new PointerProperties();
            ids[i].id = (int) idXY[3 * i];
            xy[i] = new PointerCoords();
            xy[i].x = idXY[3 * i + 1];
            xy[i].y = idXY[3 * i + 2];
        }
        // Each call is 1000 ms later than the last, so no two events share a time. The down time
        // equals the event time.
        long t = SystemClock.uptimeMillis() + (fingerTime += 1000);
        // The pointer index is shifted into the action, for example ACTION_POINTER_DOWN for index
        // 1.
        return MotionEvent.obtain(t, t, action | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT, n, ids, xy, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    protected void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, t, t);
        touch(MotionEvent.ACTION_UP, x, y, t, t + 100);
    }

    private int throwCount;

    /** Steps the match with each user throwing the disc back whenever he holds it. */
    protected void play(int n) {
        for (int i = 0; i < n; i++) {
            for (int id : new int[] {Boots.taumi, Boots.taumi_player_next}) {
                PlayerUser u = user(id);
                if (u != null && u.isStateCatchDysk() && u.getSpeed().getR() <= PlayerUser.SPEED_CATCH_SLOW)
                    throwDysk(id, (u.getPlayerTurn() == PlayerUser.TURN_RIGHT ? 0 : 180) + (throwCount++ % 2 == 0 ? 25 : -25));
            }
            step(1);
        }
    }

    /** The user's throw at angle a (degrees, counter-clockwise), through his control. */
    protected void throwDysk(int id, float a) {
        Boot joy = boot(id == Boots.taumi ? Boots.joystick : Boots.joystick_next);
        // dy is negated because screen y grows downward.
        float dx = (float) Math.cos(Math.toRadians(a)), dy = (float) -Math.sin(Math.toRadians(a));
        long t = SystemClock.uptimeMillis();
        float x, y, r;
        // Touch control: a swipe from 20 px behind the player's centre to 150 px ahead. At 0°,
        // from (100, 200), that is down at (80, 200) and up at (250, 200).
        if (joy instanceof JoyTouch) {
            Box b = (Box) boot(id).getShape();
            x = b.getX() + b.getWidth() / 2;
            y = b.getY() + b.getHeight() / 2;
            r = 150;
        } else {
            x = joy.getShape().getX();
            y = joy.getShape().getY();
            r = 100;
            // The click control takes a tap 60 px out from the stick, in the throw's direction.
            if (joy instanceof JoyClick) {
                touch(MotionEvent.ACTION_DOWN, x + dx * 60, y + dy * 60, t, t);
                touch(MotionEvent.ACTION_UP, x + dx * 60, y + dy * 60, t, t + 100);
                return;
            }
        }
        // The joystick: a swipe from 20 px behind the stick to 100 px ahead.
        touch(MotionEvent.ACTION_DOWN, x - dx * 20, y - dy * 20, t, t);
        touch(MotionEvent.ACTION_UP, x + dx * r, y + dy * r, t, t + 100);
    }

    protected PlayerUser user(int id) {
        return (PlayerUser) boot(id);
    }
}
