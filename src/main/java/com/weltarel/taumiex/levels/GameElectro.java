/*
 * Builds the electro match scene on a background thread: the constructor hands the chosen time,
 * points and control to an AsyncTask, whose doInBackground creates every scene object in a fixed
 * sequence and registers each through addBoot, publishing a loading percentage after each step.
 * onProgressUpdate forwards each percentage to the activity handler as MENU_LOADING_COUNT, and
 * onPostExecute either returns to the game and requests game music or sends MENU_PAUSE. Along the
 * way it fills the inherited fields powActiv, powActivNext, joy, joyNex and hand. The
 * player-vs-player flag and the LEFT/RIGHT control choice decide which players, joysticks and
 * power owners are created and where.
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
import com.weltarel.taumiex.Laser;
import com.weltarel.taumiex.PointTable;
import com.weltarel.taumiex.ShakingWall;
import com.weltarel.taumiex.SoundsDriver;
import com.weltarel.taumiex.TaumiActivity;
import com.weltarel.taumiex.WallHit;
import com.weltarel.taumiex.boot.Boot;
import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.dysk.Dysk;
import com.weltarel.taumiex.dysk.DyskBlur;
import com.weltarel.taumiex.dysk.DyskFake;
import com.weltarel.taumiex.dysk.DyskStarter;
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

public class GameElectro extends CoreGames {

    /** Constructs a tehnologic scene wwith the given configs.
     * @param context - The activity context.
     * @param timer - The chosen time.
     * @param points - The chosen winning points.
     * @param control - The chosen control.
     */
    public GameElectro(final Context context, final MenuGameLevelConfig.TxtTimes timer,
                       final MenuGameLevelConfig.TxtPoints points, final MenuGameLevelConfig.TxtControl control) {
        // The superclass is set up before the task starts, because the task calls addBoot,
        // getWidth, getHeight, getSelectedJoy and getResources on this instance.
        super(context);
       // The type arguments say the task takes Object parameters, reports Integer progress and
       // returns the Context, which onPostExecute receives.
       final AsyncTask<Object, Integer, Context> task = new AsyncTask<Object, Integer, Context>() {
            @Override
            protected Context doInBackground(Object... params) {
                // Reporting 0 before any object is built resets the loading counter. Each later
                // step raises it by 3, and the last step jumps from 96 to 100.
                publishProgress(0);
                final Context ctx = (Context) params[0];
                final MenuGameLevelConfig.TxtTimes timer = (MenuGameLevelConfig.TxtTimes) params[1];
                final MenuGameLevelConfig.TxtPoints points = (MenuGameLevelConfig.TxtPoints) params[2];
                final MenuGameLevelConfig.TxtControl control = (MenuGameLevelConfig.TxtControl) params[3];
                // Casts the context to TaumiActivity and the menu under ID_MENU to MenuGameChoice,
                // so any other context type fails with a ClassCastException before anything is
                // added.
                final boolean pVp = ( (MenuGameChoice) ((TaumiActivity)ctx).getMenuGame().getUnderMenu(MenuGame.ID_MENU)).isPlayerVsPlayer();

                addBoot(new Bg(ctx.getResources(), "electro_a_floor", 0, 27));
                publishProgress(3);
                addBoot(new DyskStarter(GameElectro.this, ctx.getResources(), 358, 200, 84, 70, true));
                publishProgress(6);
                addBoot ( powActiv = new PowerActivator(ctx, ctx.getResources()) );
                publishProgress(9);
                addBoot(new PoowView(ctx, ctx.getResources()));
                publishProgress(12);
                // NextPoowView is created only in player-vs-player mode. Otherwise powActivNext
                // keeps whatever value it already had.
                if (pVp) addBoot ( powActivNext = new NextPoowView(ctx, ctx.getResources()) );
                publishProgress(15);
                // The three A powers sit at x 271 and the three B powers at x 499. Their last
                // argument is control == RIGHT for A and the negation for B, so exactly one trio
                // gets true. For example, RIGHT gives A true and B false, and LEFT gives the
                // reverse.
                addBoot ( new Power(GameElectro.this, ctx.getResources(), 271, 2, 444, Boots.pow_zigA, (control.getControl() == MenuGameLevelConfig.TxtControl.RIGHT)) ); // do not change order.
                publishProgress(18);
                addBoot ( new Power(GameElectro.this, ctx.getResources(), 271, 2, 444, Boots.pow_wirlA, (control.getControl() == MenuGameLevelConfig.TxtControl.RIGHT)) ); // do not change order.
                publishProgress(21);
                addBoot ( new Power(GameElectro.this, ctx.getResources(), 271, 2, 444, Boots.pow_failA, (control.getControl() == MenuGameLevelConfig.TxtControl.RIGHT)) ); // do not change order.
                publishProgress(24);
                addBoot ( new Power(GameElectro.this, ctx.getResources(), 499, 2, 444, Boots.pow_zigB, (control.getControl() != MenuGameLevelConfig.TxtControl.RIGHT)) ); // do not change order.
                publishProgress(27);
                addBoot ( new Power(GameElectro.this, ctx.getResources(), 499, 2, 444, Boots.pow_wirlB, (control.getControl() != MenuGameLevelConfig.TxtControl.RIGHT)) ); // do not change order.
                publishProgress(30);
                addBoot ( new Power(GameElectro.this, ctx.getResources(), 499, 2, 444, Boots.pow_failB, (control.getControl() != MenuGameLevelConfig.TxtControl.RIGHT)) ); // do not change order.
                publishProgress(33);
                addBoot ( new ShakingWall(ctx, ctx.getResources(), "electro_a_", 0, 0, 800, 35, 0, 0, Boots.wall_up) );
                publishProgress(36);
                addBoot ( new Laser(ctx.getResources(), 340, 36, Boots.rays_left) );
                publishProgress(39);
                addBoot ( new Laser(ctx.getResources(), 449, 36, Boots.rays_right) );
                publishProgress(42);
                addBoot ( new Laser(ctx.getResources(), 19, 36, Boots.rays_gate_left) );
                publishProgress(45);
                addBoot ( new Laser(ctx.getResources(), 770, 36, Boots.rays_gate_right) );
                publishProgress(48);
                addBoot(new DyskBlur(ctx, ctx.getResources(), 3, Boots.dysk_blurA, 170));
                publishProgress(51);
                addBoot(new DyskBlur(ctx, ctx.getResources(), 6, Boots.dysk_blurB, 110));
                publishProgress(54);
                addBoot(new DyskBlur(ctx, ctx.getResources(), 9, Boots.dysk_blurC, 50));
                publishProgress(57);
                // The disc is sized from this scene's width and height as read at the moment the
                // task reaches this step.
                addBoot ( new Dysk(GameElectro.this, ctx.getResources(), getWidth(), getHeight()) );
                publishProgress(60);
                addBoot(new DyskFake(ctx, ctx.getResources(), Boots.dysk_fakeA));
                publishProgress(63);
                addBoot(new DyskFake(ctx, ctx.getResources(), Boots.dysk_fakeB));
                publishProgress(66);
                // Trace of x and facing: with pVp the player is at 102 facing TURN_RIGHT. Without
                // pVp, RIGHT control gives x 660 with TURN_LEFT, and any other control gives x 102
                // with TURN_RIGHT.
                addBoot ( new PlayerUser(GameElectro.this, ctx.getResources(), (pVp || control.getControl() != MenuGameLevelConfig.TxtControl.RIGHT) ? 102 : 660, 210, (!pVp && control.getControl() == MenuGameLevelConfig.TxtControl.RIGHT) ? PlayerUser.TURN_LEFT : PlayerUser.TURN_RIGHT, Boots.taumi) );
                publishProgress(69);
                // The second slot is a second user in pVp mode, always at 660 facing left.
                // Otherwise it is the CPU player, placed opposite the user: control not RIGHT
                // gives 660, RIGHT gives 102.
                if (pVp) addBoot ( new PlayerUser(GameElectro.this, ctx.getResources(), 660, 210, PlayerUser.TURN_LEFT, Boots.taumi_player_next) );
                else addBoot ( new PlayerCpuFast(GameElectro.this, "badd_anims.txt", ctx.getResources(),
                        ( (control.getControl() != MenuGameLevelConfig.TxtControl.RIGHT) ? 660 : 102), 210) );
                publishProgress(72);
                addBoot(new WallHit(GameElectro.this, ctx.getResources()));
                publishProgress(75);
                addBoot ( new ShakingWall(ctx, ctx.getResources(), "electro_a_", 0, 420, 800, 50, 0, 396, Boots.wall_down) );
                publishProgress(78);
                // The left goal spans x -20 to 0 and the right goal x 800 to 820. Both use the
                // same image prefix and differ only in position, their seventh argument and their
                // Boots id.
                addBoot(new Goal(ctx, ctx.getResources(), "tekno_a_goal_left", -20, 0, 20, 600, 1110, Boots.goal_left));
                publishProgress(81);
                addBoot(new Goal(ctx, ctx.getResources(), "tekno_a_goal_left", 800, 0, 20, 600, -1169, Boots.goal_right));
                publishProgress(84);
                addBoot(new GameDriver(ctx.getResources()));
                publishProgress(87);
                addBoot ( new PointTable(ctx, ctx.getResources(), "tekno_a_screen", 296, 393, timer.getValue(), points.getValue(), Boots.point_table) );
                publishProgress(90);
                // Touch panel is used only when selected and not pVp. A touch selection in pVp
                // falls through to JoyClick. The first joystick's x is 126 unless pVp is false and
                // control is LEFT, which gives 670.
                if (getSelectedJoy() == MenuGameHelp.SELECT_JOY_TOUCH_PANEL && !pVp) addBoot ( (Boot) (joy = new JoyTouch(ctx.getResources(), Boots.joystick)) );
                else if (getSelectedJoy() == MenuGameHelp.SELECT_JOY_VIRTUAL_1) addBoot ( (Boot) (joy = new Joystick(ctx.getResources(), (pVp || control.getControl() != MenuGameLevelConfig.TxtControl.LEFT) ? 126 : 670, 365, Boots.joystick)) );
                else addBoot ( (Boot) (joy = new JoyClick(ctx.getResources(), (pVp || control.getControl() != MenuGameLevelConfig.TxtControl.LEFT) ? 126 : 670, 365, Boots.joystick)) );
                publishProgress(93);
                // The second joystick exists only in pVp, fixed at x 670. It is a Joystick for
                // VIRTUAL_1 and a JoyClick for any other selection, including touch.
                if (pVp && getSelectedJoy() == MenuGameHelp.SELECT_JOY_VIRTUAL_1) addBoot ( (Boot) (joyNex = new Joystick(ctx.getResources(), 670, 365, Boots.joystick_next)) );
                else if (pVp) addBoot ( (Boot) (joyNex = new JoyClick(ctx.getResources(), 670, 365, Boots.joystick_next)) );
                publishProgress(96);
                // Uses this scene's own getResources instead of the context's.
                addBoot( new Explo(GameElectro.this.getResources(), 0, 0, Boots.explo_a) );
                publishProgress(100);
                // The returned context becomes the argument of onPostExecute.
                return ctx;
            }

            // Done with background set us.
            @Override
            protected void onPostExecute(Context result) {
                TaumiActivity taCtx = (TaumiActivity) result;
                // If the activity went through a pause while loading, the scene is not shown. A
                // MENU_PAUSE message is sent instead of returning to the game and starting music.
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
                // Reads the context from the scene rather than from the task parameters. The null
                // check skips updates while the activity has no handler.
                TaumiActivity taCtx = (TaumiActivity) getContext();
                Handler handler = taCtx.getHandler();
                if (handler != null) {
                    // The percentage travels in arg1 and arg2 is unused (0).
                    Message message = handler.obtainMessage(TaumiActivity.MENU_LOADING_COUNT, values[0], 0);
                    handler.sendMessage(message);
                }
            }
        };
        // doInBackground reads params by index 0 to 3, so this argument order must match those
        // casts.
        task.execute(context, timer, points, control);
    }
}
