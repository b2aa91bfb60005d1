/*
 * Builds the pre-game settings screen: a table of four cycling selectors (arena, control side,
 * points, round time), a back button and a start button. Each selector keeps its current choice
 * inside an enum constant whose next() advances a private index. onFinishInflate wires the
 * buttons, images and label fonts once the XML children exist. Each accepted press posts a
 * click-sound message to the activity's Handler. The start button fades the intro music, hands the
 * four choices to the activity, then fades this view out and the loading screen in, so
 * setParentMenuGame must be called before back or start is used.
 */
package com.weltarel.taumiex.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.weltarel.taumiex.R;
import com.weltarel.taumiex.SoundsDriver;
import com.weltarel.taumiex.TaumiActivity;
import com.weltarel.taumiex.anim.Graphics;

import java.util.Timer;
import java.util.TimerTask;

public class MenuGameLevelConfig extends TableLayout {

	/**
	 * Despite the names, fadeIn runs alpha from 1 to 0 on this view and fadeOut runs 0 to 1 on the
	 * loading screen; both are rebuilt on each start press.
	 */
	private Animation fadeIn;
	private Animation fadeOut;
	private TaumiActivity activity;
	/**
	 * Kept so the start handler and the fadeOut listener can disable and re-enable the same button
	 * across the transition.
	 */
	private ImageButton imgButtonStart;
	private MenuGame menuGame;
	/**
	 * Current choices; each holds an enum constant whose index next() changes in place, so the
	 * value later passed to setGame is the one shown on the label.
	 */
	private TxtAreas areas;
	private TxtControl controls;
	private TxtPoints points;
	private TxtTimes times;
	/**
	 * Per-selector guards: set when a drag out of the arrow has already advanced the value, so the
	 * click listener does not advance it a second time; cleared on the next ACTION_DOWN.
	 */
	private boolean lockAreas;
	private boolean lockControls;
	private boolean lockPoints;
	private boolean lockTimes;

	public MenuGameLevelConfig(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MenuGameLevelConfig(final Context context) {
		super(context);
		init();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addEvents();
		takeFonts();
		// Forces the table to be at least as tall as the whole display, in pixels.
		setMinimumHeight(getContext().getResources().getDisplayMetrics().heightPixels);
		activity = (TaumiActivity) getContext();
		lockAreas = false;
		lockControls = false;
		lockPoints = false;
		lockTimes = false;
	}
	
    /**
     * Sets the default choices: arena index 0, left controls, 5 points, 3 minutes. The enum
     * constants are shared and mutable, so a constant advanced earlier in the process keeps its
     * changed index and the label shows that value instead.
     */
    private void init() {
    	menuGame = null;
    	areas = TxtAreas.elektro;
    	controls = TxtControl.left;
    	points = TxtPoints.five;
    	times = TxtTimes.threeMin;
	}
	
	/**
	 * Looks up each child by id and skips any that is absent; every image is loaded by name
	 * through Graphics and sized by MenuGame.setSizeView.
	 */
	private void addEvents() {
		ImageButton imgButt = (ImageButton) findViewById(R.id.MenuLevelConfigButtonBack);
		if (imgButt != null) {
			imgButt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
                    back();
                    // Sound requests go to the activity as Handler messages rather than direct
                    // calls.
                    Handler hand = activity.getHandler();
                    Message msg = hand.obtainMessage(SoundsDriver.PLAY_CLICK);
                    hand.sendMessage(msg);
				}
			});
			imgButt.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_back"));
			MenuGame.setSizeView(imgButt, getResources(), "menu_back");
		}

		ImageButton imgButtStart = (ImageButton) findViewById(R.id.MenuLevelConfigStart);
		imgButtonStart = imgButtStart;
		if (imgButtStart != null) {
			imgButtStart.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Disabled at once so repeated taps cannot start a second transition; the
					// fadeOut listener re-enables it.
					if (imgButtonStart != null) {
						imgButtonStart.setClickable(false);
					}
					
					// fade the music volume out, then ask for the game music
					new Timer().schedule(
							new TimerTask() {
								// Starts at full volume and drops 0.1 per tick; the Handler
								// receives it scaled to an int near 10 falling toward 0, so the
								// intro fades over about ten 50 ms ticks, roughly half a second.
								private float musicVolume = 1f;
								@Override
								public void run() {
									// Stepping a float by 0.1 may not land exactly on 0, so <=
									// ends the loop either way; that tick cancels the task and
									// asks for the intro music to stop.
									if (musicVolume <= 0) {
										cancel();
										activity.getHandler().sendEmptyMessage(SoundsDriver.STOP_MUSIC_INTRO);
									} else {
										Handler hand = activity.getHandler();
										Message msg = hand.obtainMessage(SoundsDriver.VOLUME_MUSIC_INTRO, (int) (musicVolume * 10), 0);
										hand.sendMessage(msg);
										musicVolume -= 0.1f;
									}
								}								
	                        }, 0, 50);
					
                    // The choices are passed in the order areas, times, points, controls.
                    if (activity != null) {
                        activity.setGame(areas, times, points, controls);
                    }
                    
            		// Fades this menu from opaque to transparent over one second; only when that
            		// ends does the state switch to the loading screen.
            		fadeIn = new AlphaAnimation(1.0f, 0.0f);
                    fadeIn.setDuration(1000);
                    fadeIn.setAnimationListener(new Animation.AnimationListener() {
						
						public void onAnimationStart(Animation animation) { }
						
						public void onAnimationRepeat(Animation animation) { }
						
						public void onAnimationEnd(Animation animation) {
	                        // menuGame must be set by now or this throws NullPointerException.
	                        menuGame.setState(MenuGame.ID_LOADING);
							menuGame.getUnderMenu(MenuGame.ID_LOADING).setAnimation(fadeOut);
						}
					});
                    
                    // Built in the same click, before fadeIn can end, so the fadeIn end listener
                    // finds it assigned.
                    fadeOut = new AlphaAnimation(0.0f, 1.0f);
                    fadeOut.setDuration(1000);
            		fadeOut.setAnimationListener(new Animation.AnimationListener() {
						
						public void onAnimationStart(Animation animation) { }
						
						public void onAnimationRepeat(Animation animation) { }
						
						public void onAnimationEnd(Animation animation) {
	                        // Start becomes clickable again only after the loading screen has
	                        // faded fully in.
	                        if (imgButtonStart != null) {
	                        	imgButtonStart.setClickable(true);
	                        }
						}
					});
            		
            		setAnimation(fadeIn);

                    Handler hand = activity.getHandler();
                    Message msg = hand.obtainMessage(SoundsDriver.PLAY_CLICK);
                    hand.sendMessage(msg);
				}
			});
			imgButtStart.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_bt_start"));
			MenuGame.setSizeView(imgButtStart, getResources(), "menu_bt_start");
		}
		
		ImageView iv = (ImageView) findViewById(R.id.MenuConfigImgArea);
		if (iv != null) {
			iv.setImageDrawable(Graphics.loadDrawable(getResources(), "menu_arena"));
			MenuGame.setSizeView(iv, getResources(), "menu_arena");
		}
		
		ImageButton imgButtArea = (ImageButton) findViewById(R.id.MenuLevelConfigEntArea);
		if (imgButtArea != null) {
			imgButtArea.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A click advances only if the same gesture did not already advance on a
					// drag-out; it also restores the normal arrow image that ACTION_DOWN swapped
					// for the pressed one.
					if (!lockAreas) {
						v.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_arrow_right"));
						// next() steps the index modulo 6, so from 4 (Plazmo A) it goes to 5
						// (Plazmo B) and then back to 0 (Elektro).
						areas.next();
						TextView tv = (TextView) findViewById(R.id.MenuLevelConfigTextArea);
						if (tv != null) {
							tv.setText(areas.toString());
						}
	                    Handler hand = activity.getHandler();
	                    Message msg = hand.obtainMessage(SoundsDriver.PLAY_CLICK);
	                    hand.sendMessage(msg);						
					}
				}
			});
			// Gives drag-out a meaning: leaving the arrow's bounds while pressed advances the
			// value once and sets the lock.
			imgButtArea.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_arrow_right_on"));
						// A new press clears the lock left by any earlier drag.
						lockAreas = false; 
						break;
						
					case MotionEvent.ACTION_MOVE:
						if (!lockAreas) {
							// Event coordinates are relative to the view, so any value outside
							// 0..width or 0..height means the finger has left the arrow, e.g. x =
							// -3 on a 64 px wide button.
							if (event.getX() < 0 || event.getX() > v.getWidth() || event.getY() < 0 || event.getY() > v.getHeight()) {
								v.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_arrow_right"));
								lockAreas = true;
								areas.next();
								TextView tv = (TextView) findViewById(R.id.MenuLevelConfigTextArea);
								if (tv != null) {
									tv.setText(areas.toString());
								}
			                    Handler hand = activity.getHandler();
			                    Message msg = hand.obtainMessage(SoundsDriver.PLAY_CLICK);
			                    hand.sendMessage(msg);						
							}
						}
						break;
					}
					// Returning false lets the button's own touch handling still run, which is
					// what delivers the click to the listener above.
					return false;
				}
			});
			imgButtArea.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_arrow_right"));
			MenuGame.setSizeView(imgButtArea, getResources(), "menu_arrow_right");
		}
		
		ImageView ivControls = (ImageView) findViewById(R.id.menuConView);
		if (ivControls != null) {
			ivControls.setImageDrawable(Graphics.loadDrawable(getResources(), "menu_controls"));
			MenuGame.setSizeView(ivControls, getResources(), "menu_controls");
		}
		
		// Same click and drag-out scheme as the arena arrow, with TxtControl.next toggling between
		// 0 (Left) and 1 (Right).
		ImageButton imgButtControls = (ImageButton) findViewById(R.id.MenuLevelConfigEntControls);
		if (imgButtControls != null) {
			imgButtControls.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!lockControls) {
						v.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_arrow_right"));
						controls.next();
						TextView tv = (TextView) findViewById(R.id.MenuLevelConfigTextControls);
						if (tv != null) {
							tv.setText(controls.toString());
						}
	                    Handler hand = activity.getHandler();
	                    Message msg = hand.obtainMessage(SoundsDriver.PLAY_CLICK);
	                    hand.sendMessage(msg);						
					}
				}
			});
			imgButtControls.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_arrow_right_on"));
						lockControls = false; 
						break;
					case MotionEvent.ACTION_MOVE:
						if (!lockControls) {
							if (event.getX() < 0 || event.getX() > v.getWidth() || event.getY() < 0 || event.getY() > v.getHeight()) {
								v.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_arrow_right"));
								lockControls = true;
								controls.next();
								TextView tv = (TextView) findViewById(R.id.MenuLevelConfigTextControls);
								if (tv != null) {
									tv.setText(controls.toString());
								}
			                    Handler hand = activity.getHandler();
			                    Message msg = hand.obtainMessage(SoundsDriver.PLAY_CLICK);
			                    hand.sendMessage(msg);						
							}
						}
						break;
					}
					return false;
				}
			});
			imgButtControls.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_arrow_right"));
			MenuGame.setSizeView(imgButtControls, getResources(), "menu_arrow_right");
		}

		ImageView ivPoints = (ImageView) findViewById(R.id.menuConPoints);
		if (ivPoints != null) {
			ivPoints.setImageDrawable(Graphics.loadDrawable(getResources(), "menu_points"));
			MenuGame.setSizeView(ivPoints, getResources(), "menu_points");
		}
		
		// Same scheme for the points arrow; TxtPoints.next cycles 0, 1, 2 and back to 0, shown as
		// 5, 7 and 10.
		ImageButton imgButtPoints = (ImageButton) findViewById(R.id.MenuLevelConfigEntPoints);
		if (imgButtPoints != null) {
			imgButtPoints.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!lockPoints) {
						v.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_arrow_right"));
						points.next();
						TextView tv = (TextView) findViewById(R.id.MenuLevelConfigTextPoints);
						if (tv != null) {
							tv.setText(points.toString());
						}
	                    Handler hand = activity.getHandler();
	                    Message msg = hand.obtainMessage(SoundsDriver.PLAY_CLICK);
	                    hand.sendMessage(msg);						
					}
				}
			});
			imgButtPoints.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_arrow_right_on"));
						lockPoints = false; 
						break;
					case MotionEvent.ACTION_MOVE:
						if (!lockPoints) {
							if (event.getX() < 0 || event.getX() > v.getWidth() || event.getY() < 0 || event.getY() > v.getHeight()) {
								v.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_arrow_right"));
								lockPoints = true;
								points.next();
								TextView tv = (TextView) findViewById(R.id.MenuLevelConfigTextPoints);
								if (tv != null) {
									tv.setText(points.toString());
								}			
			                    Handler hand = activity.getHandler();
			                    Message msg = hand.obtainMessage(SoundsDriver.PLAY_CLICK);
			                    hand.sendMessage(msg);						
							}
						}
						break;
					}
					return false;
				}
			});
			imgButtPoints.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_arrow_right"));
			MenuGame.setSizeView(imgButtPoints, getResources(), "menu_arrow_right");
		}
		
		ImageView ivTime = (ImageView) findViewById(R.id.menuConTime);
		if (ivTime != null) {
			ivTime.setImageDrawable(Graphics.loadDrawable(getResources(), "menu_time"));
			MenuGame.setSizeView(ivTime, getResources(), "menu_time");
		}

		// Same scheme for round time, cycling through 1, 3 and 5 minutes.
		ImageButton imgButtTime = (ImageButton) findViewById(R.id.MenuLevelConfigEntTime);
		if (imgButtTime != null) {
			imgButtTime.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!lockTimes) {
						v.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_arrow_right"));
						times.next();
						TextView tv = (TextView) findViewById(R.id.MenuLevelConfigTextRoundTime);
						if (tv != null) {
							tv.setText(times.toString());
						}
	                    Handler hand = activity.getHandler();
	                    Message msg = hand.obtainMessage(SoundsDriver.PLAY_CLICK);
	                    hand.sendMessage(msg);
					}
				}
			});
			imgButtTime.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_arrow_right_on"));
						lockTimes = false;
						break;
					case MotionEvent.ACTION_MOVE:
						if (!lockTimes) {
							if (event.getX() < 0 || event.getX() > v.getWidth() || event.getY() < 0 || event.getY() > v.getHeight()) {
								v.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_arrow_right"));
								lockTimes = true;
								times.next();
								TextView tv = (TextView) findViewById(R.id.MenuLevelConfigTextRoundTime);
								if (tv != null) {
									tv.setText(times.toString());
								}
			                    Handler hand = activity.getHandler();
			                    Message msg = hand.obtainMessage(SoundsDriver.PLAY_CLICK);
			                    hand.sendMessage(msg);
							}
						}
						break;
					}
					return false;
				}
			});
			imgButtTime.setBackgroundDrawable(Graphics.loadDrawable(getResources(), "menu_arrow_right"));
			MenuGame.setSizeView(imgButtTime, getResources(), "menu_arrow_right");
		}
	}
	
	/**
	 * Loads the font asset and applies it to the labels, filling each label from the current enum
	 * choice so the screen starts in step with the values setGame will receive. The separator gets
	 * the font but is hidden; INVISIBLE keeps its layout space.
	 */
	private void takeFonts() {
		
		Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/contb.ttf");
		if (font != null) {
			
			TextView separator = (TextView) findViewById(R.id.ConfigTextSeparator);
			if (separator != null) {
				separator.setTypeface(font);
				separator.setGravity(Gravity.CENTER);
				separator.setVisibility(View.INVISIBLE);
			}
			
			TextView textArea = (TextView) findViewById(R.id.MenuLevelConfigTextArea);
			if (textArea != null) {
				textArea.setTypeface(font);
				textArea.setGravity(Gravity.CENTER);
				textArea.setText(areas.toString());
				textArea.setTextColor(Color.rgb(253, 226, 73));
			}

			TextView textControls = (TextView) findViewById(R.id.MenuLevelConfigTextControls);
			if (textControls != null) {
				textControls.setTypeface(font);
				textControls.setText(controls.toString());
				textControls.setTextColor(Color.rgb(255, 126, 0));
			}

			TextView textPoints = (TextView) findViewById(R.id.MenuLevelConfigTextPoints);
			if (textPoints != null) {
				textPoints.setTypeface(font);
				textPoints.setText(points.toString());
				textPoints.setTextColor(Color.rgb(255, 168, 0));
			}

			TextView textRoundTime = (TextView) findViewById(R.id.MenuLevelConfigTextRoundTime);
			if (textRoundTime != null) {
				textRoundTime.setTypeface(font);
				textRoundTime.setText(times.toString());
				textRoundTime.setTextColor(Color.rgb(255, 218, 13));
			}
		}
	}
	
    /**
     * Returns to the main menu state; needs setParentMenuGame to have been called, since menuGame
     * starts null.
     */
    public void back() {
        menuGame.setState(MenuGame.ID_MENU);
    }

    /**
     * Must be called before the back or start button is used.
     */
    public void setParentMenuGame(MenuGame menuGame) {
        this.menuGame = menuGame;
    }

    /**
     * In player-versus-player mode hides the controls icon, label and arrow; INVISIBLE rather than
     * GONE keeps the table rows in place. Any other choice makes them visible again.
     */
    public void checkChoice(MenuGameChoice choice) {
    	int visibility = View.VISIBLE;
    	if (choice.isPlayerVsPlayer()) {
    		visibility = View.INVISIBLE;
    	}
    	
    	View view; 
    	
    	view = findViewById(R.id.menuConView);
    	if (view != null) {
    		view.setVisibility(visibility);
    	}
    	
    	view = findViewById(R.id.MenuLevelConfigTextControls);
    	if (view != null) {
    		view.setVisibility(visibility);
    	}
    	
    	view = findViewById(R.id.MenuLevelConfigEntControls);
    	if (view != null) {
    		view.setVisibility(visibility);
    	}
    }
    
	/**
	 * Arena selector. The constants only seed the starting index; next() mutates the shared
	 * constant's private index, so every reference to, say, elektro sees the advanced value.
	 */
	public enum TxtAreas {
		elektro (0),
		industrio (1),
		tekno (2),
		retro (3),
		plazmo (4);
		
		private int area;
				
		public static final int ELEKTRO = 0;
		public static final int INDUSTRIO = 1;
		public static final int TEKNO = 2;
		public static final int RETRO = 3;
		public static final int PLAZMO = 4;
		/**
		 * BUBLE gives a sixth index that no constant starts at; next() reaches it, and toString
		 * shows it as Plazmo B.
		 */
		public static final int BUBLE = 5;

		private TxtAreas(int area) {
			this.area = area;
		}

		public void next() {
			// Pre-increment then modulo: index 5 becomes 6 % 6 = 0.
			area = (++area) % 6; 
		}

		public String toString() {
			// The default covers any index outside the cases, though next() keeps it within 0..5.
			String result = "Elektro";
			switch(area) {
			case ELEKTRO:
				result = "Elektro";
				break;
			case INDUSTRIO:
				result = "Industrio";
				break;
			case TEKNO:
				result = "Tekno";
				break;
			case RETRO:
				result = "Retro";
				break;
			case PLAZMO:
				result = "Plazmo A";
				break;
			case BUBLE:
				result = "Plazmo B";
				break;
			}
			return result;
		}
		
		/**
		 * Returns the index, not the ordinal: after two next() calls on elektro, getArea() is 2
		 * while ordinal() is still 0.
		 */
		public int getArea() {
			return area;
		}
	};
	
	/**
	 * Control side selector holding 0 for left and 1 for right in a mutable index.
	 */
	public enum TxtControl {
		left (0),
		right (1);
		
		private int control;
		
		public static final int LEFT = 0;
		public static final int RIGHT = 1;

		private TxtControl(int control) {
			this.control = control;
		}

		/**
		 * Wraps at 2, so right (1) goes back to LEFT (0).
		 */
		public void next() {
			control ++;
			if (control >= 2) {
				control = LEFT;
			}
		}

		public String toString() {
			String result = "Left";
			switch(control) {
			case LEFT:
				result = "Left";
				break;
			case RIGHT:
				result = "Right";
				break;
			}
			return result;
		}						
		
		public int getControl() {
			return control;
		}
	};
	
	/**
	 * Points selector; getPoint returns the 0..2 index and getValue the number it stands for. As
	 * with the others, a constant's name only gives its starting index.
	 */
	public enum TxtPoints {
		five (0),
		seven (1),
		ten (2);
		
		private int point;
        
		public static final int FIVE = 0;
		public static final int SEVEN = 1;
		public static final int TEN = 2;
		
		private TxtPoints(int point) {
			this.point = point;
		}

		/**
		 * Wraps at 3: index 2 goes back to 0.
		 */
		public void next() {
			point ++;
			if (point >= 3) {
				point = FIVE;
			}
		}

		public String toString() {
			String result = "5";
			switch(point) {
			case FIVE:
				result = "5";
				break;
			case SEVEN:
				result = "7";
				break;
			case TEN:
				result = "10";
				break;
			}
			return result;
		}						
		
		public int getPoint() {
			return point;
		}						
		
		/**
		 * Maps the index to the number shown: 0 to 5, 1 to 7, 2 to 10; any other index falls back
		 * to 5.
		 */
		public int getValue() {
			int result = 5;
			switch(point) {
			case FIVE:
				result = 5;
				break;
			case SEVEN:
				result = 7;
				break;
			case TEN:
				result = 10;
				break;
			}
			return result;
		}						
	};
	
	/**
	 * Round-time selector; the default threeMin starts at index 1.
	 */
	public enum TxtTimes {
		oneMin (0),
		threeMin (1),
		fiveMin (2);
		
		private int time;
		
		public static final int ONE_MIN = 0;
		public static final int THREE_MIN = 1;
		public static final int FIVE_MIN = 2;

		private TxtTimes(int time) {
			this.time = time;
		}

		/**
		 * Cycles 0, 1, 2, then back to 0.
		 */
		public void next() {
			time ++;
			if (time >= 3) {
				time = ONE_MIN;
			}
		}

		public String toString() {
			String result = "1 min";
			switch(time) {
			case ONE_MIN:
				result = "1 min";
				break;
			case THREE_MIN:
				result = "3 mins";
				break;
			case FIVE_MIN:
				result = "5 mins";
				break;
			}
			return result;
		}						
		
		public int getTime() {
			return time;
		}						
		
		/**
		 * Converts the index to seconds: 0 to 60, 1 to 180, 2 to 300, so an unadvanced threeMin
		 * gives 180.
		 */
		public int getValue() {
			int result = 60;
			switch(time) {
			case ONE_MIN:
				result = 60;
				break;
			case THREE_MIN:
				result = 180;
				break;
			case FIVE_MIN:
				result = 300;
				break;
			}
			return result;
		}						
	};
}
