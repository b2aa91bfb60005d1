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
import com.weltarel.taumiex.dysk.Dysk;
import com.weltarel.taumiex.dysk.DyskBlur;
import com.weltarel.taumiex.dysk.DyskFake;
import com.weltarel.taumiex.dysk.DyskStarter;
import com.weltarel.taumiex.gongs.GongStarter;
import com.weltarel.taumiex.gongs.GongTeleport;
import com.weltarel.taumiex.menu.MenuGame;
import com.weltarel.taumiex.menu.MenuGameChoice;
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
        super(context);
    final AsyncTask<Object, Integer, Context> task = new AsyncTask<Object, Integer, Context>() {
    @Override
    protected Context doInBackground(Object... params) {
        publishProgress(0);
        final Context ctx = (Context) params[0];
        final MenuGameLevelConfig.TxtTimes timer = (MenuGameLevelConfig.TxtTimes) params[1];
        final MenuGameLevelConfig.TxtPoints points = (MenuGameLevelConfig.TxtPoints) params[2];
        final MenuGameLevelConfig.TxtControl control = (MenuGameLevelConfig.TxtControl) params[3];
        final boolean pVp = ( (MenuGameChoice) ((TaumiActivity)ctx).getMenuGame().getUnderMenu(MenuGame.ID_MENU)).isPlayerVsPlayer();

        addBoot ( new Bg(ctx.getResources(), "industrio_a_floor", 0, 0) );
        publishProgress(3);
        addBoot ( new DyskStarter(GameIndustrio.this, ctx.getResources(), 358, 200, 84, 70, false) );
        publishProgress(6);
        addBoot ( (Boot) (powActiv = new PowerActivator(ctx, ctx.getResources())) );
        publishProgress(9);
        addBoot(new PoowView(ctx, ctx.getResources()));
        publishProgress(12);
        if (pVp) addBoot ( (Boot) (powActivNext = new NextPoowView(ctx, ctx.getResources())) );
        publishProgress(15);
        // do not change control order.
        addBoot ( new Power(GameIndustrio.this, ctx.getResources(), 215, 23, 391, (short)31, (control.getControl() == 1)) );
        publishProgress(18);
        addBoot ( new Power(GameIndustrio.this, ctx.getResources(), 215, 23, 391, (short)29, (control.getControl() == 1)) );
        publishProgress(21);
        addBoot ( new Power(GameIndustrio.this, ctx.getResources(), 555, 23, 391, (short)32, (control.getControl() != 1)) );
        publishProgress(24);
        addBoot ( new Power(GameIndustrio.this, ctx.getResources(), 555, 23, 391, (short)30, (control.getControl() != 1)) );
        publishProgress(27);
        addBoot ( new ShakingWall(ctx, ctx.getResources(), "industrio_a_", 0, 0, 800, 34, 0, 11, (short)2) );
        publishProgress(30);
        addBoot ( new VerticalWall(ctx, 280, 45, 241, 375, (short)63) );
        publishProgress(33);
        addBoot ( new GongStarter(GameIndustrio.this, ctx.getResources(), 369, 89, (short)27, 2) );
        publishProgress(36);
        addBoot ( new GongStarter(GameIndustrio.this, ctx.getResources(), 369, 299, (short)28, 2) );
        publishProgress(39);
        addBoot ( (GongTeleport) (new GongTeleport(GameIndustrio.this, ctx.getResources(), 369 + 30, 89 + 26, (short)50)) );
        publishProgress(41);
        addBoot ( (GongTeleport) (new GongTeleport(GameIndustrio.this, ctx.getResources(), 369 + 30, 299 + 26, (short)51)) );
        publishProgress(44);
        addBoot(new DyskBlur(ctx, ctx.getResources(), 3, (short)53, 170));
        publishProgress(47);
        addBoot(new DyskBlur(ctx, ctx.getResources(), 6, (short)54, 110));
        publishProgress(50);
        addBoot(new DyskBlur(ctx, ctx.getResources(), 9, (short)55, 50));
        publishProgress(53);
        addBoot ( new Dysk(GameIndustrio.this, ctx.getResources(), getWidth(), getHeight()) );
        publishProgress(56);
        addBoot(new DyskFake(ctx, ctx.getResources(), (short)36));
        publishProgress(59);
        addBoot(new DyskFake(ctx, ctx.getResources(), (short)37));
        publishProgress(62);
        addBoot ( new PlayerUser(GameIndustrio.this, ctx.getResources(), (pVp || control.getControl() != 1) ? 102 : 660, 210, (!pVp && control.getControl() == 1) ? 1 : 2, (short)6) );
        publishProgress(65);
        if (pVp) addBoot ( new PlayerUser(GameIndustrio.this, ctx.getResources(), 660, 210, 1, (short)61) );
        else addBoot ( new PlayerCpuFast(GameIndustrio.this, "fobot_anims.txt", ctx.getResources(),
                ( (control.getControl() != 1) ? 660 : 102), 210) );
        publishProgress(68);
        addBoot(new WallHit(GameIndustrio.this, ctx.getResources()));
        publishProgress(71);
        addBoot ( new ShakingWall(ctx, ctx.getResources(), "industrio_a_", 0, 382+17, 800, 50, 0, 382, (short)7) );
        publishProgress(74);
        addBoot(new Goal(ctx, ctx.getResources(), "industrio_a_goal", 0, 0, 20, 600, 0, (short)12));
        publishProgress(77);
        addBoot(new Goal(ctx, ctx.getResources(), "industrio_a_goal", 800-20, 0, 20, 600, -9, (short)13));
        publishProgress(80);
        addBoot(new GameDriver(ctx.getResources()));
        publishProgress(83);
        addBoot ( new PointTable(ctx, ctx.getResources(), "industrio_a_screen", 296, 393, timer.getValue(),
                points.getValue(), (short)49) );
        publishProgress(86);
        if (getSelectedJoy() == 3 && !pVp) addBoot ( (Boot) (joy = new JoyTouch(ctx.getResources(), (short)58)) );
        else if (getSelectedJoy() == 1) addBoot ( (Boot) (joy = new Joystick(ctx.getResources(), (pVp || control.getControl() != 0) ? 126 : 670, 365, (short)58)) );
        else addBoot ( (Boot) (joy = new JoyClick(ctx.getResources(), (pVp || control.getControl() != 0) ? 126 : 670, 365, (short)58)) );
        publishProgress(93);
        if (pVp && getSelectedJoy() == 1) addBoot ( (Boot) (joyNex = new Joystick(ctx.getResources(), 670, 365, (short)62)) );
        else if (pVp) addBoot ( (Boot) (joyNex = new JoyClick(ctx.getResources(), 670, 365, (short)62)) );
        publishProgress(95);
        addBoot( new Explo(GameIndustrio.this.getResources(), 0, 0, (short)73) );
        publishProgress(100);
        return ctx;
    }

    // Done with background set us.
    @Override
    protected void onPostExecute(Context result) {
        TaumiActivity taCtx = (TaumiActivity) result;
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
        TaumiActivity taCtx = (TaumiActivity) getContext();
        Handler handler = taCtx.getHandler();
        if (handler != null) {
            Message message = handler.obtainMessage(TaumiActivity.MENU_LOADING_COUNT, values[0], 0);
            handler.sendMessage(message);
        }
    }
};
task.execute(context, timer, points, control);
    }
}
