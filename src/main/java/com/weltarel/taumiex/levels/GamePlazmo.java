/*
 * Builds the plazmo level. The constructor starts an AsyncTask whose background step creates the
 * game objects and registers each one through addBoot in a fixed order: floor, disc starter,
 * walls, lasers, gongs, disc blurs and disc, players, goals, score table, joysticks and explosion.
 * After each step it publishes a rising percentage, which is relayed on the UI thread to the
 * activity's handler as a loading-count message. When building ends, the task either returns to
 * the game and asks for game music or, if the activity is paused, asks for the pause menu.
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
import com.weltarel.taumiex.dysk.DyskStarter;
import com.weltarel.taumiex.gongs.GongColli2;
import com.weltarel.taumiex.menu.MenuGame;
import com.weltarel.taumiex.menu.MenuGameChoice;
import com.weltarel.taumiex.menu.MenuGameHelp;
import com.weltarel.taumiex.menu.MenuGameLevelConfig;
import com.weltarel.taumiex.players.JoyClick;
import com.weltarel.taumiex.players.JoyTouch;
import com.weltarel.taumiex.players.Joystick;
import com.weltarel.taumiex.players.PlayerCpu;
import com.weltarel.taumiex.players.PlayerUser;

public class GamePlazmo extends CoreGames {

    public GamePlazmo(Context context, final MenuGameLevelConfig.TxtTimes time, final MenuGameLevelConfig.TxtPoints point, final MenuGameLevelConfig.TxtControl control) {
        super(context);
        // The task takes Object params, reports Integer progress and returns a Context.
        // doInBackground hands back the same context it received so onPostExecute can reach the
        // activity.
        AsyncTask<Object, Integer, Context> prepareMainGame = new AsyncTask<Object, Integer, Context>() {
            @Override
            protected Context doInBackground(Object... params) {
                publishProgress(0);
                // Params are read by position, so they must stay in the order of the execute call
                // at the end of the constructor: context, time, point, control. The context must
                // be a TaumiActivity, or the cast two lines down throws on the background thread.
                final Context context = (Context) params[0];
                final MenuGameLevelConfig.TxtTimes time = (MenuGameLevelConfig.TxtTimes) params[1];
                final MenuGameLevelConfig.TxtPoints point = (MenuGameLevelConfig.TxtPoints) params[2];
                final MenuGameLevelConfig.TxtControl control = (MenuGameLevelConfig.TxtControl) params[3];
                // The game-choice menu is read only to learn whether both sides are human. The
                // cast throws if the menu under ID_MENU is not a MenuGameChoice.
                MenuGameChoice mgChoice = (MenuGameChoice) ((TaumiActivity) context).getMenuGame().getUnderMenu(MenuGame.ID_MENU);
                boolean pVp = mgChoice.isPlayerVsPlayer();

                //createFieldRelated:
                //floor:
                addBoot(new Bg(context.getResources(), "plazmo_a_floor", 0, 33));
                // Progress steps are uneven but only ever increase, and they finish at 100 just
                // before the return.
                publishProgress(2);
                addBoot(new DyskStarter(GamePlazmo.this, context.getResources(), 358, 200, 84, 70, false));
                publishProgress(4);
                addBoot(new ShakingWall(context, context.getResources(), "plazmo_a_", 0, 0, 800, 36, 0, 0, Boots.wall_up));
                //bodiesPlay:
                publishProgress(24);
                addBoot(new Laser(context.getResources(), 340, 56, Boots.rays_left));
                publishProgress(34);
                addBoot(new Laser(context.getResources(), 450, 56, Boots.rays_right));
                //goalsAndGongDecorations:
                publishProgress(36);
                addBoot(new GongColli2(GamePlazmo.this, context.getResources(), 399, 55, 70, Boots.gong_arcA));
                publishProgress(42);
                addBoot(new GongColli2(GamePlazmo.this, context.getResources(), 399, 388, -70, Boots.gong_arcB));
                publishProgress(48);
                addBoot(new DyskBlur(context, context.getResources(), 3, Boots.dysk_blurA, 170));
                publishProgress(50);
                addBoot(new DyskBlur(context, context.getResources(), 6, Boots.dysk_blurB, 110));
                publishProgress(52);
                addBoot(new DyskBlur(context, context.getResources(), 9, Boots.dysk_blurC, 50));
                publishProgress(54);
                // The disc receives this view's width and height as they are at the moment the
                // background thread reads them.
                addBoot(new Dysk(GamePlazmo.this, context.getResources(), GamePlazmo.this.getWidth(), GamePlazmo.this.getHeight()));

                //createPlayerCharacters:
                publishProgress(56);
                // Only a single-player game with RIGHT control puts the user at x 660 facing left.
                // Every other case, including every two-player game, gives x 102 facing right. For
                // example, pVp false with RIGHT gives 660 and TURN_LEFT, and the CPU below then
                // takes 102.
                addBoot(new PlayerUser(GamePlazmo.this, context.getResources(), (!pVp && control.getControl() == MenuGameLevelConfig.TxtControl.RIGHT) ? 660 : 102, 210, (!pVp && control.getControl() == MenuGameLevelConfig.TxtControl.RIGHT) ? PlayerUser.TURN_LEFT : PlayerUser.TURN_RIGHT, Boots.taumi));
                publishProgress(62);
                if (pVp) {
                    addBoot(new PlayerUser(GamePlazmo.this, context.getResources(), 660, 210, PlayerUser.TURN_LEFT, Boots.taumi_player_next));
                } else {
                    // The CPU takes the side the user left free: RIGHT control places it at 102,
                    // and any other control value places it at 660.
                    addBoot(new PlayerCpu(GamePlazmo.this, "taumi_anims.txt", context.getResources(), (control.getControl() == MenuGameLevelConfig.TxtControl.RIGHT) ? 102 : 660, 210));
                }
                //writeAnyGraphicallyStuffOnTop:
                publishProgress(64);
                addBoot(new WallHit(GamePlazmo.this, context.getResources()));

                //scoreAndTimeAndTableAndForeignWall:
                publishProgress(66);
                addBoot(new ShakingWall(context, context.getResources(), "plazmo_a_", 0, 396, 800, 50, 0, 382, Boots.wall_down));
                //plasmaGoals:
                publishProgress(68);
                addBoot(new Goal(context, context.getResources(), null, 0, 0, 30, 600, 0, Boots.goal_left));
                publishProgress(82);
                addBoot(new Goal(context, context.getResources(), null, 770, 0, 30, 600, -59, Boots.goal_right));
                //objGameDriver:
                publishProgress(84);
                addBoot(new GameDriver(context.getResources()));
                //addTime:
                publishProgress(86);
                addBoot(new PointTable(context, context.getResources(), "tekno_a_screen", 296, 386, time.getValue(), point.getValue(), Boots.point_table));

                //createJoysticks:
                publishProgress(90);
                // The touch panel is chosen only in single play. With two players and touch
                // selected, neither test passes and the else branch builds a JoyClick. The control
                // is stored in joy as well as registered.
                if (getSelectedJoy() == MenuGameHelp.SELECT_JOY_TOUCH_PANEL && !pVp) {
                    addBoot((Boot) (joy = new JoyTouch(context.getResources(), Boots.joystick)));
                } else if (getSelectedJoy() == MenuGameHelp.SELECT_JOY_VIRTUAL_1) {
                    // The stick goes to x 670 only when a single player chose LEFT control, where
                    // the user stands at 102. In every other case it goes to 126.
                    addBoot((Boot) (joy = new Joystick(context.getResources(), (!pVp && control.getControl() == MenuGameLevelConfig.TxtControl.LEFT) ? 670 : 126, 365, Boots.joystick)));
                } else {
                    addBoot((Boot) (joy = new JoyClick(context.getResources(), (!pVp && control.getControl() == MenuGameLevelConfig.TxtControl.LEFT) ? 670 : 126, 365, Boots.joystick)));
                }
                //createJoystickSecond:
                publishProgress(96);
                // A second control is built only for two players and always sits at x 670. It is a
                // Joystick when virtual stick 1 is selected and a JoyClick otherwise. In single
                // play joyNex is left untouched.
                if (pVp && getSelectedJoy() == MenuGameHelp.SELECT_JOY_VIRTUAL_1) {
                    addBoot((Boot) (joyNex = new Joystick(context.getResources(), 670, 365, Boots.joystick_next)));
                } else if (pVp) {
                    addBoot((Boot) (joyNex = new JoyClick(context.getResources(), 670, 365, Boots.joystick_next)));
                }

                //finalWrapper:
                publishProgress(98);
                addBoot(new Explo(GamePlazmo.this.getResources(), 0, 0, Boots.explo_a));

                publishProgress(100);
                return context;
            }
            @Override
            protected void onPostExecute(Context context) {
                TaumiActivity taumiX = (TaumiActivity) context;
                // This runs on the UI thread. If a pause arrived while loading, music is not
                // started and the pause menu is requested instead of returning to the game. hand
                // is assigned in both branches.
                if (!taumiX.hasProcessPause()) {
                    taumiX.backToGame();
                    hand = taumiX.getHandler();
                    Message go = hand.obtainMessage(SoundsDriver.PLAY_MUSIC_GAME);
                    hand.sendMessage(go);
                } else {
                    hand = taumiX.getHandler();
                    hand.sendEmptyMessage(TaumiActivity.MENU_PAUSE);
                }
            }
            @Override
            protected void onProgressUpdate(Integer... values) {
                // The context is taken from the view, not from the task result. values[0] travels
                // as the message's first int argument, and the update is dropped while the
                // activity has no handler.
                Context context = GamePlazmo.this.getContext();
                TaumiActivity taumiX = (TaumiActivity) context;
                Handler handler = taumiX.getHandler();
                if (handler != null) {
                    Message message = handler.obtainMessage(TaumiActivity.MENU_LOADING_COUNT, values[0], 0);
                    handler.sendMessage(message);
                }
            }
        };
        // Loading starts as soon as the view is constructed. The argument order here must match
        // the casts in doInBackground.
        prepareMainGame.execute(context, time, point, control);
    }
}
