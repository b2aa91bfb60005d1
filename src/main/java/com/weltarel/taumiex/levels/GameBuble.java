/*
 * Builds a one-on-one bubble match on a background AsyncTask that fills the pool with floor,
 * walls, lasers, gongs, discs, two players, goals, the point table, controls and an explosion,
 * reporting a loading percentage after each step. Each percentage is relayed to the activity
 * handler as MENU_LOADING_COUNT. When loading finishes, the game is shown with game music, or, if
 * the activity paused in the meantime, the pause menu is requested. The second player is a user
 * only in player-versus-player mode and a CPU otherwise.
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
import com.weltarel.taumiex.dysk.DyskBlur;
import com.weltarel.taumiex.dysk.DyskBuble;
import com.weltarel.taumiex.dysk.DyskStarter;
import com.weltarel.taumiex.gongs.GongColli3;
import com.weltarel.taumiex.menu.MenuGame;
import com.weltarel.taumiex.menu.MenuGameChoice;
import com.weltarel.taumiex.menu.MenuGameHelp;
import com.weltarel.taumiex.menu.MenuGameLevelConfig;
import com.weltarel.taumiex.players.JoyClick;
import com.weltarel.taumiex.players.JoyTouch;
import com.weltarel.taumiex.players.Joystick;
import com.weltarel.taumiex.players.PlayerCpuBuble;
import com.weltarel.taumiex.players.PlayerUser;
import com.weltarel.taumiex.players.PlayerUserBuble;

public class GameBuble extends CoreGames{		

	public GameBuble(Context con, MenuGameLevelConfig.TxtTimes t, MenuGameLevelConfig.TxtPoints p, MenuGameLevelConfig.TxtControl cn) {
		super(con);
		
		// The task starts at the end of the constructor, so boots are added on a worker thread.
		// The percentages are fixed milestones, not measured work.
		AsyncTask<Object, Integer, Context> task = new AsyncTask<Object, Integer, Context>(){
			
			@Override
			protected Context doInBackground(Object... params) {
				publishProgress(0);				
				Context con = (Context)params[0];
				MenuGameLevelConfig.TxtTimes t = (MenuGameLevelConfig.TxtTimes)params[1];
				MenuGameLevelConfig.TxtPoints p = (MenuGameLevelConfig.TxtPoints)params[2];
				MenuGameLevelConfig.TxtControl cn = (MenuGameLevelConfig.TxtControl)params[3];				
				// The mode is read from the choice menu at load time, so the same view serves both
				// player-versus-player and versus-CPU games.
				MenuGameChoice mgChoice = (MenuGameChoice)((TaumiActivity)con).getMenuGame().getUnderMenu(MenuGame.ID_MENU); 
				boolean pVp = mgChoice.isPlayerVsPlayer();
				
				addBoot(new Bg(con.getResources(),  "plazmo_a_floor", 0,  33));				
				publishProgress(2);
				addBoot(new DyskStarter(GameBuble.this, con.getResources(), 358f, 200f, 84f,70f, false)); 		
				publishProgress(4);
				addBoot(new ShakingWall(con,con.getResources(),  "plazmo_a_", 0f, 0f,
						800f, 36f, 0, 0, Boots.wall_up));
				publishProgress(24);
				addBoot(new Laser(con.getResources(), 340f, 56f, Boots.rays_left));
				publishProgress(34);
				addBoot(new Laser(con.getResources(), 450f, 56f, Boots.rays_right));				
				publishProgress(36);
				addBoot(new GongColli3(GameBuble.this, con.getResources(), 399f, 55f, Boots.gong_arcA));
				publishProgress(42);
				addBoot(new GongColli3(GameBuble.this, con.getResources(), 399f, 388f, Boots.gong_arcB));
				publishProgress(48);
				addBoot(new DyskBlur(con, con.getResources(), 3, Boots.dysk_blurA, 170)); 	
				publishProgress(50);
				addBoot(new DyskBlur(con, con.getResources(), 6, Boots.dysk_blurB, 110));
				publishProgress(52);
				addBoot(new DyskBlur(con, con.getResources(), 9, Boots.dysk_blurC, 50));
				publishProgress(54);
				addBoot(new DyskBuble(GameBuble.this, con.getResources(),getWidth(), getHeight())); 
				publishProgress(56);
				// Against the CPU with control RIGHT, the user starts at x 660 facing left and the
				// CPU starts at 102. In every other case the first user starts at 102 facing
				// right, and in player-versus-player the second user takes 660 facing left.
				addBoot(new PlayerUserBuble(GameBuble.this, con.getResources(), 
							(!pVp && ( cn.getControl() == MenuGameLevelConfig.TxtControl.RIGHT))?660:102, 210, (!pVp && ( cn.getControl() == MenuGameLevelConfig.TxtControl.RIGHT))?PlayerUser.TURN_LEFT:PlayerUser.TURN_RIGHT, Boots.taumi));
				publishProgress(62);
				if(pVp){
					addBoot(new PlayerUserBuble(GameBuble.this, con.getResources(), 660, 210, PlayerUser.TURN_LEFT,Boots.taumi_player_next));				
				}else{
					addBoot(new PlayerCpuBuble(GameBuble.this,  "taumi_anims.txt", con.getResources(), (cn.getControl() == MenuGameLevelConfig.TxtControl.RIGHT)?102:660, 210));
				}
				publishProgress(64);
				addBoot(new WallHit(GameBuble.this, con.getResources()));
				publishProgress(66);
				addBoot(new ShakingWall(con,con.getResources(),  "plazmo_a_", 0f, 396f,
						800f, 50f, 0, 382, Boots.wall_down));
				publishProgress(68);
				
				addBoot(new Goal(con, con.getResources(), null, 0f,0f,30f,600f,0,Boots.goal_left));
				publishProgress(82);
				addBoot(new Goal(con, con.getResources(), null, 770f,0f,30f,600f,-59,Boots.goal_right));	
				publishProgress(84);
				addBoot(new GameDriver(con.getResources()));					
				publishProgress(86);
				
				addBoot(new PointTable(con, con.getResources(),"tekno_a_screen", 296f, 386f,
																t.getValue(), p.getValue(), Boots.point_table));				
				publishProgress(90);
				// The touch panel is used only against the CPU; with two players and the touch
				// panel selected, the chain falls through to JoyClick. The first control sits at x
				// 670 only against the CPU with control LEFT, and at 126 otherwise.
				if(getSelectedJoy() == MenuGameHelp.SELECT_JOY_TOUCH_PANEL && !pVp){
					addBoot((Boot)(joy =  new JoyTouch( con.getResources(), Boots.joystick))); 
				}else if(getSelectedJoy() == MenuGameHelp.SELECT_JOY_VIRTUAL_1){
					addBoot((Boot)(joy =  new Joystick(con.getResources(), (!pVp && ( cn.getControl() == MenuGameLevelConfig.TxtControl.LEFT))?670:126, 365f,Boots.joystick))); 
				}else{
					addBoot((Boot)(joy =  new JoyClick( con.getResources(), (!pVp && ( cn.getControl() == MenuGameLevelConfig.TxtControl.LEFT))?670:126, 365f,Boots.joystick)));
				}	
				publishProgress(96);
				// A second control at x 670 exists only in player-versus-player mode: a Joystick
				// when the virtual stick is selected, a JoyClick otherwise. Against the CPU,
				// joyNex stays null.
				if(pVp && getSelectedJoy() == MenuGameHelp.SELECT_JOY_VIRTUAL_1){
					addBoot((Boot)(joyNex =  new Joystick(con.getResources(), 670, 365f,Boots.joystick_next)));
				}else if(pVp){
					addBoot((Boot)(joyNex =  new JoyClick(con.getResources(), 670, 365f,Boots.joystick_next)));
				}
				publishProgress(98);
				addBoot(new Explo(getResources(), 0f, 0f, Boots.explo_a));
				publishProgress(100);
				
				// Returns the context that was passed in so onPostExecute can reach the activity.
				return con;
			}	
			
			@Override 
			protected void onPostExecute(Context con){
				TaumiActivity act = (TaumiActivity)con;
				if(!act.hasProcessPause()){
					act.backToGame();
					hand = act.getHandler();
					Message msg;
					msg = hand.obtainMessage(SoundsDriver.PLAY_MUSIC_GAME);
					hand.sendMessage(msg);		        	
				}else{
					hand = act.getHandler();
					hand.sendEmptyMessage(TaumiActivity.MENU_PAUSE);
				}			
			}
			
			 @Override
			 protected void onProgressUpdate(Integer... ms) {				 
				TaumiActivity act = (TaumiActivity)getContext();
				Handler han = act.getHandler();
				if(han != null){
					Message msg;
					msg = han.obtainMessage(TaumiActivity.MENU_LOADING_COUNT, ms[0], 0);
					han.sendMessage(msg);
				}
			 }	 
		};
		
		// doInBackground unpacks the arguments by position, so this order must match params[0] to
		// params[3].
		task.execute(con, t, p, cn);
		
	}
	
	
}
