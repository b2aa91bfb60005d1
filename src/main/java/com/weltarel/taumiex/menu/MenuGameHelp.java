/*
 * Lets the player cycle through three control types (two virtual joysticks and a touch panel),
 * stores the choice in the activity's private preferences under SELECT_JOY, and shows a caption
 * and help image for each choice. onFinishInflate first reads the stored value, then wires the
 * buttons and sets the first image and caption from it. The arrow button moves to the next type
 * either on a click or when the finger is dragged off it. lockButtonControls limits this to one
 * switch per touch. The back button returns the parent menu to ID_MENU, so setParentMenuGame must
 * be called before it is pressed.
 */
package com.weltarel.taumiex.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.weltarel.taumiex.R;
import com.weltarel.taumiex.SoundsDriver;
import com.weltarel.taumiex.TaumiActivity;
import com.weltarel.taumiex.anim.Graphics;

/**
 * Help menu with the control type selection.
 */
public class MenuGameHelp extends TableLayout {
  
  /**  name var to recover / save on shared preferences. */
  public static final String SELECT_JOY = "select_joy";
  
  /**  joy version 1. */
  public static final int SELECT_JOY_VIRTUAL_1 = 1;
  
  /**  joy version 2. */
  public static final int SELECT_JOY_VIRTUAL_2 = 2;
  
  /**  touch screen. */
  public static final int SELECT_JOY_TOUCH_PANEL = 3;
  
  /** The activity. */
  private TaumiActivity activity;
  
  /** The menu game. */
  private MenuGame menuGame;
  
  /** The text. */
  private TextView txt;
  
  /** The help image. */
  private ImageView helpImage;
  
  /** The selected joy. */
  private int selectJoy;
  
  /** The lock button. */
  private boolean lockButtonControls;
  
  /**
   * Instancia un nuevo menu game help.
   *
   * @param context the context
   */
  public MenuGameHelp(Context context) {
    super(context);
  }

  /**
   * Instancia un nuevo menu game help.
   *
   * @param context the context
   * @param attrs the attrs
   */
  public MenuGameHelp(Context context, AttributeSet attrs) {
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
    // The activity has to be set before checkControl, which reads preferences through it.
    this.activity = (TaumiActivity)getContext();
    //check actual control used
    checkControl();
    //set up the views
    addEvents();
    setMinimumHeight(getContext().getResources().getDisplayMetrics().heightPixels);
    // Cleared after the listeners are attached; the touch listener sets it again on each
    // ACTION_DOWN.
    this.lockButtonControls = false;
  }

  /**
   * Adds the events.
   */
  private void addEvents() {

    
    //-------------------------------------------
    //-------------Back Button-------------------
    //-------------------------------------------
    ImageButton backButton = (ImageButton)findViewById(R.id.buttonHelpBack);
    if ( backButton != null ) {
      backButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // Needs menuGame, which is set by setParentMenuGame.
          back();
          Handler hand = activity.getHandler();
          Message msg  = hand.obtainMessage(SoundsDriver.PLAY_CLICK); 
          hand.sendMessage(msg);
        }
      });
      backButton.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_back"));
      MenuGame.setSizeView(backButton, getResources(), "menu_back");
    }
    //-------------------------------------------
    //-------------------------------------------
    //------------Control Switch Button----------
    //-------------------------------------------
    ImageButton helpButton = (ImageButton)findViewById(R.id.menuHelpButton);
    if ( helpButton != null ) {
      helpButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // When a drag off the button has already switched the type during this touch, the click
          // is ignored so the type does not advance twice.
          if ( !lockButtonControls ) {
            // Puts back the normal arrow image that the ACTION_DOWN handler replaced with the
            // pressed one.
            v.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_arrow_right"));
            // Advances selectJoy and saves it before the switch, so the caption and image shown
            // are for the new value.
            saveControl();
            // The mapping is value 1 to nameJoy with menu_helpold, 2 to nameJoyOld with
            // menu_helpscreen, and 3 to nameTouch with menu_helptouch. The ACTION_MOVE branch and
            // the start-up code use the same mapping.
            switch (selectJoy) {
              case SELECT_JOY_VIRTUAL_1:
                txt.setText(getResources().getString(R.string.nameJoy));
                if ( helpImage != null )
                  helpImage.setImageDrawable(Graphics.loadDrawable(getResources(), "menu_helpold"));
                break;
                
              case SELECT_JOY_VIRTUAL_2:
                txt.setText(getResources().getString(R.string.nameJoyOld));
                if ( helpImage != null )
                  helpImage.setImageDrawable(Graphics.loadDrawable(getResources(), "menu_helpscreen"));
                break;               
                
              case SELECT_JOY_TOUCH_PANEL:
                txt.setText(getResources().getString(R.string.nameTouch));
                if ( helpImage != null )
                  helpImage.setImageDrawable(Graphics.loadDrawable(getResources(), "menu_helptouch"));
                break;
            }
            Handler hand = activity.getHandler();
            Message msg  = hand.obtainMessage(SoundsDriver.PLAY_CLICK);
            hand.sendMessage(msg);
          }
        }
      });
      helpButton.setOnTouchListener(new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          // Returns false so the view's own handling, including the click listener above, still
          // receives the events.
          switch ( event.getAction() ) {
            case MotionEvent.ACTION_DOWN:
              v.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_arrow_right_on"));
              // A new press unlocks switching, so each touch can change the type once.
              lockButtonControls = false;
              break;
              
            // A point counts as outside when it lies beyond the view's own bounds. For a 100x60
            // button, x=120 or y=-5 is outside, while x=50, y=30 is inside.
            case MotionEvent.ACTION_MOVE:
              //switching also when the finger moves off the button
              if ( !lockButtonControls )
                if ( (event.getX() < 0 ) || ( event.getX() > v.getWidth() ) ||
                     (event.getY() < 0 ) || ( event.getY() > v.getHeight() ) ) {
                  v.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_arrow_right"));
                  // Locks before switching, so later move events and the click of the same touch
                  // do not advance the type again.
                  lockButtonControls = true;
                  saveControl();
                  switch (selectJoy) {
                    case SELECT_JOY_VIRTUAL_1:
                      txt.setText(getResources().getString(R.string.nameJoy));
                      if ( helpImage != null )
                        helpImage.setImageDrawable(Graphics.loadDrawable(getResources(), "menu_helpold"));
                      break;
                      
                    case SELECT_JOY_VIRTUAL_2:
                      txt.setText(getResources().getString(R.string.nameJoyOld));
                      if ( helpImage != null )
                        helpImage.setImageDrawable(Graphics.loadDrawable(getResources(), "menu_helpscreen"));
                      break;               
                      
                    case SELECT_JOY_TOUCH_PANEL:
                      txt.setText(getResources().getString(R.string.nameTouch));
                      if ( helpImage != null )
                        helpImage.setImageDrawable(Graphics.loadDrawable(getResources(), "menu_helptouch"));
                      break;
                  }
                  Handler hand = activity.getHandler();
                  Message msg  = hand.obtainMessage(SoundsDriver.PLAY_CLICK);
                  hand.sendMessage(msg);
                }
              break;
            }
          return false;
        }
      });
      helpButton.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_arrow_right"));
      MenuGame.setSizeView(helpButton, getResources(), "menu_arrow_right");
    }

    //-------------------------------------------------------------------------
    //------------------------Control Type Image-------------------------------
    //-------------------------------------------------------------------------
    helpImage = (ImageView)findViewById(R.id.menuHelpImg);
    if ( helpImage != null ) {
      // A stored value outside 1..3 matches no case, so the image keeps whatever the layout set.
      switch (selectJoy) {
        case SELECT_JOY_VIRTUAL_1:
          if ( helpImage != null )
            helpImage.setImageDrawable(Graphics.loadDrawable(getResources(), "menu_helpold"));
          break;
          
        case SELECT_JOY_VIRTUAL_2:
          if ( helpImage != null )
            helpImage.setImageDrawable(Graphics.loadDrawable(getResources(), "menu_helpscreen"));
          break;               
          
        case SELECT_JOY_TOUCH_PANEL:
          if ( helpImage != null )
            helpImage.setImageDrawable(Graphics.loadDrawable(getResources(), "menu_helptouch"));
          break;
      }      
      // The view is always sized from the menu_helpscreen graphic, whichever of the three images
      // is shown.
      MenuGame.setSizeView(helpImage, getResources(), "menu_helpscreen");  
    }
    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------
    Typeface font = Typeface.createFromAsset(getContext().getAssets(),"fonts/contb.ttf");
    if ( font != null ) {
      txt = (TextView)findViewById(R.id.menuHelpTextArea);
      if ( txt != null ) {
        txt.setTypeface(font);
        txt.setGravity(Gravity.RIGHT);
        txt.setVisibility(View.VISIBLE);
        switch (selectJoy) {
          case SELECT_JOY_VIRTUAL_1:
            txt.setText(getResources().getString(R.string.nameJoy));
            break;
            
          case SELECT_JOY_VIRTUAL_2:
            txt.setText(getResources().getString(R.string.nameJoyOld));
            break;               
            
          case SELECT_JOY_TOUCH_PANEL:
            txt.setText(getResources().getString(R.string.nameTouch));
            break;
        }
      }
    }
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
   * Back.
   */
  public void back() {
    // Switches the parent container back to the main menu state.
    menuGame.setState(MenuGame.ID_MENU);
  }
  
  /**
   * Gets the selected control.
   *
   * @return selected control
   */
  public int getSelectJoy() {
    return this.selectJoy;
  }

  /**
   * Check control.
   */
  private void checkControl() {
    // Activity.getPreferences gives a preferences file private to this activity. When nothing is
    // stored yet the default is SELECT_JOY_TOUCH_PANEL, so the first switch goes to
    // SELECT_JOY_VIRTUAL_1.
    SharedPreferences settings  = activity.getPreferences(Context.MODE_PRIVATE);
    this.selectJoy              = settings.getInt(SELECT_JOY, SELECT_JOY_TOUCH_PANEL);
  }
    
  /**
   * Switches to the next control type and saves it.
   */
  private void saveControl() {
    // Cycles through 1, 2 and 3 and wraps around. For example, 2 becomes 3, and 3 goes to 4 and is
    // reset to 1.
    this.selectJoy++;
    if ( this.selectJoy > SELECT_JOY_TOUCH_PANEL )
      this.selectJoy = SELECT_JOY_VIRTUAL_1;
    //--------------------------
    SharedPreferences settings  = activity.getPreferences(Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();
    editor.putInt(SELECT_JOY, this.selectJoy);
    // commit writes the value synchronously, so the new choice is stored before the click sound is
    // queued.
    editor.commit();
    //--------------------------

  }

  
}
