package com.weltarel.taumiex.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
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
 * When game start for show Taumi and Taumi logo
 */
public class MenuGameIntro extends TableLayout implements Runnable {

  /**  factor to slow down the character's slide in. */
  public static final double SLOW_MOVE = .9; 
  
  /**  timer for background music fading */
  private Timer timer;
  
  /** main activity */
  private TaumiActivity activity;
  
  /** The handler. */
  private Handler handler;
  
  /** The img title. */
  private Bitmap imgTaumi, imgTitle;
  
  /** The paint title. */
  private Paint paintTitle;
  
  /** The x pos taumi. */
  private float xTaumi;
  
  /** The for Menu Game. */
  private MenuGame menuGame = null;

  
  /**
   * Instancia un nuevo menu game intro.
   *
   * @param context the context
   */
  public MenuGameIntro(Context context) {
    super(context);
  }

  /**
   * Instancia un nuevo menu game intro.
   *
   * @param context the context
   * @param attrs the attrs
   */
  public MenuGameIntro(Context context, AttributeSet attrs) {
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
    //load all view event
    addEvents();
    takeGraphics();
    setMinimumHeight(getContext().getResources().getDisplayMetrics().heightPixels);
    this.activity = (TaumiActivity)getContext();
  }

  /**
   * Dispatch draw.
   * catch draw event
   *
   * @param canvas the canvas
   */
  @Override
  protected void dispatchDraw(Canvas canvas) {
    //start animation
    startAnim();
    final int width = canvas.getWidth();
    // Layout is relative to an 800 px wide canvas. At 1600 px the scale is 2.0 and the title is
    // drawn at (140, 260).
    float x = 0, y = 0, scale = width/800.0F;

    if ( imgTaumi != null ) {
      // xTaumi is how far right of its final place the character is drawn, with the final place
      // flush with the right edge. It starts at the image width, so the image begins fully off
      // screen. At width 800 with a 300 px image, x starts at 800.
      x = (width - imgTaumi.getWidth()) + xTaumi;
      canvas.drawBitmap(imgTaumi, x, y, null);
    }
    x = 70*scale;
    y = 130*scale;
    if ( imgTitle != null )
      canvas.drawBitmap(imgTitle, x, y, paintTitle);

    super.dispatchDraw(canvas);
  }

  /**
   * Run.
   * catch handler event
   *
   * @see java.lang.Runnable#run()
   */
  public void run() {
    // Each step removes 10% of the remaining offset every 15 ms. From 300 px, reaching 1 px or
    // less takes about 55 steps, roughly 0.8 s.
    xTaumi = (float)(xTaumi*SLOW_MOVE);

    // Alpha grows by 4 per step and stops near 250. The final step below sets it to 254 whatever
    // value it has reached.
    if ( paintTitle.getAlpha() < 250 )
      paintTitle.setAlpha(paintTitle.getAlpha()+4);

    // The animation stops once the offset is 1 px or less. Only then does the enter button appear.
    if ( xTaumi > 1 )
      this.handler.postDelayed(this, 15);
    else {
      paintTitle.setAlpha(254);
      buttonEnter.setVisibility(View.VISIBLE);
    }
  }

  /** The button enter. */
  private ImageButton buttonEnter;
  
  /**
   * Adds the events.
   */
  private void addEvents() {
    //---------------exit.-------------
    ImageButton exitButton = (ImageButton)findViewById(R.id.buttonIntroExit);
    if ( exitButton != null ) {
      exitButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          back();
          Handler hand = activity.getHandler();
          Message msg  = hand.obtainMessage(SoundsDriver.PLAY_CLICK);
          hand.sendMessage(msg);
        }
      });
      exitButton.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_exitgame"));
      MenuGame.setSizeView(exitButton, getResources(), "menu_exitgame");
    }
    //---------------enter-------------------
    this.buttonEnter = (ImageButton)findViewById(R.id.MenuGameIntroButtonEnter);
    if ( this.buttonEnter != null ) {
      this.buttonEnter.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          menuGame.setState(MenuGame.ID_MENU);
          Handler hand = activity.getHandler();
          Message msg  = hand.obtainMessage(SoundsDriver.PLAY_CLICK);
          hand.sendMessage(msg);
        }
      });
      this.buttonEnter.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_pause_cont"));
      MenuGame.setSizeView(this.buttonEnter, getResources(), "menu_pause_cont");
    }
  }

  /**
   * Take graphics.
   */
  private void takeGraphics() {
    imgTaumi  = Graphics.loadImage(getResources(), "menu_taumi");
    imgTitle  = Graphics.loadImage(getResources(), "menu_title");
    if ( imgTaumi != null )
      imgTaumi.prepareToDraw();
    if ( imgTitle != null )
      imgTitle.prepareToDraw();
  }

  /**
   * Start anim.
   */
  private void startAnim() {
    // dispatchDraw calls this on every frame, and a null handler marks the animation as not yet
    // started, so setup runs once. The first step is delayed by 1500 ms.
    if ( this.handler == null ) {
      // imgTaumi must still be loaded here; release sets it to null.
      xTaumi      = imgTaumi.getWidth();
      paintTitle  = new Paint();
      handler     = new Handler();
      paintTitle.setAlpha(0);
      handler.postDelayed(this, 1500);
    }
  }
  
  /**
   * Release all resources used on this view.
   */
  public void release() {
    // After release the draw code skips both images, because it checks each one for null.
    if ( imgTaumi != null ) {
      imgTaumi.recycle();
      imgTaumi = null;
    }
    if ( imgTitle != null ) {
      imgTitle.recycle();
      imgTitle = null;
    }
  }

  /**
   * Back.
   */
  public void back() {
    
    // Posted so that the timer and the dialog are created from the view's message queue, after the
    // click handler has returned.
    post(new Runnable() { public void run() {
      // Any running volume ramp is stopped first, so two timers never send volumes against each
      // other.
      if ( timer != null )
        timer.cancel();
      //fade the music out
      timer = new Timer();
      timer.schedule(new TimerTask() {
        // Fades from 10 down to 0 in steps of 1 every 50 ms. The tick that reaches 0 still sends
        // its value.
        private float musicVolume = 1.0f;
        @Override
        public void run() {
          if ( musicVolume <= 0 )
            timer.cancel();
          Handler hand  = activity.getHandler();
          Message msg   = hand.obtainMessage(SoundsDriver.VOLUME_MUSIC_INTRO, (int)(musicVolume*10), 0);
          hand.sendMessage(msg);
          musicVolume -= .1f;
        }
      }, 0, 50);
      // Built on the parent menu's context, so setParentMenuGame must have been called before
      // back().
      AlertDialog.Builder alertbox = new AlertDialog.Builder(menuGame.getContext());
      alertbox.setMessage(R.string.Quit);
      alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          activity.destroy();
          // Yes ends the activity's resources and then the whole process.
          System.exit(0);
        }
      });
      final DialogInterface.OnClickListener no = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          // No cancels the fade-out, even mid-way, and ramps the intro music back from 0 to full.
          if ( timer != null )
            timer.cancel();
          //fade the music back in
          timer = new Timer();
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
      };
      alertbox.setNegativeButton("No", no);
      //dismissing the dialog is a No too
      alertbox.setOnCancelListener(new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
          // Cancelling the dialog, for example with the back key, runs the same code as No, so the
          // music never stays faded out.
          no.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
      });
      alertbox.show();
      }});
  }
  
  /**
   * Sets the parent menu game.
   *
   * @param menuGame the new parent menu game
   */
  public void setParentMenuGame(MenuGame menuGame) {
    this.menuGame = menuGame;
  }
}
