/*
 * Pause overlay with a menu button and a continue button, drawn over a background bitmap. The menu
 * button calls back(), which fades the parent MenuGame out over one second. It then switches the
 * menu to the level-config state, fades it back in and ends the game through the activity. The
 * same click restarts the intro music with a volume ramp. The continue button returns to the game
 * through the activity, and setBg stores the bitmap that drawBg paints.
 */
package com.weltarel.taumiex.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;

import com.weltarel.taumiex.R;
import com.weltarel.taumiex.SoundsDriver;
import com.weltarel.taumiex.TaumiActivity;
import com.weltarel.taumiex.anim.Graphics;

import java.util.Timer;
import java.util.TimerTask;

public class MenuGameQuic extends TableLayout {

	private MenuGame menuGame;

	private Bitmap bgImg;
	private Paint paint;
	private TaumiActivity activity;
	private Timer timer;
	
	private Animation fadeIn, fadeOut;

	public MenuGameQuic(Context context) {
		super(context);
		menuGame = null;
	}

	public MenuGameQuic(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		menuGame = null;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		addEvents();
		
		int height = getContext().getResources().getDisplayMetrics().heightPixels;
		setMinimumHeight(height);
		
		paint = new Paint();
		// Alpha 100 of 255 makes the background bitmap partly see-through.
		paint.setAlpha(100);
		
		// The cast requires the hosting context to be a TaumiActivity, whose handler receives the
		// sound messages.
		activity = (TaumiActivity)getContext();
	}
	
	private void addEvents() {
		
		View tR = this.findViewById(R.id.MenuGameQuicRowMenu);
        if (tR != null) {
			
			ImageButton imgButt = (ImageButton)tR.findViewById(R.id.MenuGameQuicButtonMenu);
	        if (imgButt != null) {
	        	imgButt.setOnClickListener(new View.OnClickListener() {
	        		public void onClick(View v) {
	        			
	        			// The fade and state change start first; the click sound, intro music and
	        			// volume ramp are queued right after.
	        			MenuGameQuic.this.back();
	        			
						Handler msgHandler = activity.getHandler();
						Message msg = msgHandler.obtainMessage(SoundsDriver.PLAY_CLICK);
						msgHandler.sendMessage(msg);
						msgHandler.sendEmptyMessage(SoundsDriver.PLAY_MUSIC_INTRO);
						
						// fade the music volume in step by step
						if(timer != null)
							timer.cancel();
						timer = new Timer();
						// Every 50 ms this sends arg1 = (int)(step*10), with the step rising by
						// 0.1 from 0, and cancels once the step reaches 1.0.
						timer.schedule(new TimerTask() {
							float musicVolume = 0.0f;
							public void run() {
								
								if(musicVolume >= 1.0f)
									timer.cancel();
								
								Handler msgHandler = activity.getHandler();
								Message msg = msgHandler.obtainMessage(SoundsDriver.VOLUME_MUSIC_INTRO, (int)(musicVolume * 10), 0);
								msgHandler.sendMessage(msg);
								musicVolume += 0.1f;
							}
						}, 0, 50);

	        		}
	        	});
                imgButt.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_pause_menu"));
                MenuGame.setSizeView(imgButt, getResources(), "menu_pause_menu");
	        }   	
        }
        
        tR = this.findViewById(R.id.MenuGameQuicRowContinue);
        if (tR != null) {
        	ImageView img = (ImageView)tR.findViewById(R.id.MenuGameQuicButtonContinue);
	        if (img != null) {
	        	img.setOnClickListener(new View.OnClickListener() {
	        		public void onClick(View v) {
	        			activity.backToGameFast();

						Handler msgHandler = activity.getHandler();
						Message msg = msgHandler.obtainMessage(SoundsDriver.PLAY_CLICK);
						msgHandler.sendMessage(msg);
	        		}
	        	});
                img.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_pause_cont"));
                MenuGame.setSizeView(img, getResources(), "menu_pause_cont");
	        }        	
        }
	}
	
	/**
	 * Here fadeIn runs alpha 1 to 0 and fadeOut runs 0 to 1, and both are rebuilt on every call.
	 * The state change, the second animation and endGame happen only when the first ends, one
	 * second later.
	 */
	public void back() {

		fadeIn = new AlphaAnimation(1.0f, 0.0f);
		fadeIn.setDuration(1000);
		fadeIn.setAnimationListener(new Animation.AnimationListener() {
			
			@Override public void onAnimationStart(Animation animation) {}
			@Override public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				menuGame.setState(MenuGame.ID_LEVEL_CONFIG);
				menuGame.setAnimation(fadeOut);
				((TaumiActivity)MenuGameQuic.this.menuGame.getContext()).endGame();
			}
		});
		
		fadeOut = new AlphaAnimation(0.0f, 1.0f);
		fadeOut.setDuration(1000);
		menuGame.setAnimation(fadeIn);
	}
	
	public void setParentMenuGame(MenuGame parent) { menuGame = parent; }
	
	public void setBg(Bitmap bg) {
		bgImg = bg;
	}
	
	public void drawBg(Canvas canvas) {
		
		if(bgImg != null) {
			// Screens wider than 800 px get the bitmap stretched to the full screen, e.g. width
			// 1280 gives 1.6. At 800 or narrower it is drawn unscaled at the top-left corner.
			float coefX = Graphics.sc_width / 800.0f;
			if(coefX > 1)
				canvas.drawBitmap(bgImg, null, new RectF(0, 0, Graphics.sc_width, Graphics.sc_height), paint);
			else
				canvas.drawBitmap(bgImg, 0, 0, paint);
		}
	}
	
}
