/*
 * Main menu screen. onFinishInflate wires each image button to a MenuGame state change or a mute
 * toggle, and every click also sends a PLAY_CLICK message. It also adds a "more games" bitmap:
 * dispatchDraw paints it at a scaled fixed position, and a touch on that area opens a web page.
 * back() fades the music out and asks whether to quit; declining or dismissing fades it back in.
 * Mute state is pushed to the sound side as Handler messages, and the matching button icon is
 * swapped each time.
 */
package com.weltarel.taumiex.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableLayout;

import com.weltarel.taumiex.R;
import com.weltarel.taumiex.SoundsDriver;
import com.weltarel.taumiex.TaumiActivity;
import com.weltarel.taumiex.anim.Graphics;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Выбор игрока с компьютером и игрока с игроком
 * 
 */
public class MenuGameChoice extends TableLayout{

	/**
	 * Position of the more-games bitmap in unscaled units; both drawing and hit testing multiply
	 * it by Graphics.screen_scale.
	 */
	public static final float BUTT_MORE_X = 10f;
	public static final float BUTT_MORE_Y = 125f;
	
	private MenuGame menuGame 		= null;
	private Bitmap buttonMoreGame   = null;
	private TaumiActivity activity;
	private boolean playerVplayer;
	private Timer timer;
	private boolean muteSounds;
	private boolean muteMusic;
	
	public MenuGameChoice(Context context){
		super(context);
	}
	
	public MenuGameChoice(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
		
		addEvents();
		
		// Makes the table at least as tall as the screen.
		setMinimumHeight(getContext().getResources().getDisplayMetrics().heightPixels);
		
		buttonMoreGame = Graphics.getBitmapFromGraphics2(getResources(), "menu_games");
		
		setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event){
				
				boolean res = false;
				
				//-- Find the index of the active pointer and fetch its position
				final int pointerId = event.getPointerId((event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> 
				  MotionEvent.ACTION_POINTER_ID_SHIFT);
				final int pointerIndex = event.findPointerIndex(pointerId);
				
				final float x = event.getX(pointerIndex);
	            final float y = event.getY(pointerIndex);
	            
	            // With screen_scale 1.5 the button's corner lands at (15, 187.5); its size is the
	            // bitmap's own width and height.
	            float buttX = BUTT_MORE_X * Graphics.screen_scale;
				float buttY = BUTT_MORE_Y * Graphics.screen_scale;
				
	            // Strict comparisons, so a touch exactly on an edge counts as a miss.
	            if (x > buttX && x < (buttX + buttonMoreGame.getWidth()) && 
	            	y > buttY && y < (buttY + buttonMoreGame.getHeight())){
			 		Intent browserIntent = new Intent(Intent.ACTION_VIEW, 
	          		Uri.parse(getResources().getString(R.string.httpMoreGames)));
					activity.startActivity(browserIntent);
					res = true;
				}
	            
				// The touch is consumed only on a hit; any other touch is left unhandled here.
				return res;
			}
		});
		
		// Set after the listener is attached; the listener reads it only when a touch arrives.
		activity = (TaumiActivity)getContext();
		
		muteMusic = false;
		muteSounds = false;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas){

		if (buttonMoreGame != null){
			canvas.drawBitmap(buttonMoreGame, BUTT_MORE_X * Graphics.screen_scale, BUTT_MORE_Y * Graphics.screen_scale, null);
		}
		
		super.dispatchDraw(canvas);
	}

	private void addEvents(){
		
		ImageButton iB = (ImageButton)findViewById(R.id.MenuGameChoiceButtonBack);
		if (iB != null){
			iB.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v){
					back();
					
					Handler hand = activity.getHandler();
					Message msg = hand.obtainMessage(SoundsDriver.PLAY_CLICK);
					hand.sendMessage(msg);
				}
			});
			
			// Each button's background and fixed size come from the same named graphic.
			iB.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_back"));
			MenuGame.setSizeView(iB, getResources(), "menu_back");
		}

		iB = (ImageButton)findViewById(R.id.MenuGameChoiceButtonHelp);
		if (iB != null){
			iB.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v){
					menuGame.setState(MenuGame.ID_HELP);
					
					Handler hand = activity.getHandler();
					Message msg = hand.obtainMessage(SoundsDriver.PLAY_CLICK);
					hand.sendMessage(msg);
				}
			});
			
			iB.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_help"));
			MenuGame.setSizeView(iB, getResources(), "menu_help");
		}
		
		iB = (ImageButton)findViewById(R.id.MenuGameChoiceButtonPVC);
		if (iB != null){
			iB.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v){
					// Set before setState, because the level screen's checkChoice reads this view
					// during that call.
					playerVplayer = false;
					menuGame.setState(MenuGame.ID_LEVEL_CONFIG);
					
					Handler hand = activity.getHandler();
					Message msg = hand.obtainMessage(SoundsDriver.PLAY_CLICK);
					hand.sendMessage(msg);
				}
			});
			
			iB.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_p1vscpu"));
			MenuGame.setSizeView(iB, getResources(), "menu_p1vscpu");
		}
		
		iB = (ImageButton)findViewById(R.id.MenuGameChoiceButtonPVP);
		if (iB != null){
			iB.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v){
					playerVplayer = true;
					menuGame.setState(MenuGame.ID_LEVEL_CONFIG);
					
					Handler hand = activity.getHandler();
					Message msg = hand.obtainMessage(SoundsDriver.PLAY_CLICK);
					hand.sendMessage(msg);
				}
			});
			
			iB.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_p1vsp2"));
			MenuGame.setSizeView(iB, getResources(), "menu_p1vsp2");
		}
		
		iB = (ImageButton)findViewById(R.id.MenuGameChoiceButtonInfo);
		if (iB != null){
			iB.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v){
					menuGame.setState(MenuGame.ID_INFO);
					
					Handler hand = activity.getHandler();
					Message msg = hand.obtainMessage(SoundsDriver.PLAY_CLICK);
					hand.sendMessage(msg);
				}
			});
			
			iB.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_info"));
			MenuGame.setSizeView(iB, getResources(), "menu_info");
		}

		iB = (ImageButton)findViewById(R.id.MenuGameChoiceButtonSoundOff);
		if (iB != null){
			iB.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v){
					// Applies the toggle, then asks the Handler to persist the mute state.
					setMuteSounds(!muteSounds);
					saveButtonState();
					
					Handler hand = activity.getHandler();
					Message msg = hand.obtainMessage(SoundsDriver.PLAY_CLICK);
					hand.sendMessage(msg);
				}
			});
			
			iB.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_sound_on"));
			MenuGame.setSizeView(iB, getResources(), "menu_sound_on");
		}

		iB = (ImageButton)findViewById(R.id.MenuGameChoiceButtonMusicOff);
		if (iB != null){
			iB.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v){
					setMuteMusic(!muteMusic);
					saveButtonState();
					
					Handler hand = activity.getHandler();
					Message msg = hand.obtainMessage(SoundsDriver.PLAY_CLICK);
					hand.sendMessage(msg);
				}
			});
			
			iB.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_music_on"));
			MenuGame.setSizeView(iB, getResources(), "menu_music_on");
		}
	}
	
	public void back(){
		// Posting runs the fade and dialog on the UI thread.
		post(new Runnable(){

			@Override
			public void run(){
				
				// transitioning music volume
				if (timer != null) timer.cancel();
			 	  	  	
			 	timer = new Timer();
			 	// Runs at once and then every 50 ms, lowering the volume by 0.1 each tick.
			 	timer.schedule(new TimerTask(){
            
			 		private float musicVolume = 1f;
			 		
			 		@Override
			 		public void run(){
			 			
			 			// The tick that reaches zero still sends its value below before the timer
			 			// stops.
			 			if (musicVolume <= 0f) timer.cancel();
			 			
			 			Handler hand = activity.getHandler();
			 			// arg1 carries the volume times ten, truncated to an int, so 1.0 is sent
			 			// as 10.
			 			Message msg = hand.obtainMessage(SoundsDriver.VOLUME_MUSIC_INTRO, (int)(musicVolume * 10), 0);
			 			hand.sendMessage(msg);
	              	
			 			musicVolume -= 0.1f;
			 		}
			 	}, 0, 50);
			 	  	  	
			 	AlertDialog.Builder alertbox = new AlertDialog.Builder(menuGame.getContext());

			 	alertbox.setMessage(R.string.Quit);
			 	alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener(){

			 		public void onClick(DialogInterface arg0, int arg1){
			 			activity.destroy();
			 			// After the activity's destroy, the whole process is ended.
			 			System.exit(0);
			 		}
			 	});

			 	final DialogInterface.OnClickListener no = new DialogInterface.OnClickListener(){

			 		public void onClick(DialogInterface arg0, int arg1){	
			 						
			 			// transitioning music volume
			 			if (timer != null) timer.cancel();
			 				
			 			timer = new Timer();
			 			timer.schedule(new TimerTask(){
		            
			 				private float musicVolume = 0f;
						 		
			 				@Override
			 				public void run(){
						 			
			 					// Same stepping as the fade-out, climbing from 0 by 0.1 per 50 ms
			 					// tick.
			 					if (musicVolume >= 1f) timer.cancel();
						 			
			 					Handler hand = activity.getHandler();
			 					Message msg = hand.obtainMessage(SoundsDriver.VOLUME_MUSIC_INTRO, (int)(musicVolume * 10), 0);
			 					hand.sendMessage(msg);
				              	
			 					musicVolume += 0.1f;
			 				}
			 			}, 0, 50);
			 		}
			 	};
			 	alertbox.setNegativeButton("No", no);
			 	// dismissing the dialog is a No too
			 	alertbox.setOnCancelListener(new DialogInterface.OnCancelListener(){
			 		public void onCancel(DialogInterface dialog){
			 			no.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
			 		}
			 	});
			 	
			 	alertbox.show();
			}
		});
	}
	
	public void setParentMenuGame(MenuGame menuGame){
		this.menuGame = menuGame;
	}
	
	public boolean isPlayerVsPlayer(){
		return playerVplayer;
	}
	
	/**
	 * Stores the flag, sends MUTE_SOUND with MUTE_ON or MUTE_OFF, and shows the icon for the new
	 * state.
	 */
	public void setMuteSounds(boolean mute){
		
		muteSounds = mute;
			
		Handler hand = activity.getHandler();
		Message msg = hand.obtainMessage(SoundsDriver.MUTE_SOUND, muteSounds? SoundsDriver.MUTE_ON : SoundsDriver.MUTE_OFF, 0);
		hand.sendMessage(msg);
			
		ImageButton iB = (ImageButton)findViewById(R.id.MenuGameChoiceButtonSoundOff);
			
		if (!muteSounds){
			if (iB != null) iB.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_sound_on"));
		}
		else{
			if (iB != null) iB.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_sound_off"));
		}
	}
	
	public void setMuteMusic(boolean mute){
			
		muteMusic = mute;
			
		Handler hand = activity.getHandler();
		// Same steps as setMuteSounds, for the music channel and its button.
		Message msg = hand.obtainMessage(SoundsDriver.MUTE_MUSIC, muteMusic? SoundsDriver.MUTE_ON : SoundsDriver.MUTE_OFF, 0);
		hand.sendMessage(msg);
			
		ImageButton iB = (ImageButton)findViewById(R.id.MenuGameChoiceButtonMusicOff);
			
		if (!muteMusic){
			if (iB != null) iB.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_music_on"));
		}
		else{
			if (iB != null) iB.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_music_off"));
		}
	}
	
	public void loadButtonState(){
		// The boolean stored under each key is used directly as the mute flag. A missing key gives
		// false, so that channel stays unmuted. Each setter also re-sends its mute message.
		SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
		setMuteSounds(prefs.getBoolean("sound on", false));
		setMuteMusic(prefs.getBoolean("music on", false));
	}
	
	private void saveButtonState(){
		// Nothing is written here; the message asks the Handler's receiver to do the saving.
		activity.getHandler().sendEmptyMessage(SoundsDriver.SAVE_MUTE_STATE);
	}
}
