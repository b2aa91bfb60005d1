/*
 * Splash logo that hands off to the intro menu on a timer. Four seconds after inflation, run()
 * gives a 300 ms fade-out to the parent MenuGame, and its end starts a 300 ms fade-in. When the
 * fade-in starts, it switches the menu to the intro state and starts the intro music at volume 0.
 * It then ramps the volume on a background Timer through the activity's message handler.
 * setParentMenuGame must be called before the delayed run fires.
 */
package com.weltarel.taumiex.menu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TableLayout;

import com.weltarel.taumiex.R;
import com.weltarel.taumiex.SoundsDriver;
import com.weltarel.taumiex.TaumiActivity;
import com.weltarel.taumiex.anim.Graphics;

import java.util.Timer;
import java.util.TimerTask;

public class MenuGameLogo extends TableLayout implements Runnable {
	
	private MenuGame menuGame;
	private TaumiActivity activity;
	private Animation fadeIn, fadeOut;
	private Handler handler;
	private Timer timer;

	public MenuGameLogo(Context context) {
		super(context);
	}

	public MenuGameLogo(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		ImageView iv = (ImageView) this.findViewById(R.id.imageWeltarel);
		if(iv != null) {
			iv.setImageDrawable(Graphics.loadDrawable(getResources(), "menu_weltarel"));
			MenuGame.setSizeView(iv, getResources(), "menu_weltarel");
		}
		
		activity = (TaumiActivity)getContext();
		handler = new Handler();
		// The view itself is the Runnable. The Handler is bound to the thread that inflates the
		// view, so run() executes there 4000 ms later.
		handler.postDelayed(this, 4000);
		
		fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setDuration(300);
		fadeOut.setAnimationListener(new Animation.AnimationListener() {
			
			@Override public void onAnimationStart(Animation animation) {}
			@Override public void onAnimationRepeat(Animation animation) {}
			// The fade-in is set only once the fade-out has finished, which chains the two
			// animations.
			@Override
			public void onAnimationEnd(Animation animation) {
				menuGame.setAnimation(fadeIn);
			}
		});
		
		fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setDuration(300);
		fadeIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				menuGame.setState(MenuGame.ID_INTRO);

				Handler msgHandler = activity.getHandler();
				msgHandler.sendEmptyMessage(SoundsDriver.PLAY_MUSIC_INTRO);
				
				Message msg = msgHandler.obtainMessage(SoundsDriver.VOLUME_MUSIC_INTRO, 0, 0);
				msgHandler.sendMessage(msg);

				// fade the music volume in step by step
				timer = new Timer();
				// Every 50 ms the step goes 0, 0.1, 0.2 and so on, and is sent as arg1 =
				// (int)(step*10): roughly 0 to 10 over about half a second. The run that finds the
				// step at 1.0 or more cancels the timer but still sends its value.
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
			@Override public void onAnimationRepeat(Animation animation) {}
			@Override public void onAnimationEnd(Animation animation) {}
		});
		
		int height = getContext().getResources().getDisplayMetrics().heightPixels;
		setMinimumHeight(height);
	}
	
	@Override
	public void run() {
		menuGame.setAnimation(fadeOut);
	}
	
	public void setParentMenuGame(MenuGame parent) { menuGame = parent; }
}
