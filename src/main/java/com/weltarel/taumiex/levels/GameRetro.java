/*
 * Builds the retro level in the background. An AsyncTask creates the floor, stopping walls, the
 * disc with its blur trails and two fake discs, both players, five vertical walls, goals, score
 * table, joysticks and an explosion effect. It adds each with addBoot in a fixed sequence and
 * publishes progress after each step, from 0 up to 100. onProgressUpdate forwards each value to
 * the activity's handler as a loading count. onPostExecute then returns to the game and requests
 * game music or, when the activity reports a pause, requests the pause menu.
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
import com.weltarel.taumiex.players.PlayerCpu;
import com.weltarel.taumiex.players.PlayerUser;

public class GameRetro extends CoreGames {

    public GameRetro(Context context, final MenuGameLevelConfig.TxtTimes time, final MenuGameLevelConfig.TxtPoints point, final MenuGameLevelConfig.TxtControl control) {
        super(context);
        // The Context result is the same object passed as the first param, so onPostExecute can
        // cast it back to the activity.
        AsyncTask<Object, Integer, Context> prepareMainGame = new AsyncTask<Object, Integer, Context>() {
            @Override
            protected Context doInBackground(Object... params) {
                publishProgress(0);
                // Params arrive in the order given to execute (context, time, point, control) and
                // are cast by index. Reordering either side would make these casts throw.
                final Context context = (Context) params[0];
                final MenuGameLevelConfig.TxtTimes time = (MenuGameLevelConfig.TxtTimes) params[1];
                final MenuGameLevelConfig.TxtPoints point = (MenuGameLevelConfig.TxtPoints) params[2];
                final MenuGameLevelConfig.TxtControl control = (MenuGameLevelConfig.TxtControl) params[3];

                // Only the player-versus-player flag is taken from this menu. It requires the
                // context to be a TaumiActivity and the ID_MENU entry to be a MenuGameChoice.
                MenuGameChoice mgChoice = (MenuGameChoice) ((TaumiActivity) context).getMenuGame().getUnderMenu(MenuGame.ID_MENU);
                boolean pVp = mgChoice.isPlayerVsPlayer();

                //createFieldRelated:
                //floor:
                addBoot(new Bg(context.getResources(), "retro_a_floor", 0, 0));
                // Progress rises in steps of four up to 84, then in uneven steps to 100. Each
                // value is passed to onProgressUpdate on the UI thread.
                publishProgress(4);
                addBoot(new DyskStarter(GameRetro.this, context.getResources(), 358, 200, 84, 70, false));
                publishProgress(8);
                addBoot(new ShakingWall(context, context.getResources(), null, 0, 0, 800, 43, 0, 0, Boots.wall_up_stop));
                //bodiesPlay:
                publishProgress(12);
                addBoot(new DyskBlur(context, context.getResources(), 3, Boots.dysk_blurA, 170));
                publishProgress(16);
                addBoot(new DyskBlur(context, context.getResources(), 6, Boots.dysk_blurB, 110));
                publishProgress(20);
                addBoot(new DyskBlur(context, context.getResources(), 9, Boots.dysk_blurC, 50));
                publishProgress(24);
                // Width and height are read from this view at the moment the background step
                // reaches this line.
                addBoot(new Dysk(GameRetro.this, context.getResources(), GameRetro.this.getWidth(), GameRetro.this.getHeight()));
                //createFakeSticks:
                publishProgress(28);
                // Two fake discs follow the real disc, each identified by its own Boots key.
                addBoot(new DyskFake(context, context.getResources(), Boots.dysk_fakeA));
                publishProgress(32);
                addBoot(new DyskFake(context, context.getResources(), Boots.dysk_fakeB));

                //createPlayerCharacters:
                publishProgress(36);
                // The user starts at x 660 facing left only when a single player chose RIGHT
                // control. Otherwise the user starts at 102 facing right. For example, pVp true
                // ignores control and gives 102 with TURN_RIGHT, while the second human takes 660.
                addBoot(new PlayerUser(GameRetro.this, context.getResources(), (!pVp && control.getControl() == MenuGameLevelConfig.TxtControl.RIGHT) ? 660 : 102, 210, (!pVp && control.getControl() == MenuGameLevelConfig.TxtControl.RIGHT) ? PlayerUser.TURN_LEFT : PlayerUser.TURN_RIGHT, Boots.taumi));
                publishProgress(40);
                if (pVp) {
                    addBoot(new PlayerUser(GameRetro.this, context.getResources(), 660, 210, PlayerUser.TURN_LEFT, Boots.taumi_player_next));
                } else {
                    // The CPU mirrors the user: RIGHT control puts it at 102, and any other value
                    // puts it at 660. It uses its own animation file and a y of 220 rather than
                    // the 210 the users get.
                    addBoot(new PlayerCpu(GameRetro.this, "pixx_anims.txt", context.getResources(), (control.getControl() == MenuGameLevelConfig.TxtControl.RIGHT) ? 102 : 660, 220));
                }

                //creteWallLikeBlock:
                publishProgress(44);
                // The four corner blocks pass a trailing true flag that the wide centre block
                // below does not.
                addBoot(new VerticalWall(context, 0, 30, 19, 97, Boots.vertical_wall_a, true));
                publishProgress(48);
                addBoot(new VerticalWall(context, 0, 335, 19, 97, Boots.vertical_wall_b, true));
                publishProgress(52);
                addBoot(new VerticalWall(context, 781, 30, 19, 97, Boots.vertical_wall_c, true));
                publishProgress(56);
                addBoot(new VerticalWall(context, 781, 335, 19, 97, Boots.vertical_wall_d, true));
                publishProgress(60);
                addBoot(new VerticalWall(context, 345, 25, 112, 405, Boots.vertical_wall_f));
                //bottomWall:
                publishProgress(64);
                addBoot(new ShakingWall(context, context.getResources(), "retro_a_", 0, 414, 800, 50, 0, 390, Boots.wall_down_stop));
                //goals:
                publishProgress(68);
                // Both goals take the same image name, "tekno_a_goal_left", and differ in
                // position, width and the offset argument.
                addBoot(new Goal(context, context.getResources(), "tekno_a_goal_left", -10, 0, 10, 600, 1000, Boots.goal_left));
                publishProgress(72);
                addBoot(new Goal(context, context.getResources(), "tekno_a_goal_left", 790, 0, 20, 600, -1069, Boots.goal_right));
                //objGameDriver:
                publishProgress(76);
                addBoot(new GameDriver(context.getResources()));
                //addTime:
                publishProgress(80);
                // The time and point limits come from the chosen level config values.
                addBoot(new PointTable(context, context.getResources(), null, 296, 393, time.getValue(), point.getValue(), Boots.point_table));

                //createJoysticks:
                publishProgress(84);
                // The touch panel applies only in single play. If touch is selected with two
                // players, the next test fails too, so a JoyClick is built. The created control is
                // kept in joy.
                if (getSelectedJoy() == MenuGameHelp.SELECT_JOY_TOUCH_PANEL && !pVp) {
                    addBoot((Boot) (joy = new JoyTouch(context.getResources(), Boots.joystick)));
                } else if (getSelectedJoy() == MenuGameHelp.SELECT_JOY_VIRTUAL_1) {
                    // The first stick moves to x 670 only for a single player with LEFT control,
                    // opposite a user at 102. It otherwise sits at 126 beside the first player.
                    addBoot((Boot) (joy = new Joystick(context.getResources(), (!pVp && control.getControl() == MenuGameLevelConfig.TxtControl.LEFT) ? 670 : 126, 365, Boots.joystick)));
                } else {
                    addBoot((Boot) (joy = new JoyClick(context.getResources(), (!pVp && control.getControl() == MenuGameLevelConfig.TxtControl.LEFT) ? 670 : 126, 365, Boots.joystick)));
                }
                //createJoystickSecond:
                publishProgress(92);
                // The second control exists only when pVp is true, and it is always at x 670. It
                // is a Joystick for virtual stick 1 and a JoyClick for any other selection. joyNex
                // stays unset in single play.
                if (pVp && getSelectedJoy() == MenuGameHelp.SELECT_JOY_VIRTUAL_1) {
                    addBoot((Boot) (joyNex = new Joystick(context.getResources(), 670, 365, Boots.joystick_next)));
                } else if (pVp) {
                    addBoot((Boot) (joyNex = new JoyClick(context.getResources(), 670, 365, Boots.joystick_next)));
                }

                //finalWrapper:
                publishProgress(96);
                // This explosion is built with the TYPE_RECT variant, whereas the plazmo level
                // uses the constructor without a type.
                addBoot(new Explo(GameRetro.this.getResources(), 0, 0, Explo.Pt.TYPE_RECT, Boots.explo_a));

                publishProgress(100);
                return context;
            }
            @Override
            protected void onPostExecute(Context context) {
                TaumiActivity taumiX = (TaumiActivity) context;
                // This runs on the UI thread after loading. A pause raised during loading keeps
                // the level paused and shows the pause menu, with no music. Otherwise the activity
                // returns to the game and the music message is sent. hand is set on both paths.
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
                // The activity is reached through this view's context. Progress goes out as arg1
                // of MENU_LOADING_COUNT and is skipped whenever the handler is still null.
                Context context = GameRetro.this.getContext();
                TaumiActivity taumiX = (TaumiActivity) context;
                Handler handler = taumiX.getHandler();
                if (handler != null) {
                    Message message = handler.obtainMessage(TaumiActivity.MENU_LOADING_COUNT, values[0], 0);
                    handler.sendMessage(message);
                }
            }
        };
        // Execution starts from the constructor, so loading begins as soon as the level view
        // exists.
        prepareMainGame.execute(context, time, point, control);
    }
}
