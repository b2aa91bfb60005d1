/*
 * Builds the industrial match scene the same way as the electro one: an AsyncTask creates and
 * registers every object through addBoot while reporting a loading percentage, then either resumes
 * the game with music or asks for the pause menu. The layout adds a vertical wall, two gong
 * starters with matching teleports, and four power objects instead of six. The player-vs-player
 * flag and the LEFT/RIGHT control pick the players, joysticks and which power pair is flagged. The
 * inherited fields powActiv, powActivNext, joy, joyNex and hand are set during loading.
 */
package com.weltarel.taumiex.levels;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.weltarel.taumiex.Bg;
import com.weltarel.taumiex.Explo;
import com.weltarel.taumiex.GameDriver;
import com.weltarel.taumiex.Goal;
import com.weltarel.taumiex.PointTable;
import com.weltarel.taumiex.ShakingWall;
import com.weltarel.taumiex.SoundsDriver;
import com.weltarel.taumiex.TaumiActivity;
import com.weltarel.taumiex.VerticalWall;
import com.weltarel.taumiex.WallHit;
import com.weltarel.taumiex.boot.Boot;
import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.dysk.Dysk;
import com.weltarel.taumiex.dysk.DyskBlur;
import com.weltarel.taumiex.dysk.DyskFake;
import com.weltarel.taumiex.dysk.DyskStarter;
import com.weltarel.taumiex.gongs.GongStarter;
import com.weltarel.taumiex.gongs.GongTeleport;
import com.weltarel.taumiex.menu.MenuGame;
import com.weltarel.taumiex.menu.MenuGameChoice;
import com.weltarel.taumiex.menu.MenuGameHelp;
import com.weltarel.taumiex.menu.MenuGameLevelConfig;
import com.weltarel.taumiex.players.JoyClick;
import com.weltarel.taumiex.players.JoyTouch;
import com.weltarel.taumiex.players.Joystick;
import com.weltarel.taumiex.players.PlayerCpuFast;
import com.weltarel.taumiex.players.PlayerUser;
import com.weltarel.taumiex.poows.NextPoowView;
import com.weltarel.taumiex.poows.PoowView;
import com.weltarel.taumiex.poows.Power;
import com.weltarel.taumiex.poows.PowerActivator;

public class GameIndustrio extends CoreGames {

    /** Constructs a Industrio scene with the given configs.
     * @param context - The activity context.
     * @param timer - The chosen time.
     * @param points - The chosen winning points.
     * @param control - The chosen control.
     */
    public GameIndustrio(final Context context, final MenuGameLevelConfig.TxtTimes timer,
                         final MenuGameLevelConfig.TxtPoints points, final MenuGameLevelConfig.TxtControl control) {
        // Must precede the task, whose steps call methods of this instance such as getWidth,
        // getHeight and getSelectedJoy.
        super(context);
    final AsyncTask<Object, Integer, Context> task = new AsyncTask<Object, Integer, Context>() {
    @Override
    protected Context doInBackground(Object... params) {
        // Progress climbs in uneven steps, for example 39 to 41 and 86 to 93, so the counter is
        // not linear in the number of objects.
        publishProgress(0);
        final Context ctx = (Context) params[0];
        final MenuGameLevelConfig.TxtTimes timer = (MenuGameLevelConfig.TxtTimes) params[1];
        final MenuGameLevelConfig.TxtPoints points = (MenuGameLevelConfig.TxtPoints) params[2];
        final MenuGameLevelConfig.TxtControl control = (MenuGameLevelConfig.TxtControl) params[3];
        // The player-vs-player flag comes from the MenuGameChoice held by the activity's game
        // menu. A context that is not a TaumiActivity throws a ClassCastException here.
        final boolean pVp = ( (MenuGameChoice) ((TaumiActivity)ctx).getMenuGame().getUnderMenu(MenuGame.ID_MENU)).isPlayerVsPlayer();

        addBoot ( new Bg(ctx.getResources(), "industrio_a_floor", 0, 0) );
        publishProgress(3);
        // Same starter rectangle as the electro scene, but with the final flag false.
        addBoot ( new DyskStarter(GameIndustrio.this, ctx.getResources(), 358, 200, 84, 70, false) );
        publishProgress(6);
        addBoot ( powActiv = new PowerActivator(ctx, ctx.getResources()) );
        publishProgress(9);
        addBoot(new PoowView(ctx, ctx.getResources()));
        publishProgress(12);
        if (pVp) addBoot ( powActivNext = new NextPoowView(ctx, ctx.getResources()) );
        publishProgress(15);
        // do not change control order.
        addBoot ( new Power(GameIndustrio.this, ctx.getResources(), 215, 23, 391, Boots.pow_wirlA, (control.getControl() == MenuGameLevelConfig.TxtControl.RIGHT)) );
        publishProgress(18);
        // A powers at x 215, B powers at x 555. A is flagged when control is RIGHT and B
        // otherwise, so with LEFT only the B pair receives true.
        addBoot ( new Power(GameIndustrio.this, ctx.getResources(), 215, 23, 391, Boots.pow_zigA, (control.getControl() == MenuGameLevelConfig.TxtControl.RIGHT)) );
        publishProgress(21);
        addBoot ( new Power(GameIndustrio.this, ctx.getResources(), 555, 23, 391, Boots.pow_wirlB, (control.getControl() != MenuGameLevelConfig.TxtControl.RIGHT)) );
        publishProgress(24);
        addBoot ( new Power(GameIndustrio.this, ctx.getResources(), 555, 23, 391, Boots.pow_zigB, (control.getControl() != MenuGameLevelConfig.TxtControl.RIGHT)) );
        publishProgress(27);
        addBoot ( new ShakingWall(ctx, ctx.getResources(), "industrio_a_", 0, 0, 800, 34, 0, 11, Boots.wall_up) );
        publishProgress(30);
        addBoot ( new VerticalWall(ctx, 280, 45, 241, 375, Boots.vertical_wall_a) );
        publishProgress(33);
        // Both gong starters share x 369 and the last argument 2. They differ in y (89 and 299)
        // and in their Boots id.
        addBoot ( new GongStarter(GameIndustrio.this, ctx.getResources(), 369, 89, Boots.gong_starterA, 2) );
        publishProgress(36);
        addBoot ( new GongStarter(GameIndustrio.this, ctx.getResources(), 369, 299, Boots.gong_starterB, 2) );
        publishProgress(39);
        // Each teleport is offset by (30, 26) from its starter, giving (399, 115) and (399, 325).
        // Moving a starter means moving its teleport too.
        addBoot ( new GongTeleport(GameIndustrio.this, ctx.getResources(), 369 + 30, 89 + 26, Boots.gong_teleportA) );
        publishProgress(41);
        addBoot ( new GongTeleport(GameIndustrio.this, ctx.getResources(), 369 + 30, 299 + 26, Boots.gong_teleportB) );
        publishProgress(44);
        addBoot(new DyskBlur(ctx, ctx.getResources(), 3, Boots.dysk_blurA, 170));
        publishProgress(47);
        addBoot(new DyskBlur(ctx, ctx.getResources(), 6, Boots.dysk_blurB, 110));
        publishProgress(50);
        addBoot(new DyskBlur(ctx, ctx.getResources(), 9, Boots.dysk_blurC, 50));
        publishProgress(53);
        addBoot ( new Dysk(GameIndustrio.this, ctx.getResources(), getWidth(), getHeight()) );
        publishProgress(56);
        addBoot(new DyskFake(ctx, ctx.getResources(), Boots.dysk_fakeA));
        publishProgress(59);
        addBoot(new DyskFake(ctx, ctx.getResources(), Boots.dysk_fakeB));
        publishProgress(62);
        // Without pVp and with RIGHT control the user starts at 660 facing left. In every other
        // case it starts at 102 facing right.
        addBoot ( new PlayerUser(GameIndustrio.this, ctx.getResources(), (pVp || control.getControl() != MenuGameLevelConfig.TxtControl.RIGHT) ? 102 : 660, 210, (!pVp && control.getControl() == MenuGameLevelConfig.TxtControl.RIGHT) ? PlayerUser.TURN_LEFT : PlayerUser.TURN_RIGHT, Boots.taumi) );
        publishProgress(65);
        // In pVp the second user takes x 660. Otherwise a CPU player with its own animation file
        // takes the side the user did not get.
        if (pVp) addBoot ( new PlayerUser(GameIndustrio.this, ctx.getResources(), 660, 210, PlayerUser.TURN_LEFT, Boots.taumi_player_next) );
        else addBoot ( new PlayerCpuFast(GameIndustrio.this, "fobot_anims.txt", ctx.getResources(),
                ( (control.getControl() != MenuGameLevelConfig.TxtControl.RIGHT) ? 660 : 102), 210) );
        publishProgress(68);
        addBoot(new WallHit(GameIndustrio.this, ctx.getResources()));
        publishProgress(71);
        // The bottom wall's y is written as 382 + 17 = 399, and 382 is also passed as its eighth
        // argument.
        addBoot ( new ShakingWall(ctx, ctx.getResources(), "industrio_a_", 0, 382+17, 800, 50, 0, 382, Boots.wall_down) );
        publishProgress(74);
        addBoot(new Goal(ctx, ctx.getResources(), "industrio_a_goal", 0, 0, 20, 600, 0, Boots.goal_left));
        publishProgress(77);
        // Goals sit inside the 800-wide area: the left one at x 0 and the right one at 800 - 20 =
        // 780, each 20 wide.
        addBoot(new Goal(ctx, ctx.getResources(), "industrio_a_goal", 800-20, 0, 20, 600, -9, Boots.goal_right));
        publishProgress(80);
        addBoot(new GameDriver(ctx.getResources()));
        publishProgress(83);
        addBoot ( new PointTable(ctx, ctx.getResources(), "industrio_a_screen", 296, 393, timer.getValue(),
                points.getValue(), Boots.point_table) );
        publishProgress(86);
        // In pVp the touch panel is never chosen. A touch selection there yields a JoyClick. The x
        // is 670 only when pVp is false and control is LEFT, and 126 otherwise.
        if (getSelectedJoy() == MenuGameHelp.SELECT_JOY_TOUCH_PANEL && !pVp) addBoot ( (Boot) (joy = new JoyTouch(ctx.getResources(), Boots.joystick)) );
        else if (getSelectedJoy() == MenuGameHelp.SELECT_JOY_VIRTUAL_1) addBoot ( (Boot) (joy = new Joystick(ctx.getResources(), (pVp || control.getControl() != MenuGameLevelConfig.TxtControl.LEFT) ? 126 : 670, 365, Boots.joystick)) );
        else addBoot ( (Boot) (joy = new JoyClick(ctx.getResources(), (pVp || control.getControl() != MenuGameLevelConfig.TxtControl.LEFT) ? 126 : 670, 365, Boots.joystick)) );
        publishProgress(93);
        // joyNex is assigned only in pVp mode, as a Joystick for VIRTUAL_1 and a JoyClick for any
        // other selection.
        if (pVp && getSelectedJoy() == MenuGameHelp.SELECT_JOY_VIRTUAL_1) addBoot ( (Boot) (joyNex = new Joystick(ctx.getResources(), 670, 365, Boots.joystick_next)) );
        else if (pVp) addBoot ( (Boot) (joyNex = new JoyClick(ctx.getResources(), 670, 365, Boots.joystick_next)) );
        publishProgress(95);
        addBoot( new Explo(GameIndustrio.this.getResources(), 0, 0, Boots.explo_a) );
        publishProgress(100);
        // Handed to onPostExecute as its result.
        return ctx;
    }

    // Done with background set us.
    @Override
    protected void onPostExecute(Context result) {
        TaumiActivity taCtx = (TaumiActivity) result;
        // Without a pending pause the game view is restored and game music requested. After a
        // pause only MENU_PAUSE is sent. Both branches store the activity handler in hand.
        if (!taCtx.hasProcessPause()) {
            taCtx.backToGame();
            hand = taCtx.getHandler();
            Message msg = hand.obtainMessage(SoundsDriver.PLAY_MUSIC_GAME);
            hand.sendMessage(msg);
        } else {
            hand = taCtx.getHandler();
            hand.sendEmptyMessage(TaumiActivity.MENU_PAUSE);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Runs on the UI thread for each publishProgress call and silently drops updates while
        // getHandler returns null.
        TaumiActivity taCtx = (TaumiActivity) getContext();
        Handler handler = taCtx.getHandler();
        if (handler != null) {
            Message message = handler.obtainMessage(TaumiActivity.MENU_LOADING_COUNT, values[0], 0);
            handler.sendMessage(message);
        }
    }
};
// The four arguments must stay in this order, since doInBackground casts params[0] to params[3] to
// these types.
task.execute(context, timer, points, control);
    }
}
