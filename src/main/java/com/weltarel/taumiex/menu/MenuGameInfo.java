package com.weltarel.taumiex.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;

import com.weltarel.taumiex.R;
import com.weltarel.taumiex.SoundsDriver;
import com.weltarel.taumiex.TaumiActivity;
import com.weltarel.taumiex.anim.Graphics;

/**
 * Info menu.
 */
public class MenuGameInfo extends TableLayout {

  /** the main activity */
  private TaumiActivity activity;
  
  /** MenuGame */
  private MenuGame menuGame;

  
    /**
     * Instancia un nuevo menu game info.
     *
     * @param context the context
     */
    public MenuGameInfo(Context context) {
      super(context);
    }

    /**
     * Instancia un nuevo menu game info.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public MenuGameInfo(Context context, AttributeSet attrs) {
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
      Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/contb.ttf");
      // When no font is loaded, the info text keeps the typeface and colour from the layout.
      if ( font != null ) {
        //---------------info text-------------------
        TextView textView = (TextView)findViewById(R.id.menuInfoTxt2);
        if ( textView != null ) {
          textView.setTypeface(font);
          textView.setTextColor(Color.WHITE);
        }
      }
      // The context must be a TaumiActivity for the back button's click sound.
      activity = (TaumiActivity)getContext();
    }

    /**
     * Adds the events.
     */
    private void addEvents() {
      ImageButton backButton = (ImageButton)findViewById(R.id.buttonInfoBack);
      if ( backButton != null ) {
        backButton.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            back();
            Handler hand = activity.getHandler();
            Message msg  = hand.obtainMessage(SoundsDriver.PLAY_CLICK);
            hand.sendMessage(msg);
          }
        });
        backButton.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_back"));
        MenuGame.setSizeView(backButton, getResources(), "menu_back");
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
      // Returns to the main menu. setParentMenuGame must have been called first.
      menuGame.setState(MenuGame.ID_MENU);
    }
}
