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
import android.widget.TableLayout;

import com.weltarel.taumiex.R;
import com.weltarel.taumiex.SoundsDriver;
import com.weltarel.taumiex.TaumiActivity;
import com.weltarel.taumiex.anim.Graphics;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Menu shown when the game is finished.
 */
public class MenuGameContinue extends TableLayout {

  /** Image bg */
  private Bitmap bgImg;
  
  /** background music timer */
  private Timer timer;
  /** Paint for bg */
  private Paint   paint;
  /** The activity. */
  private TaumiActivity activity;
  
  /** Animation */
  private Animation fadeIn;
  /** Animation */
  private Animation fadeOut;
  /** For MenuGameContinue */
  private MenuGame  menuGame;
  
    /**
     * Instancia un nuevo menu game continue.
     *
     * @param context the context
     */
    public MenuGameContinue(Context context) {
      super(context);
    }

    /**
     * Instancia un nuevo menu game continue.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public MenuGameContinue(Context context, AttributeSet attrs) {
      super(context, attrs);
    }

    /**
     * Called after all subviews have added.
     *
     * @see android.view.ViewGroup#onFinishInflate()
     */
    @Override
    protected void onFinishInflate() {
      super.onFinishInflate();
      //set up the buttons
      addEvents();
      setMinimumHeight(getContext().getResources().getDisplayMetrics().heightPixels);
      // The context must be a TaumiActivity. addEvents runs before this line, but its listeners
      // read activity only when clicked, after inflation has finished.
      this.activity = (TaumiActivity)getContext();
      paint = new Paint();
      // 50 out of 255 draws the background image faint, at roughly a fifth of full opacity.
      paint.setAlpha(50);
    }
  
    /**
     * Back.
     * Fades the menu out, ends the game and fades the background music back in.
     */
    public void back() {
      // Alpha goes from 1 to 0 over 1000 ms. The state change, endGame and music restart wait for
      // onAnimationEnd, so they happen only once the menu has faded away.
      fadeIn = new AlphaAnimation(1, 0);
      fadeIn.setDuration(1000);
      fadeIn.setAnimationListener(new Animation.AnimationListener() {
        
        public void onAnimationStart(Animation animation) { }
        
        public void onAnimationRepeat(Animation animation) { }
        
        public void onAnimationEnd(Animation animation) {
          menuGame.setState(MenuGame.ID_LEVEL_CONFIG);
          menuGame.setAnimation(fadeOut);
          activity.endGame();
          //mute the background music
          Handler hand  = activity.getHandler();
          // The intro music volume is set to 0 before play starts, so playback begins silent and
          // the timer below can ramp it up.
          Message msg   = hand.obtainMessage(SoundsDriver.VOLUME_MUSIC_INTRO, 0, 0);
          hand.sendMessage(msg);
          hand.sendEmptyMessage(SoundsDriver.PLAY_MUSIC_INTRO);
          
          //fade the background music in
          timer = new Timer();
          // Every 50 ms the volume rises by 0.1 and is sent as an int from 0 to 10, about 11 ticks
          // or half a second. The tick that reaches 1 still sends its value, because cancel does
          // not stop a run already in progress.
          timer.schedule(new TimerTask() {
            private float musicVolume = 0.0f;
            @Override
            public void run() {
              if ( musicVolume >= 1 )
                timer.cancel();
              Handler hand  = activity.getHandler();
              Message msg   = hand.obtainMessage(SoundsDriver.VOLUME_MUSIC_INTRO, (int)(musicVolume*10), 0);
              hand.sendMessage(msg);
              musicVolume += .1f;
            }
          }, 0, 50);
        }
      });
      // fadeOut is built before fadeIn starts, so onAnimationEnd always finds it ready to apply.
      fadeOut = new AlphaAnimation(0, 1);
      fadeOut.setDuration(1000);
      menuGame.setAnimation(fadeIn);
    }

    /**
     * Sets the parent menu game.
     *
     * @param menuGame the new parent menu game
     */
    public void setParentMenuGame(MenuGame menuGame) {
      this.menuGame = menuGame;
    }
    
    /**
     * Sets the bg.
     *
     * @param bg the new bg
     */
    public void setBg(Bitmap bg) {
      bgImg = bg;
    }
    
    /**
     * Draw bg.
     *
     * @param canvas the canvas
     */
    public void drawBg(Canvas canvas) {
      if ( bgImg != null ) {
        // Only screens wider than 800 px stretch the image to the full screen size. For example,
        // 1280 / 800 = 1.6 stretches it, while 800 px or less draws it unscaled at the origin.
        if ( Graphics.sc_width/800.0F > 1 )
          canvas.drawBitmap(bgImg, null, new RectF(0,0, Graphics.sc_width, Graphics.sc_height), paint);
        else
          canvas.drawBitmap(bgImg, 0, 0, paint);
      }
    }
    
    /**
     * Adds the events.
     */
    private void addEvents() {
      //-------------------------------------------
      //--------------continue dialog---------------------
      //-------------------------------------------
      ImageButton imgButt = (ImageButton)findViewById(R.id.MenuGameContinueButtonContinue);
      if ( imgButt != null ) {
        imgButt.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
              // The game restarts only when a parent menu is set. The click sound plays either
              // way.
              if ( menuGame != null ) {
                ((TaumiActivity)menuGame.getContext()).getGame().restartGame();
                ((TaumiActivity)menuGame.getContext()).backToGameFast();
              }

              Handler hand = activity.getHandler();
              Message msg  = hand.obtainMessage(SoundsDriver.PLAY_CLICK);
              hand.sendMessage(msg);
          }
        });
        imgButt.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_retry"));
        MenuGame.setSizeView(imgButt, getResources(), "menu_retry");
      }
      //-------------------------------------------
      //-------------------------------------------
      //-----------Menu Start Button---------------------
      //-------------------------------------------
      ImageButton imgButtMenu = (ImageButton)findViewById(R.id.MenuGameContinueButtonMenu);
      if ( imgButtMenu != null ) {
        imgButtMenu.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            // back() only starts the fade; the game music is paused at once, while the intro music
            // returns after the fade ends.
            back();
            Handler hand = activity.getHandler();
            Message msg  = hand.obtainMessage(SoundsDriver.PLAY_CLICK);
            hand.sendMessage(msg);
            msg = hand.obtainMessage(SoundsDriver.PAUSE_MUSIC_GAME);
            hand.sendMessage(msg);
          }
        });
        imgButtMenu.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_pause_menu"));
        MenuGame.setSizeView(imgButtMenu, getResources(), "menu_pause_menu");
      }
    }
}
