/*
 * Runs the game as a single activity whose content is a PanelView holding either the MenuGame
 * screen or the current CoreGames level, swapped through the overridden setContentView. Game
 * objects talk to it by posting messages to ExitMessage, which routes sound, banner and menu codes
 * to SoundsDriver, PanelView or changeToMenu. The menu's state id is the shared switch: lifecycle
 * callbacks, back presses and message handling read it to decide whether the game resumes and
 * which music plays. setGame builds a level, backToGame or backToGameFast shows it, and endGame
 * tears it down.
 */
package com.weltarel.taumiex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.weltarel.taumiex.anim.Graphics;
import com.weltarel.taumiex.levels.CoreGames;
import com.weltarel.taumiex.levels.GameBuble;
import com.weltarel.taumiex.levels.GameElectro;
import com.weltarel.taumiex.levels.GameIndustrio;
import com.weltarel.taumiex.levels.GamePlazmo;
import com.weltarel.taumiex.levels.GameRetro;
import com.weltarel.taumiex.levels.GameTekno;
import com.weltarel.taumiex.menu.MenuGame;
import com.weltarel.taumiex.menu.MenuGameChoice;
import com.weltarel.taumiex.menu.MenuGameContinue;
import com.weltarel.taumiex.menu.MenuGameLevelConfig;
import com.weltarel.taumiex.menu.MenuGameLoading;
import com.weltarel.taumiex.menu.MenuGameQuic;
import com.weltarel.taumiex.players.PlayerUser;

import java.util.Timer;
import java.util.TimerTask;

public class TaumiActivity extends Activity {
	 
   public final static int
          BANNER_SHOW = 101,
          BANNER_HIDE = 102,
          BANNER_CENTER=104,
          BANNER_LEFT=105,
          MENU_PAUSE=106,
          MENU_LOADING_COUNT=107;
          
	
	private PanelView panelView;
	private MenuGame menu;
	private CoreGames game;
	private SoundsDriver sounds;
	private boolean processPause;
	private Handler handler;   
	private Animation fadeIn;
	
	private Timer timer;
	
	
    @Override
    public void onCreate( Bundle savedInstanceState ) {
    	
    	Graphics.setScale(TaumiActivity.this);
    
    	super.onCreate(savedInstanceState);
    	
    	if(menu==null)
    	{
    		sounds = new SoundsDriver(this);   
        	// The handler is created on the main thread, so posted messages are handled on the UI
        	// thread even when game code sends them from elsewhere.
        	handler = new ExitMessage();
        	menu = new MenuGame(this);
        	// prepareWindow must run before setContentView because requestWindowFeature has to be
        	// called before any content is added.
        	prepareWindow();
            setContentView(menu);
    	}
    }
    
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    	
    	processPause = true;

    	// A level that is on screen when the activity pauses is replaced by the quick menu, which
    	// is given the level's background bitmap. The user therefore returns to that menu rather
    	// than straight into play.
    	if(getPanelView() instanceof CoreGames){
    		menu.setState(MenuGame.ID_QUICK);
    		View v = menu.getUnderMenu(MenuGame.ID_QUICK);
    		
    		if(v !=null && game!=null){
    			((MenuGameQuic)v).setBg(game.getBgBitmap());
    		}

    		setContentView(menu);
    		panelView.putCenter();
    		panelView.showBanner();
    	}
    	
    	if(menu!=null)
    		menu.stopBgAnim();
    	
    	if(game!=null)
    			game.stopProcess();
    	
    	if(sounds!=null){
    		sounds.stopMusicIntro();
    		// Game music is paused rather than released, so backToGameFast can resume the same
    		// track from its position.
    		sounds.pauseMusicGame();
    	}
    }
    
    
    @Override
    protected void onResume()
    {
    	super.onResume();  
    	
    	processPause=false;
    	loadStateMenuChoice();
    	
    	// Play resumes only when the menu state says the game is showing. A pause that found the
    	// level on screen has already moved the state to the quick menu, so that case falls to the
    	// menu branch.
    	if(game!=null && menu!=null && menu.getState()==MenuGame.ID_GAME)
		{
			game.resumeProcess();
			sounds.playMusicGame();
		}else if(menu!=null){
			menu.startBgAnim();

			int idState = menu.getState();
			// The logo, continue and quick screens stay silent on resume. Any other menu restarts
			// the intro, which onPause released.
			if(idState!=MenuGame.ID_LOGO
				&& idState!=MenuGame.ID_CONTINUE
				&& idState!=MenuGame.ID_QUICK)
				sounds.playMusicIntro(); 
		}
    }
    
    
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();

    	destroy();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    	super.onConfigurationChanged(newConfig);
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    
    @Override
    public void onBackPressed()
    {
    	// Back from a level opens the quick menu, and back from the quick menu returns straight to
    	// the level. On any other menu screen, back steps back within the menu.
    	if(getPanelView() instanceof CoreGames)
    		changeToMenu(MenuGame.ID_QUICK);
    	else if(getPanelView() instanceof MenuGame)
    	{
    		if(menu.getState()==MenuGame.ID_QUICK)
    			backToGameFast();  		
    		else	
    		     menu.back();
    	}else
    		super.onBackPressed();
    }
    
    @Override
    public void setContentView(View view)
    {
    	// The PanelView is created and installed once. After that, every screen change only
    	// replaces its single child, which getPanelView reports.
    	if(panelView == null)
    	{
    		panelView = new PanelView(this);
    		super.setContentView(panelView);
    	}
    	
    	panelView.contentView(this,view);
    }

    
    
    /**
     * Set game
     * with user choice
     */
    
	public void setGame(MenuGameLevelConfig.TxtAreas arena, MenuGameLevelConfig.TxtTimes time,
			MenuGameLevelConfig.TxtPoints points, MenuGameLevelConfig.TxtControl controls)
	{
		if(menu!=null)
			((MenuGameLoading)menu.getUnderMenu(MenuGame.ID_LOADING)).init();
		
		switch(arena.getArea()){
		 case MenuGameLevelConfig.TxtAreas.ELEKTRO: game  = new GameElectro(this, time, points, controls); break;
		 case MenuGameLevelConfig.TxtAreas.INDUSTRIO: game  = new GameIndustrio(this, time, points, controls); break;
		 case MenuGameLevelConfig.TxtAreas.TEKNO: game  = new GameTekno(this, time, points, controls); break;
		 case MenuGameLevelConfig.TxtAreas.RETRO: game = new GameRetro(this, time, points, controls); break;
	     case MenuGameLevelConfig.TxtAreas.PLAZMO: game = new GamePlazmo(this, time, points, controls); break;
	     case MenuGameLevelConfig.TxtAreas.BUBLE: game = new GameBuble(this, time, points, controls); break;
		}
	}
	
	
	//changing to game loaded view with fade animation
	public void backToGame()
	{
		// Any earlier fade timer is cancelled so that two timers never lower the volume at once.
		if(timer!=null)
			timer.cancel();
		
    	if(sounds!=null && sounds.isPlayMusicMenu())
     	{
          timer = new Timer();
     	  // The timer thread starts at 1.0 and lowers the intro volume by 0.1 every 50 ms. It
     	  // reaches about zero after roughly ten ticks, about half a second, which is inside the
     	  // 800 ms visual fade. The task cancels its own timer once the volume is no longer
     	  // positive.
     	  timer.schedule(new TimerTask(){
	   	          private float musicVolume=1.0f;
	   	          public void run(){
	   	          	if(musicVolume<=0f)     
	   	          		timer.cancel();
	   	          		
	   	          	sounds.volumeMusicIntro(musicVolume);
	   	          	musicVolume-=0.1f;	   	          	
	   		 }    
		 }, 0, 50);  	
     	}
		
		// The menu fades from opaque to transparent over 800 ms. Only when the fade ends is the
		// level put on screen and the menu state set to ID_GAME.
		fadeIn = new AlphaAnimation(1f, 0f);
		fadeIn.setDuration(800);
		
		fadeIn.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				
			}
			public void onAnimationRepeat(Animation animation) {	
			}
			
			public void onAnimationEnd(Animation animation) {
				if(game!=null)
				{
					setContentView(game);
					
					if(menu!=null)
					{
						menu.setState(MenuGame.ID_GAME);
						menu.stopBgAnim();
						if(sounds!=null && sounds.isPlayMusicMenu())
							sounds.stopMusicIntro();
					}
				}
			}
		});
		
		if(menu!=null)
			menu.setAnimation(fadeIn);
	}
	
	
	//Activate game loaded view fast version
	public void backToGameFast()
	{
		// Unlike backToGame there is no fade: the level is shown and resumed at once, and the
		// paused game track continues.
		if(game!=null)
		{       
			setContentView(game);
			game.resumeProcess();
			sounds.playMusicGame();
		}
		
		if(menu!=null)
		{
			sounds.stopMusicIntro();
			menu.stopBgAnim();
			menu.setState(MenuGame.ID_GAME);
		}
	}
	
	public void endGame()
	{
		// Music and the level's processing are stopped before release. The field is cleared so
		// that later callbacks such as onPause and destroy skip the level.
		if(game!=null)
		{
			sounds.stopMusicGame();
			game.stopProcess();
			game.release();
			game = null;
		}
		
    	if(menu!=null)
    		menu.startBgAnim();
    	
    	// Drops the level's sound effects, while the click sample survives for the menus.
    	sounds.releaseSounds();
	}
    
	
	public void destroy()
    {
    	if(menu!=null)
    		menu.destroy();
    	if(game!=null)
    		endGame();
    	if(sounds!=null)
    		sounds.release();
    	if(panelView!=null)
    		panelView.release();
    }
	
	public CoreGames getGame()
	{
		return game;
	}
	
	public MenuGame getMenuGame()
	{
		return menu;
	}
	
	public View getPanelView()
	{
		// Reads the panel's child, so it requires that setContentView has run at least once.
		return panelView.getCurrentView();
	}
	
	public Handler getHandler()
	{
		return handler;
	}
	
	public boolean hasProcessPause()
	{
		return processPause;
	}
	
	/**
	 * Halts the level before switching: game music pauses, and the level's timers and process
	 * stop. The chosen menu gets the level's background bitmap when it is the quick or continue
	 * screen.
	 */
	private void changeToMenu(int menuId)
	{
		if(sounds!=null)
			sounds.pauseMusicGame();
		
   		if(game!=null){
   			game.stopAdmobTime();
   			game.stopProcess();
   		}
    		
    		menu.startBgAnim();
      		menu.setState(menuId);
    		View v = menu.getUnderMenu(menuId);
    		
    		if(v!=null){
    			switch(menuId){
    			  case MenuGame.ID_QUICK:if(game!=null) ((MenuGameQuic)v).setBg(game.getBgBitmap());
    			              break;
    			  case MenuGame.ID_CONTINUE: if(game!=null) ((MenuGameContinue)v).setBg(game.getBgBitmap()); break;
    			}
    		}

    		setContentView(menu);
    		panelView.putCenter();
    		panelView.showBanner();
	}
	
	private void prepareWindow()
	{
	    Toast toast = Toast.makeText(this, "mirror.example" , Toast.LENGTH_LONG);
  		toast.show();
  		
    	// The hardware volume keys adjust the music stream, which is the stream the SoundPool
    	// plays on.
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Passing the same mask as both value and flags turns on full screen and keeps the display
        // awake while the activity is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
    	  		                        WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        Runtime.getRuntime().gc();
        // Raises the priority of the calling thread, which is the UI thread because this runs from
        // onCreate.
        Process.setThreadPriority(Process.THREAD_PRIORITY_MORE_FAVORABLE);

    }
	
    private void loadStateMenuChoice()
    {
    	if(menu!=null)
    		((MenuGameChoice)menu.getUnderMenu(MenuGame.ID_MENU)).loadButtonState();    	
    }

	
    
    
    /************************************ **/
    /*****    External class section     ****/
    /*********************************** **/
    
    
    
	
	
	class ExitMessage extends Handler
	{
		public void handleMessage(Message msg) 
		{  
            // Banner, sound and menu codes share one switch. Their values do not collide (1 to 14
            // and 101 to 107), and msg.arg1 carries each code's argument.
            switch(msg.what)
            {
            
             case TaumiActivity.BANNER_SHOW: panelView.showBanner();break;
                 
             case TaumiActivity.BANNER_HIDE: panelView.hideBanner();break;
             case BANNER_CENTER: panelView.putCenter();break;
             case BANNER_LEFT: panelView.putLeft();break;
            
             case SoundsDriver.PLAY_MUSIC_INTRO: if(menu!=null && menu.getState()==MenuGame.ID_LOGO) break; sounds.playMusicIntro(); break;
             case SoundsDriver.PLAY_MUSIC_GAME : sounds.playMusicGame(); break;
             case SoundsDriver.STOP_MUSIC_INTRO: sounds.stopMusicIntro(); break;
             case SoundsDriver.STOP_MUSIC_GAME: sounds.stopMusicGame();break;
             // Volume requests are ignored while the logo shows. Otherwise arg1 counts tenths, so
             // 7 sets 0.7 on both channels.
             case SoundsDriver.VOLUME_MUSIC_INTRO: if(menu!=null && menu.getState()==MenuGame.ID_LOGO) break;  
            	                                   sounds.volumeMusicIntro(msg.arg1/10.0f);break;
             case SoundsDriver.PAUSE_MUSIC_GAME:sounds.pauseMusicGame(); break;
             case SoundsDriver.PLAY_SOUND: sounds.playSound(msg.arg1);break; 
             case SoundsDriver.PLAY_CLICK: sounds.playClick();break;
             case SoundsDriver.LOAD_SOUND: sounds.loadSound(msg.arg1); break;
             // With no level and the logo showing, only the flag is stored, so no intro starts
             // over the logo. Elsewhere the change takes effect at once.
             case SoundsDriver.MUTE_MUSIC: if(game==null && menu!=null && menu.getState()==MenuGame.ID_LOGO) 
            	                                     sounds.setMuteMusicVal(msg.arg1==SoundsDriver.MUTE_ON);
            	                                else 
            	                                     sounds.setMuteMusic(msg.arg1==SoundsDriver.MUTE_ON);
            	                                 break;
             case SoundsDriver.MUTE_SOUND: sounds.setMuteSounds(msg.arg1==SoundsDriver.MUTE_ON);break;
             // Writes both mute flags to this activity's private preferences. commit saves them
             // synchronously.
             case SoundsDriver.SAVE_MUTE_STATE: SharedPreferences pref = getPreferences(MODE_PRIVATE);
                                                SharedPreferences.Editor ed = pref.edit();
                                                ed.putBoolean("sound on", sounds.isMuteSound());
                                                ed.putBoolean("music on", sounds.isMuteMusic());
                                                ed.commit();
            	                                break;
             
             case MENU_PAUSE:changeToMenu(MenuGame.ID_QUICK);break;
             case MENU_LOADING_COUNT: if(menu!=null) menu.setLoadingCount(msg.arg1);
            	                      break;
             default:
            	// Any other code whose obj is a PlayerUser opens the continue menu.
            	if(msg.obj instanceof PlayerUser)   changeToMenu(MenuGame.ID_CONTINUE);
           	    else
             	         super.handleMessage(msg); break;
            }  
        }  
	}
	
	
	/**
	 * Holds exactly one child at a time, because contentView removes every view before adding the
	 * new one.
	 */
	class PanelView extends RelativeLayout
	{
		private View currentView;
		
		public PanelView(Context context) {
			super(context);
		}
		
		public PanelView(Context context, AttributeSet attrs) {
		    super(context, attrs);
		}
		
		public PanelView(Context context, AttributeSet attrs, int defStyle) {
		    super(context, attrs, defStyle);
		}
		
		public void initAdMob(Activity activity){}
		
		public void contentView(Activity activity, View view)
		{
			currentView = view;
			
			removeAllViews();
			addView(currentView);
			
		}
		
		public View getCurrentView()
		{
			return currentView;
		}
		
		public void release()
		{
			removeAllViews();
		}
		
		
		public void showBanner(){}
		
		public void hideBanner(){}
		
		public void putCenter(){}
		
		public void putLeft(){}
		

	}

    
    
}
