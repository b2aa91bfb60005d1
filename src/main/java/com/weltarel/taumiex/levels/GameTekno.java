/*
 * Builds the "tekno" level. The constructor starts a background loading task that creates the
 * playfield: floor, power buttons, walls, tilts, x-rays, lasers, gongs, the disc with its blur and
 * fake copies, the two players, goals, score table, joysticks and explosion. Each element is
 * registered through addBoot. Between steps the task publishes a rising percentage, which the UI
 * thread forwards to the activity's handler as a loading-count message. Player-vs-player mode,
 * read from the activity's game-choice menu, and the chosen control side decide which players,
 * power previews and joysticks are created and where they stand. When loading ends the task either
 * returns to the game and starts the game music or, if a pause is pending, asks for the pause
 * menu.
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
import com.weltarel.taumiex.gongs.GongColli;
import com.weltarel.taumiex.gongs.GongRoll;
import com.weltarel.taumiex.gongs.GongStarter;
import com.weltarel.taumiex.menu.MenuGame;
import com.weltarel.taumiex.menu.MenuGameChoice;
import com.weltarel.taumiex.menu.MenuGameHelp;
import com.weltarel.taumiex.menu.MenuGameLevelConfig;
import com.weltarel.taumiex.players.JoyClick;
import com.weltarel.taumiex.players.JoyTouch;
import com.weltarel.taumiex.players.Joystick;
import com.weltarel.taumiex.players.PlayerCpu;
import com.weltarel.taumiex.players.PlayerUser;
import com.weltarel.taumiex.poows.NextPoowView;
import com.weltarel.taumiex.poows.PoowView;
import com.weltarel.taumiex.poows.Power;
import com.weltarel.taumiex.poows.PowerActivator;
import com.weltarel.taumiex.tilts.Tilt;
import com.weltarel.taumiex.tilts.Xray;

/**
 * Level class whose whole setup happens in the constructor; addBoot and the fields it writes
 * (powActiv, powActivNext, joy, joyNex, hand) are inherited, not declared here.
 */
public class GameTekno extends CoreGames {

    /**
     * The constructor returns as soon as the task is started, so the level's elements are added
     * afterwards from the worker thread. Times, points and control are handed to the task as
     * parameters and are read back from the parameter array in the order they are passed to
     * execute.
     */
    public GameTekno(Context context, MenuGameLevelConfig.TxtTimes times,
                     MenuGameLevelConfig.TxtPoints points,
                     MenuGameLevelConfig.TxtControl control) {
        super(context);


        // The task's params are the four constructor arguments as Object, progress is an Integer
        // percentage, and the result is the Context, which doInBackground returns unchanged.
        AsyncTask < Object, Integer, Context > task =
                new AsyncTask < Object,Integer,Context > (){

                    // Runs on a worker thread and constructs and adds each element in a fixed
                    // sequence, reporting progress between elements so the loading screen advances
                    // while resources are loaded.
                    @Override
                    protected Context doInBackground(Object[] objects) {

                        // Reporting 0 first lets the loading screen show an empty count before the
                        // first resource is loaded.
                        this.publishProgress(
                                0);

                        // Indices 0 to 3 must match the order of the arguments given to
                        // task.execute at the end of the constructor; a different order would make
                        // these casts throw ClassCastException.
                        Context context = (Context) objects[0];

                        MenuGameLevelConfig.TxtTimes times =
                                (MenuGameLevelConfig.TxtTimes) objects[1];

                        MenuGameLevelConfig.TxtPoints points =
                                (MenuGameLevelConfig.TxtPoints) objects[2];

                        MenuGameLevelConfig.TxtControl control =
                                (MenuGameLevelConfig.TxtControl) objects[3];

                        // The context must be a TaumiActivity and the menu registered under
                        // MenuGame.ID_MENU must be a MenuGameChoice, otherwise these casts throw
                        // and loading stops.
                        MenuGameChoice mgChoice =
                        (MenuGameChoice)((TaumiActivity)context).
                                getMenuGame().
                                getUnderMenu(MenuGame.ID_MENU);

                        // pVp is read once and drives every later branch: the next-power preview,
                        // a second human player instead of the CPU, the joystick type and the
                        // second joystick.
                        boolean pVp = mgChoice.isPlayerVsPlayer();

                        // Floor image from the "tekno_a_floor" resource, placed at (0, 48).
                        addBoot(
                                new Bg(
                                        context.getResources(),
                                        "tekno_a_floor",
                                        0f,
                                        48f));

                        this.publishProgress(
                                2);

                        // The disc starter is given the game itself, as are the powers, gongs,
                        // disc, players and wall hit; the other elements get only a context and
                        // resources, or resources alone.
                        addBoot(
                                new DyskStarter(
                                        GameTekno.this,
                                        context.getResources(),
                                        358f,
                                        200f,
                                        84f,
                                        70f,
                                        true));

                        this.publishProgress(
                                4);

                        // The activator is stored in the shared powActiv field as well as added,
                        // so it stays reachable after loading.
                        powActiv =
                                new PowerActivator(
                                        context,
                                        context.getResources());

                        addBoot(
                                powActiv);

                        this.publishProgress(
                                6);

                        addBoot(
                                new PoowView(
                                        context,
                                        context.getResources()));

                        this.publishProgress(
                                8);

                        // The next-power preview is created only in player-vs-player mode; in
                        // single-player mode powActivNext is not assigned here.
                        if (pVp) {

                            powActivNext =
                                    new NextPoowView(
                                            context,
                                            context.getResources());

                            addBoot(
                                    powActivNext);
                        }

                        this.publishProgress(
                                10);

                        // Three A powers at x 295 and three B powers at x 475 share their other
                        // coordinates. The last argument is true for the A set exactly when
                        // control is RIGHT and true for the B set exactly when it is not, so only
                        // one set gets true. With control LEFT, for example, the A set gets false
                        // and the B set gets true.
                        addBoot(
                                new Power(
                                        GameTekno.this,
                                        context.getResources(),
                                        295f,
                                        2f,
                                        444f,
                                        Boots.pow_zigA,
                                        control.getControl() == MenuGameLevelConfig.TxtControl.RIGHT));

                        this.publishProgress(
                                12);

                        addBoot(
                                new Power(
                                        GameTekno.this,
                                        context.getResources(),
                                        295f,
                                        2f,
                                        444f,
                                        Boots.pow_wirlA,
                                        control.getControl() == MenuGameLevelConfig.TxtControl.RIGHT));

                        this.publishProgress(
                                14);

                        addBoot(
                                new Power(
                                        GameTekno.this,
                                        context.getResources(),
                                        295f,
                                        2f,
                                        444f,
                                        Boots.pow_failA,
                                        control.getControl() == MenuGameLevelConfig.TxtControl.RIGHT));

                        this.publishProgress(
                                16);

                        // First of the mirrored B powers at x 475; its flag uses != so it is
                        // always the opposite of the flag given to the A set.
                        addBoot(
                                new Power(
                                        GameTekno.this,
                                        context.getResources(),
                                        475f,
                                        2f,
                                        444f,
                                        Boots.pow_zigB,
                                        control.getControl() != MenuGameLevelConfig.TxtControl.RIGHT));

                        this.publishProgress(
                                18);

                        addBoot(
                                new Power(
                                        GameTekno.this,
                                        context.getResources(),
                                        475f,
                                        2f,
                                        444f,
                                        Boots.pow_wirlB,
                                        control.getControl() != MenuGameLevelConfig.TxtControl.RIGHT));

                        this.publishProgress(
                                20);

                        addBoot(
                                new Power(
                                        GameTekno.this,
                                        context.getResources(),
                                        475f,
                                        2f,
                                        444f,
                                        Boots.pow_failB,
                                        control.getControl() != MenuGameLevelConfig.TxtControl.RIGHT));

                        this.publishProgress(
                                22);

                        // Upper wall strip, the full 800 wide and 45 high at the top; the lower
                        // wall added later uses the same "tekno_a_" prefix.
                        addBoot(
                                new ShakingWall(
                                        context,
                                        context.getResources(),
                                        "tekno_a_",
                                        0f,
                                        0f,
                                        800f,
                                        45f,
                                        0,
                                        0,
                                        Boots.wall_up));

                        this.publishProgress(
                                24);

                        // Tilts, x-rays and lasers are added in left/right pairs at mirrored x
                        // positions, each told apart by its own Boots identifier.
                        addBoot(
                                new Tilt(
                                        context,
                                        context.getResources(),
                                        584f,
                                        19f,
                                        Boots.tilt_up_right));

                        this.publishProgress(
                                26);

                        addBoot(
                                new Tilt(
                                        context,
                                        context.getResources(),
                                        124f,
                                        19f,
                                        Boots.tilt_up_left));

                        this.publishProgress(
                                28);

                        addBoot(
                                new Xray(
                                        context,
                                        context.getResources(),
                                        749f,
                                        40f,
                                        Boots.xray_a));

                        this.publishProgress(
                                30);

                        addBoot(
                                new Xray(
                                        context,
                                        context.getResources(),
                                        35f,
                                        40f,
                                        Boots.xray_b));

                        this.publishProgress(
                                32);

                        addBoot(
                                new Laser(
                                        context.getResources(),
                                        353f,
                                        45f,
                                        Boots.rays_left));

                        this.publishProgress(
                                34);

                        addBoot(
                                new Laser(
                                        context.getResources(),
                                        437f,
                                        45f,
                                        Boots.rays_right));

                        this.publishProgress(
                                36);

                        // Gong starters A and B share x 369 and differ only in y (89 and 299).
                        // Each gong's collision and roll parts below are placed at one common
                        // point: (399, 115) for A and (399, 325) for B.
                        addBoot(
                                new GongStarter(
                                        GameTekno.this,
                                        context.getResources(),
                                        369f,
                                        89f,
                                        Boots.gong_starterA));

                        this.publishProgress(
                                38);

                        addBoot(
                                new GongStarter(
                                        GameTekno.this,
                                        context.getResources(),
                                        369f,
                                        299f,
                                        Boots.gong_starterB));

                        this.publishProgress(
                                40);

                        addBoot(
                                new GongColli(
                                        GameTekno.this,
                                        context.getResources(),
                                        399f,
                                        115f,
                                        Boots.gong_arcA));

                        this.publishProgress(
                                42);

                        addBoot(
                                new GongRoll(
                                        GameTekno.this,
                                        context.getResources(),
                                        399f,
                                        115f,
                                        Boots.gong_rollA));

                        this.publishProgress(
                                44);

                        addBoot(
                                new GongColli(
                                        GameTekno.this,
                                        context.getResources(),
                                        399f,
                                        325f,
                                        Boots.gong_arcB));

                        this.publishProgress(
                                46);

                        addBoot(
                                new GongRoll(
                                        GameTekno.this,
                                        context.getResources(),
                                        399f,
                                        325f,
                                        Boots.gong_rollB));

                        this.publishProgress(
                                48);

                        // Three blur layers for the disc. The integer argument grows 3, 6, 9 while
                        // the last argument falls 170, 110, 50, giving each layer its own pair of
                        // values.
                        addBoot(
                                new DyskBlur(
                                        context,
                                        context.getResources(),
                                        3,
                                        Boots.dysk_blurA,
                                        170));

                        this.publishProgress(
                                50);

                        addBoot(
                                new DyskBlur(
                                        context,
                                        context.getResources(),
                                        6,
                                        Boots.dysk_blurB,
                                        110));

                        this.publishProgress(
                                52);

                        addBoot(
                                new DyskBlur(
                                        context,
                                        context.getResources(),
                                        9,
                                        Boots.dysk_blurC,
                                        50));

                        this.publishProgress(
                                54);

                        // The disc receives the game's width and height as they are at the moment
                        // this step runs on the worker thread.
                        addBoot(
                                new Dysk(
                                        GameTekno.this,
                                        context.getResources(),
                                        getWidth(),
                                        getHeight()));

                        this.publishProgress(
                                56);

                        // The two fake discs, A and B, differ only in their Boots identifier.
                        addBoot(new DyskFake(
                                context,
                                context.getResources(),
                                Boots.dysk_fakeA));

                        this.publishProgress(
                                58);

                        addBoot(new DyskFake(
                                context,
                                context.getResources(),
                                Boots.dysk_fakeB));

                        this.publishProgress(
                                60);

                        // The first human player stands on the side chosen by control.
                        // Single-player with RIGHT gives x 660 facing TURN_LEFT; single-player
                        // with any other control, and every player-vs-player game, gives x 102
                        // facing TURN_RIGHT.
                        addBoot(
                                new PlayerUser(
                                        GameTekno.this,
                                        context.getResources(),
                                        !pVp && control.getControl() == MenuGameLevelConfig.TxtControl.RIGHT ?
                                                660f : 102f,
                                        210f,
                                        !pVp && control.getControl() == MenuGameLevelConfig.TxtControl.RIGHT ?
                                                PlayerUser.TURN_LEFT : PlayerUser.TURN_RIGHT,
                                        Boots.taumi));

                        this.publishProgress(
                                62);

                        // In player-vs-player the second human always stands at x 660 facing left,
                        // opposite the first player at 102.
                        if (pVp) {

                            addBoot(
                                    new PlayerUser(
                                            GameTekno.this,
                                            context.getResources(),
                                            660f,
                                            210f,
                                            PlayerUser.TURN_LEFT,
                                            Boots.taumi_player_next));
                        } else {

                            // The CPU takes the side the user does not. Control RIGHT puts the
                            // user at 660 and the CPU at 102; any other control puts the user at
                            // 102 and the CPU at 660. Its animation data is named
                            // "taumi_anims.txt".
                            addBoot(
                                    new PlayerCpu(
                                            GameTekno.this,
                                            "taumi_anims.txt",
                                            context.getResources(),
                                            control.getControl() != MenuGameLevelConfig.TxtControl.RIGHT ?
                                                    660f : 102f,
                                            210f));
                        }

                        this.publishProgress(
                                64);

                        addBoot(
                                new WallHit(
                                        GameTekno.this,
                                        context.getResources()));

                        this.publishProgress(
                                66);

                        // Lower wall strip, 50 high starting at y 405, the counterpart of the
                        // upper wall.
                        addBoot(
                                new ShakingWall(
                                        context,
                                        context.getResources(),
                                        "tekno_a_",
                                        0f,
                                        405f,
                                        800f,
                                        50f,
                                        0,
                                        375,
                                        Boots.wall_down));

                        this.publishProgress(
                                68);

                        addBoot(
                                new Tilt(
                                        context,
                                        context.getResources(),
                                        583f,
                                        386f,
                                        Boots.tilt_down_right));

                        // Progress jumps from 68 to 74 here and moves in uneven steps from here
                        // on, so the reported percentage is not proportional to the number of
                        // elements added.
                        this.publishProgress(
                                74);

                        addBoot(
                                new Tilt(
                                        context,
                                        context.getResources(),
                                        124f,
                                        386f,
                                        Boots.tilt_down_left));

                        this.publishProgress(
                                78);

                        // Goals sit at both screen edges, each 30 wide: the left one from x 0, the
                        // right one from x 770 so it ends at 800.
                        addBoot(
                                new Goal(
                                        context,
                                        context.getResources(),
                                        "tekno_a_goal_left",
                                        0f,
                                        0f,
                                        30f,
                                        600f,
                                        0,
                                        Boots.goal_left));

                        this.publishProgress(
                                82);

                        // The right goal reuses the left goal's image name. It differs from the
                        // left goal in x (770), the integer argument (-59 instead of 0) and its
                        // Boots identifier.
                        addBoot(
                                new Goal(
                                        context,
                                        context.getResources(),
                                        "tekno_a_goal_left",
                                        770f,
                                        0f,
                                        30f,
                                        600f,
                                        -59,
                                        Boots.goal_right));

                        this.publishProgress(
                                84);

                        addBoot(new GameDriver(
                                context.getResources()));

                        this.publishProgress(
                                86);

                        // The score table receives the chosen time and point limits from the times
                        // and points settings.
                        addBoot(
                                new PointTable(
                                        context,
                                        context.getResources(),
                                        "tekno_a_screen",
                                        296f,
                                        393f,
                                        times.getValue(),
                                        points.getValue(),
                                        Boots.point_table));

                        this.publishProgress(
                                90);

                        // Chooses the first player's joystick. The touch panel is used only in
                        // single-player mode; with the touch panel selected in player-vs-player,
                        // the code falls through to the last branch and gets a JoyClick. Each
                        // branch stores the object in joy and adds that same object, so it must
                        // also be a Boot for the cast to succeed.
                        if (getSelectedJoy() == MenuGameHelp.SELECT_JOY_TOUCH_PANEL &&
                                !pVp) {

                            addBoot((Boot) (
                            joy =
                            new JoyTouch(
                                    context.getResources(),
                                    Boots.joystick)));
                        } else if (getSelectedJoy() == MenuGameHelp.SELECT_JOY_VIRTUAL_1) {

                            // The first joystick goes to x 670 only in single-player with control
                            // LEFT; in every other case it sits at 126. This condition compares
                            // with LEFT, while the player placement above compares with RIGHT.
                            addBoot((Boot) (
                            joy =
                            new Joystick(
                                    context.getResources(),
                                    !pVp && control.getControl() == MenuGameLevelConfig.TxtControl.LEFT ?
                                            670f : 126f,
                                    365f,
                                    Boots.joystick)));
                        } else {

                            // Any selection other than the touch panel (in single-player) and
                            // virtual joystick 1 lands here. JoyClick uses the same position rule
                            // as the Joystick branch.
                            addBoot((Boot) (
                            joy =
                            new JoyClick(
                                    context.getResources(),
                                    !pVp && control.getControl() == MenuGameLevelConfig.TxtControl.LEFT ?
                                            670f : 126f,
                                    365f,
                                    Boots.joystick)));
                        }

                        this.publishProgress(
                                96);

                        // The second joystick exists only in player-vs-player and always sits at x
                        // 670 on the second player's side. It is a Joystick when virtual joystick
                        // 1 is selected and a JoyClick otherwise, and is stored in joyNex.
                        if (pVp &&
                                getSelectedJoy() == MenuGameHelp.SELECT_JOY_VIRTUAL_1) {

                            addBoot((Boot) (
                            joyNex =
                            new Joystick(
                                    context.getResources(),
                                    670f,
                                    365f,
                                    Boots.joystick_next)));
                        } else if (pVp) {

                            addBoot((Boot) (
                            joyNex =
                            new JoyClick(
                                    context.getResources(),
                                    670f,
                                    365f,
                                    Boots.joystick_next)));
                        }

                        this.publishProgress(
                                98);

                        // The explosion is added last. It takes its resources from the game's own
                        // getResources rather than from the passed context.
                        addBoot(
                                new Explo(
                                        getResources(),
                                        0f,
                                        0f,
                                        Boots.explo_a));

                        // Reporting 100 marks the end of loading just before the result goes to
                        // onPostExecute.
                        this.publishProgress(
                                100);

                        // Returning the context unchanged is what lets onPostExecute cast it back
                        // to TaumiActivity.
                        return context;
                    }

                    // Runs on the UI thread after every element is added; the activity's pause
                    // state at this moment decides whether play resumes or the pause menu is
                    // requested.
                    @Override
                    protected void onPostExecute(Context result) {

                        TaumiActivity tauActiv =
                                (TaumiActivity) result;

                        // With no pause pending, the activity switches back to the game and the
                        // game-music message is sent through its handler.
                        if (!tauActiv.hasProcessPause()) {

                            tauActiv.backToGame();

                            // The handler is stored in the shared hand field in both branches
                            // before any message is sent.
                            hand =
                                    tauActiv.getHandler();

                            Message msg =
                                    hand.
                                            obtainMessage(
                                                    SoundsDriver.PLAY_MUSIC_GAME);

                            hand.sendMessage(
                                    msg);
                        } else {

                            // With a pause pending, the game is not resumed and no music is
                            // started; only MENU_PAUSE is sent.
                            hand =
                                    tauActiv.getHandler();

                            hand.sendEmptyMessage(
                                    TaumiActivity.MENU_PAUSE);
                        }
                    }

                    // Runs on the UI thread for each publishProgress call and turns the percentage
                    // into a loading-count message for the activity.
                    @Override
                    protected void onProgressUpdate(Integer... values) {

                        // The activity is taken from the game's own getContext, not from the
                        // task's context argument. The handler is held in a local, so the shared
                        // hand field is not touched here.
                        TaumiActivity tauActiv =
                                (TaumiActivity) getContext();

                        Handler hand =
                                tauActiv.getHandler();

                        // Without a handler the progress value is dropped, but loading itself
                        // continues.
                        if (hand != null) {

                            // The percentage travels in arg1 and arg2 is 0. For example, the
                            // report of 54 before the disc is built arrives as MENU_LOADING_COUNT
                            // with arg1 54.
                            Message msg =
                                    hand.
                                            obtainMessage(
                                                    TaumiActivity.MENU_LOADING_COUNT,
                                                    values[0],
                                                    0);

                            hand.sendMessage(
                                    msg);
                        }
                    }
                };

        // Starts the task; the argument order here defines the indices read in doInBackground.
        task.execute(
                context,
                times,
                points,
                control);
    }
}
