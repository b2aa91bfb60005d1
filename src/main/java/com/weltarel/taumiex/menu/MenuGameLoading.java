/*
 * Loading screen shown before a game starts. It fills the screen height and shows a loading label
 * in a bundled font. It also shows a help image picked from the saved joystick preference. After
 * setParentMenuGame, init resets the label and refreshes the help image for the chosen mode, and
 * setCount updates the label with a percentage.
 */
package com.weltarel.taumiex.menu;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.weltarel.taumiex.R;
import com.weltarel.taumiex.TaumiActivity;
import com.weltarel.taumiex.anim.Graphics;

public class MenuGameLoading extends TableLayout {
	
	private MenuGame menuGame;
	private TextView loadTxt;
	private ImageView iv;

	public MenuGameLoading(Context context) {
		super(context);
	}

	public MenuGameLoading(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The minimum height equals the display height in pixels, so the table fills the screen
		// even with few rows.
		int height = getContext().getResources().getDisplayMetrics().heightPixels;
		setMinimumHeight(height);
		
		Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/contb.ttf");
		if(typeface != null) {
			loadTxt = (TextView) this.findViewById(R.id.lodadinTxt);
			if(loadTxt != null) {
				loadTxt.setTypeface(typeface);
				loadTxt.setText(R.string.loading);
			}
			
			iv = (ImageView) this.findViewById(R.id.menuLoadingHelp);
			if(iv != null) {
				// This is the joystick choice saved in the activity's private preferences. With
				// nothing saved it falls back to the touch panel, so the touch help image is
				// shown.
				int select_joy = ((TaumiActivity)getContext()).getPreferences(Context.MODE_PRIVATE).getInt(MenuGameHelp.SELECT_JOY, MenuGameHelp.SELECT_JOY_TOUCH_PANEL);
		        if(select_joy == MenuGameHelp.SELECT_JOY_TOUCH_PANEL)
		        	iv.setImageDrawable(Graphics.loadDrawable(getResources(), "menu_helptouch"));
		        else if(select_joy == MenuGameHelp.SELECT_JOY_VIRTUAL_1)
		        	iv.setImageDrawable(Graphics.loadDrawable(getResources(), "menu_helpscreen"));
		        else
			        iv.setImageDrawable(Graphics.loadDrawable(getResources(), "menu_helpold"));
				// The view is always sized after the menu_helpscreen image, whichever help image
				// was loaded.
				MenuGame.setSizeView(iv, getResources(), "menu_helpscreen");
			}
		}
	}
	
	public void setParentMenuGame(MenuGame parent) { menuGame = parent; }
	public MenuGame getParentMenuGame() { return menuGame; }
	
	public void init() {
		
		if(loadTxt != null)
			loadTxt.setText(R.string.loading);
		// Requires setParentMenuGame to have been called. The game-choice submenu reports whether
		// player-versus-player was chosen.
		MenuGameChoice choice = (MenuGameChoice)menuGame.getUnderMenu(MenuGame.ID_MENU);
		boolean player_vs_player = choice.isPlayerVsPlayer();
		
		int select_joy = ((TaumiActivity)getContext()).getPreferences(Context.MODE_PRIVATE).getInt(MenuGameHelp.SELECT_JOY, MenuGameHelp.SELECT_JOY_TOUCH_PANEL);
        // The touch-panel image is used only outside player-versus-player. With two players, the
        // touch-panel choice falls through to menu_helpscreen.
        if(select_joy == MenuGameHelp.SELECT_JOY_TOUCH_PANEL && !player_vs_player)
        	iv.setImageDrawable(Graphics.loadDrawable(getResources(), "menu_helptouch"));
        else if(select_joy == MenuGameHelp.SELECT_JOY_VIRTUAL_1)
			iv.setImageDrawable(Graphics.loadDrawable(getResources(), "menu_helpold"));
        else
	        iv.setImageDrawable(Graphics.loadDrawable(getResources(), "menu_helpscreen"));
	}
	
	/**
	 * Builds the label from the loading string, the number and a percent sign, e.g. 42 gives the
	 * loading text followed by 42%.
	 */
	public void setCount(int count) {
		
		CharSequence txt = getResources().getString(R.string.loading) + count + "%";
		loadTxt.setText(txt);
	}
	
}
