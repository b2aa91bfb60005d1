/*
 * Hosts one menu screen at a time: each screen is inflated once in init, gets a back reference
 * through setParentMenuGame, and setState swaps it in as the only child. The state field decides
 * three things together: which child is shown, what background dispatchDraw paints under it, and
 * which screen back() forwards to. A BgAnimate thread only calls postInvalidate every 50 ms; the
 * background bitmap and the two LineMove strips are drawn and advanced on the UI thread inside
 * dispatchDraw. Screen changes and sound cues go out as messages through the activity's Handler.
 */
package com.weltarel.taumiex.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.weltarel.taumiex.R;
import com.weltarel.taumiex.SoundsDriver;
import com.weltarel.taumiex.TaumiActivity;
import com.weltarel.taumiex.anim.Graphics;
import com.weltarel.taumiex.shape.Vector;

public class MenuGame extends LinearLayout{

	public static final int ID_INTRO 		= 0;
	public static final int ID_MENU 		= 1;
	public static final int ID_INFO 		= 7;
	public static final int ID_HELP 		= 8;
	public static final int ID_LEVEL_CONFIG = 9;
	public static final int ID_QUICK 		= 13;
	public static final int ID_LOADING      = 14;
	public static final int ID_CONTINUE		= 15;
	public static final int ID_GAME			= 16;
	public static final int ID_LOGO 		= 6;
	
	/**
	 * Handler from the activity; banner and click messages are sent through it.
	 */
	private Handler hand;
	
	private MenuGameIntro viewIntro;
	private MenuGameChoice viewMenu;
	private MenuGameLogo viewLogo;
	private MenuGameLoading viewLoading;
	private MenuGameContinue viewContinue;
	private MenuGameInfo viewInfo;
	private MenuGameHelp viewHelp;
	private MenuGameLevelConfig viewLevelConfig;
	private MenuGameQuic viewQuick;
	
	/**
	 * One of the ID_ constants; set only by setState.
	 */
	private int state;
	
	private BgAnimate bgAnim;
	
	public MenuGame(Context context){
		super(context);
		init(context);
	}
	
	private void init(Context context){
		
		LayoutInflater in = ((TaumiActivity)getContext()).getLayoutInflater();
		
		viewIntro 		= (MenuGameIntro)in.inflate(R.layout.intro, null);
		viewMenu 		= (MenuGameChoice)in.inflate(R.layout.menu, null);
		viewInfo 		= (MenuGameInfo)in.inflate(R.layout.info, null);
		viewHelp 		= (MenuGameHelp)in.inflate(R.layout.help, null);
		viewLevelConfig = (MenuGameLevelConfig)in.inflate(R.layout.level_config, null);
		viewQuick 		= (MenuGameQuic)in.inflate(R.layout.quic_menu, null);
		viewLogo        = (MenuGameLogo)in.inflate(R.layout.weltarel, null);
		viewLoading     = (MenuGameLoading)in.inflate(R.layout.loading, null);
		viewContinue    = (MenuGameContinue)in.inflate(R.layout.continue_game, null);

		viewIntro.setParentMenuGame(this);
		viewLevelConfig.setParentMenuGame(this);
		viewMenu.setParentMenuGame(this);
		viewQuick.setParentMenuGame(this);
		viewHelp.setParentMenuGame(this);
		viewInfo.setParentMenuGame(this);
		viewLogo.setParentMenuGame(this);
		viewLoading.setParentMenuGame(this);
		viewContinue.setParentMenuGame(this);
		
		hand = ((TaumiActivity)context).getHandler();
		
		// Startup always shows the logo screen first.
		setState(ID_LOGO);
	}

	@Override
	protected void dispatchDraw(Canvas canvas){
		
		// ID_GAME has no case, so only the children are drawn, over nothing.
		switch (state){
			
			case MenuGame.ID_INTRO:
			case MenuGame.ID_MENU:
			case MenuGame.ID_INFO:
			case MenuGame.ID_HELP:
			case MenuGame.ID_LEVEL_CONFIG:
			case MenuGame.ID_LOADING:
				// Until startBgAnim has run these screens get no painted background.
				if (bgAnim != null) bgAnim.draw(canvas);
				break;
				
			case MenuGame.ID_QUICK:
				viewQuick.drawBg(canvas);
				break;
				
			case MenuGame.ID_LOGO:
				Paint p = new Paint();
				p.setColor(Color.WHITE);
				canvas.drawRect(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), p);
				break;
				
			case MenuGame.ID_CONTINUE:
				viewContinue.drawBg(canvas);
				break;
		}
		
		// The background comes first so the current screen's child views draw on top of it.
		super.dispatchDraw(canvas);
	}
	
	/**
	 * Counts arriving while another screen is shown are dropped.
	 */
	public void setLoadingCount(int count){
		if (state == ID_LOADING && viewLoading != null)
			viewLoading.setCount(count);
	}
	
	public void setState(int newState){
		
		// A value matching no case changes neither state nor the shown view.
		switch (newState){

			case ID_MENU:
				state = newState;
				changeView(viewMenu);
				
				if (hand != null){
					hand.sendEmptyMessage(TaumiActivity.BANNER_SHOW);
				}
				
				// Reaching the menu discards the intro and logo screens for good, so after this
				// getUnderMenu returns null for ID_INTRO and ID_LOGO.
				if (viewIntro != null){
					viewIntro.removeAllViews();
					viewIntro.release();
					viewIntro = null;
				}
				
				if (viewLogo != null){
					viewLogo.removeAllViews();
					viewLogo = null;
				}
				
				Runtime.getRuntime().gc();
				
				break;
				
			case ID_INTRO:
				state = newState;
				changeView(viewIntro);
				break;
				
			case ID_HELP:
				state = newState;
				changeView(viewHelp);
				break;
				
			case ID_LEVEL_CONFIG:
				state = newState;
				
				// Runs before the level screen is swapped in, handing it the menu screen so it can
				// read choices made there, such as player versus player.
				viewLevelConfig.checkChoice(viewMenu);
				
				if (hand != null) hand.sendEmptyMessage(TaumiActivity.BANNER_LEFT);
				changeView(viewLevelConfig);
				break;
				
			case ID_INFO:
				state = newState;
				changeView(viewInfo);
				break;
				
			case ID_QUICK:
				state = newState;
				changeView(viewQuick);
				break;

			case ID_LOADING:
				state = newState;
				changeView(viewLoading);
				break;
				
			case ID_LOGO:
				state = newState;
				changeView(viewLogo);
				break;
				
			// Only the state changes; the current child view stays in place.
			case ID_GAME:
				state = newState;
				break;
				
			case ID_CONTINUE:
				state = newState;
				changeView(viewContinue);
				break;
		}
	}
	
	public void destroy(){
		stopBgAnim();
	}
	
	public void back(){
		
		switch (state){
			
			case ID_MENU:
				viewMenu.back();
				break;
				
			case ID_HELP:
				viewHelp.back();
				break;
				
			case ID_LEVEL_CONFIG:
				viewLevelConfig.back();
				break;
				
			case ID_INFO:
				viewInfo.back();
				break;
				
			case ID_QUICK:
				viewQuick.back();
				break;
				
			case ID_INTRO:
				viewIntro.back();
				break;
		}
		
		// The click is sent for every state, including those with no screen to forward back() to.
		Message msg = hand.obtainMessage(SoundsDriver.PLAY_CLICK);
		hand.sendMessage(msg);
	}
	
	public int getState(){
		return state;
	}
	
	/**
	 * Returns null for ID_GAME, for unknown ids, and for the intro and logo after the menu has
	 * been reached.
	 */
	public View getUnderMenu(int state){
		
		View res = null; 
		
		switch (state){
			
			case ID_INTRO:
				res = viewIntro;
				break;
				
			case ID_MENU:
				res = viewMenu;
				break;
				
			case ID_LOGO:
				res = viewLogo;
				break;
				
			case ID_HELP:
				res = viewHelp;
				break;
				
			case ID_QUICK:
				res = viewQuick;
				break;
				
			case ID_INFO:
				res = viewInfo;
				break;
				
			case ID_LOADING:
				res = viewLoading;
				break;
				
			case ID_LEVEL_CONFIG:
				res = viewLevelConfig;
				break;
				
			case ID_CONTINUE:
				res = viewContinue;
				break;
			
		}
		
		return res;
	}
	
	public void startBgAnim(){
		
		// Calling this again while a thread already exists does nothing.
		if (bgAnim == null){
			bgAnim = new BgAnimate(getContext());
			bgAnim.setPriority(Thread.NORM_PRIORITY);
			bgAnim.start();
		}
	}
	
	public void stopBgAnim(){
		if (bgAnim != null){
			// exit blocks until the thread has finished, so clearing the field afterwards lets a
			// later startBgAnim create a new thread.
			bgAnim.exit();
			bgAnim = null;
		}
	}
	
	private synchronized void changeView(View view){
		try{
			removeAllViews();
			addView(view);
		}catch(Exception e){
		}
	}
	
	public static void setSizeView(ImageView imageView, Resources res, String graphics){
		Vector v = Graphics.getBitmapBounds(res, graphics);
		if (v != null){
			// The view must sit in a TableRow; other layout params types make this cast throw.
			TableRow.LayoutParams params = (TableRow.LayoutParams)imageView.getLayoutParams();
			imageView.setMinimumWidth((int)v.getX());
			imageView.setMinimumHeight((int)v.getY());
			imageView.setMaxWidth((int)v.getX());
			imageView.setMaxHeight((int)v.getY());
			params.width = (int)v.getX();
			params.height = (int)v.getY();
			// Min, max and layout size are all pinned to the bitmap's bounds, and weight 0 keeps
			// the row from stretching the view. If no bounds are found nothing is changed.
			params.weight = 0f;
		}
	}
	
	/**
	 * Timer thread for the animated background; its resources are created in run and freed in exit
	 * once the thread has ended.
	 */
	class BgAnimate extends Thread{
		
		public static final int SLEEP = 50;
		private boolean action;
		private Bitmap bgBitmap;
		private Context cnt;
		private LineMove vLine, hLine;
		
		public BgAnimate(Context cnt){
			super("Bg anim");
			action = true;
			this.cnt = cnt;
		}
		
		/**
		 * The bitmaps are built on this thread, so until run reaches the loop, draw finds null
		 * fields and skips them.
		 */
		public void run(){

			bgBitmap = createBg();
			vLine = new LineMove(cnt.getResources());
			hLine = new LineMove(cnt.getResources());
			
			while (action){
				postInvalidate();
				
				try{
					sleep(SLEEP);
				}catch (InterruptedException ie){}
			}
		}
		
		public void exit(){
			action = false;
			boolean right = true;
			
			// join is retried after each interrupt, so the resources below are only freed once run
			// has returned.
			while (right){
				try{
					this.join();
					right = false;
				}catch(InterruptedException inE){}
			}
			
			if (bgBitmap != null){
				// The lock matches the one in draw, so recycling cannot happen while a frame is
				// drawing this bitmap.
				synchronized (bgBitmap){
					bgBitmap.recycle();
					bgBitmap = null;
				}
			}
			
			if (vLine != null) vLine.release();
			if (hLine != null) hLine.release();
		}
		
		public void draw(Canvas canvas){
			
			if (bgBitmap != null){
				synchronized (bgBitmap){
					// The small background is stretched over the whole canvas.
					canvas.drawBitmap(bgBitmap, null, new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), null);
				}
			}
			
			if (vLine != null){
				vLine.draw(canvas);
				// Each frame draws first, then moves the strip up 4 px. With an image 10 px high
				// it goes 0, -4, -8, -12, and since -12 < -10 it jumps to the bottom, at y =
				// screen height.
				vLine.move(-vLine.getYi(), vLine.getYs());
			}
			
			if (hLine != null){
				hLine.drawFlip(canvas);
				// Moves the vertical strip right 4 px per frame. It wraps to 0 only past screen
				// width plus image height, when even its left edge at x - yi is off screen; on a
				// 480 px screen with a 10 px image that is x = 492.
				hLine.move(hLine.getXs() + hLine.getYi(), 0, 4);
			}
		}
		
		private Bitmap createBg(){

			Bitmap bmp = null, bg = null;
			
			try{
				// The background is kept as a small 150 x 90 RGB_565 copy and scaled up at draw
				// time.
				bmp = Bitmap.createBitmap(150, 90, Bitmap.Config.RGB_565);
				bg = Graphics.getBitmapFromGraphics(getResources(), "menu_background");
				Canvas canvas = new Canvas(bmp);
				canvas.drawBitmap(bg, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
			}catch(OutOfMemoryError oome){
				// On running out of memory both bitmaps are recycled and null is returned, so the
				// menu runs with no background image.
				if (bg != null && !bg.isRecycled()) bg.recycle();
				if (bmp != null && !bmp.isRecycled()) bmp.recycle();
				bmp = null;
			}
			
			return bmp;
		}
	}
}
