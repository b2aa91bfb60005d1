/*
 * Drives the real activity through the base class's launch(), click() and back(), which let 50 ms
 * frames pass, and checks the menu state after each action. It covers the logo's timing and the
 * intro, the quit dialog and its exit, and the music fading around that dialog. It also covers the
 * help screen's control type kept in preferences, the info screen, and the sound switches restored
 * after a pause. The last two cover the picture that opens a browser and the setup arrows with
 * their wrap-around.
 */
package com.weltarel.taumiex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.menu.MenuGame;
import com.weltarel.taumiex.menu.MenuGameHelp;
import com.weltarel.taumiex.players.Joystick;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start and the menu screens. */
public class MenusTest extends TaumiTestBase {

    @Test
    public void startShowsTheLogoThenTheIntro() {
        // Builds the activity directly, not with launch(), which would wait past the logo for the
        // intro.
        controller = org.robolectric.Robolectric.buildActivity(TaumiActivity.class).setup();
        activity = controller.get();
        assertEquals(MenuGame.ID_LOGO, state());
        // 60 frames of 50 ms is 3 s, and the logo still shows. 30 more frames bring it to 4.5 s,
        // by which time the intro must have replaced it.
        frames(60);
        assertEquals("still the logo before 4 s", MenuGame.ID_LOGO, state());
        frames(30);
        assertEquals(MenuGame.ID_INTRO, state());
        View intro = activity.getMenuGame().getUnderMenu(MenuGame.ID_INTRO);
        // An xTaumi above 1 means Taumi has not yet reached his place.
        assertTrue("Taumi slides in", (Float) field(intro, "xTaumi") > 1);
        // Up to 100 frames, 5 s, for the Enter button to appear.
        for (int i = 0; i < 100 && !introShown(); i++)
            frames(1);
        assertTrue("Enter shows once Taumi is in", introShown());
        assertTrue((Float) field(intro, "xTaumi") <= 1);
        // The title's paint must end at an alpha of exactly 254.
        assertEquals("the title faded in", 254, ((android.graphics.Paint) field(intro, "paintTitle")).getAlpha());
        assertTrue("the intro music plays", sounds().isPlayMusicMenu());
    }

    @Test
    public void introEntersTheMenuOrAsksToQuit() {
        launch();
        click(R.id.buttonIntroExit);
        // getLatestAlertDialog returns the dialog shown most recently, which here is the one
        // opened by the exit button.
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.Quit), shadowOf(quit).getMessage().toString());
        // The negative button is No, and it must close the dialog and leave the intro in place.
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        frames(2);
        assertFalse(quit.isShowing());
        assertEquals("No stays on the intro", MenuGame.ID_INTRO, state());

        back();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Back must open a new dialog, not show the old one again.
        assertTrue("back asks too", again != quit && again.isShowing());
        List<Integer> exits = new ArrayList<>();
        SecurityManager system = System.getSecurityManager();
        // Replaces the JVM's security manager so that the app's System.exit is recorded and then
        // stopped with an exception, keeping the test run alive. checkPermission does nothing, so
        // every other action, resetting the manager included, is allowed.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission p) {}
            @Override public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit");
            }
        });
        try {
            again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the main looper's queued work, where the exit call may happen.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        } catch (SecurityException e) {
            // the app asked to end
        } finally {
            // In finally, so the JVM's own manager comes back even if an assertion or another
            // exception escapes.
            System.setSecurityManager(system);
        }
        // Yes must call exit exactly once, with status 0.
        assertEquals("Yes ends the app", List.of(0), exits);
        assertFalse("its music is released", sounds().isPlayMusicMenu());

        // launch() first closes the controller of the activity that asked to end.
        launch();
        click(R.id.MenuGameIntroButtonEnter);
        assertEquals(MenuGame.ID_MENU, state());
    }

    @Test
    public void dismissingTheQuitDialogBringsTheMusicBack() throws InterruptedException {
        launch();
        // The same check runs once from the intro and once from the main menu.
        for (int screen : new int[] {MenuGame.ID_INTRO, MenuGame.ID_MENU}) {
            if (screen == MenuGame.ID_MENU)
                click(R.id.MenuGameIntroButtonEnter);
            back();
            AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
            // While the quit dialog shows, the music must fade to 0. Dismissing the dialog with
            // back must bring it back to 1 and keep the same screen.
            music(0f);
            quit.onBackPressed();
            assertFalse(quit.isShowing());
            music(1f);
            assertEquals(screen, state());
        }
    }

    /** Lets the music fade, the timer's messages delivered, to the given volume. */
    private void music(float volume) throws InterruptedException {
        // Read by reflection from the sounds driver.
        MediaPlayer music = (MediaPlayer) field(sounds(), "musicIntro");
        // Polls at most 40 times with real 50 ms sleeps, 2 s in all, delivering the main looper's
        // messages after each sleep.
        for (int i = 0; i < 40 && shadowOf(music).getLeftVolume() != volume; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(volume, shadowOf(music).getLeftVolume(), 0.001f);
    }

    @Test
    public void helpCyclesTheControlTypeForTheNextMatch() {
        launch();
        click(R.id.MenuGameIntroButtonEnter);
        click(R.id.MenuGameChoiceButtonHelp);
        assertEquals(MenuGame.ID_HELP, state());
        // Before any press, the help screen shows the touch name.
        assertEquals(activity.getString(R.string.nameTouch), text(R.id.menuHelpTextArea));
        String[] names = {activity.getString(R.string.nameJoy), activity.getString(R.string.nameJoyOld), activity.getString(R.string.nameTouch)};
        // Each press of the arrow moves to the next type and saves it under SELECT_JOY: 1 shows
        // nameJoy, 2 nameJoyOld and 3 nameTouch.
        for (int joy = 1; joy <= 3; joy++) {
            click(R.id.menuHelpButton);
            assertEquals(names[joy - 1], text(R.id.menuHelpTextArea));
            assertEquals(joy, activity.getPreferences(0).getInt(MenuGameHelp.SELECT_JOY, 0));
        }
        // A fourth press wraps back to 1, which the reopened screen must still show.
        click(R.id.menuHelpButton);
        click(R.id.buttonHelpBack);
        assertEquals(MenuGame.ID_MENU, state());
        click(R.id.MenuGameChoiceButtonHelp);
        assertEquals("the arrow's choice stays", activity.getString(R.string.nameJoy), text(R.id.menuHelpTextArea));
        back();
        assertEquals(MenuGame.ID_MENU, state());
        click(R.id.MenuGameChoiceButtonPVC);
        startMatch();
        // With the saved type 1, the match's joystick boot must be a Joystick.
        assertTrue("the match takes the joystick", boot(Boots.joystick) instanceof Joystick);
    }

    @Test
    public void infoOpensAndGoesBack() {
        launch();
        click(R.id.MenuGameIntroButtonEnter);
        click(R.id.MenuGameChoiceButtonInfo);
        assertEquals(MenuGame.ID_INFO, state());
        assertTrue(activity.findViewById(R.id.menuInfoTxt2).isShown());
        click(R.id.buttonInfoBack);
        assertEquals(MenuGame.ID_MENU, state());
        click(R.id.MenuGameChoiceButtonInfo);
        // Back from the info screen must also return to the menu.
        back();
        assertEquals(MenuGame.ID_MENU, state());
    }

    @Test
    public void soundAndMusicSwitchesAreSavedAndRestored() {
        launch();
        click(R.id.MenuGameIntroButtonEnter);
        assertTrue(sounds().isPlayMusicMenu());
        click(R.id.MenuGameChoiceButtonSoundOff);
        click(R.id.MenuGameChoiceButtonMusicOff);
        assertTrue(sounds().isMuteSound());
        assertTrue(sounds().isMuteMusic());
        assertFalse("the music stops", sounds().isPlayMusicMenu());
        // After both switches are pressed, the keys "sound on" and "music on" must read true.
        assertTrue(activity.getPreferences(0).getBoolean("sound on", false));
        assertTrue(activity.getPreferences(0).getBoolean("music on", false));

        // A pause and resume must restore the mute flags and keep the music off.
        controller.pause();
        frames(2);
        controller.resume();
        frames(2);
        assertTrue(sounds().isMuteSound());
        assertTrue(sounds().isMuteMusic());
        assertFalse(sounds().isPlayMusicMenu());

        // A second press of the music switch turns the music back on and saves false under "music
        // on".
        click(R.id.MenuGameChoiceButtonMusicOff);
        assertFalse(activity.getPreferences(0).getBoolean("music on", true));
        assertTrue("the music plays again", sounds().isPlayMusicMenu());
    }

    @Test
    public void moreGamesOpensTheBrowser() {
        launch();
        click(R.id.MenuGameIntroButtonEnter);
        View menu = activity.getMenuGame().getUnderMenu(MenuGame.ID_MENU);
        long t = SystemClock.uptimeMillis();
        // A down at (700, 40) lies outside the picture and must start nothing. The down at (50,
        // 150) lies on it and must start a VIEW intent with the more-games string.
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 700, 40, 0));
        assertNull("not outside the picture", shadowOf(activity).getNextStartedActivity());
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 150, 0));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(activity.getString(R.string.httpMoreGames), browser.getDataString());
        // a second finger (id 1), left alone on the picture after the first lifted
        menu.dispatchTouchEvent(motion(MotionEvent.ACTION_MOVE, 0, 1, 50, 150));
        // A move event whose only pointer has id 1 must open the browser too.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void setupOffersArenaTimePointsAndSide() {
        // Against the CPU, so the side row is present.
        toSetup(false);
        assertEquals(MenuGame.ID_LEVEL_CONFIG, state());
        // choose() presses the arrow until the text reads the value. The loop then checks that
        // each press steps to the next name and that the last press wraps to the first.
        choose(R.id.MenuLevelConfigEntArea, R.id.MenuLevelConfigTextArea, "Elektro");
        for (String area : new String[] {"Industrio", "Tekno", "Retro", "Plazmo A", "Plazmo B", "Elektro"}) {
            click(R.id.MenuLevelConfigEntArea);
            assertEquals(area, text(R.id.MenuLevelConfigTextArea));
        }
        choose(R.id.MenuLevelConfigEntTime, R.id.MenuLevelConfigTextRoundTime, "1 min");
        // The round time cycles through 1 min, 3 mins and 5 mins.
        for (String time : new String[] {"3 mins", "5 mins", "1 min"}) {
            click(R.id.MenuLevelConfigEntTime);
            assertEquals(time, text(R.id.MenuLevelConfigTextRoundTime));
        }
        choose(R.id.MenuLevelConfigEntPoints, R.id.MenuLevelConfigTextPoints, "5");
        for (String points : new String[] {"7", "10", "5"}) {
            click(R.id.MenuLevelConfigEntPoints);
            assertEquals(points, text(R.id.MenuLevelConfigTextPoints));
        }
        choose(R.id.MenuLevelConfigEntControls, R.id.MenuLevelConfigTextControls, "Left");
        for (String side : new String[] {"Right", "Left"}) {
            click(R.id.MenuLevelConfigEntControls);
            assertEquals(side, text(R.id.MenuLevelConfigTextControls));
        }
        click(R.id.MenuLevelConfigButtonBack);
        assertEquals(MenuGame.ID_MENU, state());

        // Opening the setup against a player must hide both the side arrow and its text.
        click(R.id.MenuGameChoiceButtonPVP);
        assertFalse("no side to choose against a player", activity.findViewById(R.id.MenuLevelConfigEntControls).isShown());
        assertFalse(activity.findViewById(R.id.MenuLevelConfigTextControls).isShown());
        back();
        assertEquals(MenuGame.ID_MENU, state());
    }
}
