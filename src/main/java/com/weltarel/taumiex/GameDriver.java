/*
 * A state machine for on-screen banners around a match: a start banner, a winner banner for each
 * side and a two-part time-out banner. Each state runs its one-time setup when initState() reports
 * it as new. update then moves x, y or offset, and paint derives the drawing rectangle from them.
 * Every state ends with setActive(false), and the start state first asks the pool's DyskStarter to
 * throw the disk. winLeft, winRight and timeOut switch the state and reactivate it.
 */
package com.weltarel.taumiex;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.weltarel.taumiex.anim.Graphics;
import com.weltarel.taumiex.boot.Boot;
import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.dysk.DyskStarter;
import com.weltarel.taumiex.shape.Point;

public class GameDriver extends Boot {

	public final static int STATE_START = 1;
	public final static int STATE_LOSE = 2;
	public final static int STATE_WIN = 3;
	public final static int STATE_TIME_OUT = 4;
	
	private Bitmap imgStart, imgLose, imgWin, imgTimeUp, imgTimeDown;
	private float x, y, x2, y2;
	private float w, h;
	private float offset;
	private int time;
	private boolean flipFlop;
	private boolean timeOutWin;
	
	public static final float X_SPEED = -25;

	public GameDriver(Resources res) {
		super(new Point(0, 0), Boots.game_starter);
		imgStart = Graphics.getImageFromResource(res, "game_start");
		imgLose = Graphics.getImageFromResource(res, "game_rightwon");
		imgWin = Graphics.getImageFromResource(res, "game_leftwon");
		imgTimeUp = Graphics.getImageFromResource(res, "game_time1");
		imgTimeDown = Graphics.getImageFromResource(res, "game_time2");
		init();
	}

	@Override
	public void init() {
		offset = 0;
		time = 0;
		flipFlop = false;
		timeOutWin = false;
		setActive(true);
		setState(STATE_START);
	}

	@Override
	public void release() {
	}

	@Override
	public void update() {
		switch (state) {
		case STATE_START:
			if (initState()) {
				// From 1500 at -25 per update, x reaches 425 after 43 updates. It then crawls at
				// -1.25 for 44 more down to 370 and resumes full speed until -1500.
				x = 1500;
				y = 240;
				offset = 0;
				flipFlop = false;
				time = 0;
			}
			// slow down while passing the middle of the screen
			x += (430f > x && x > 370f ? X_SPEED / 20f : X_SPEED);
			if (x <= -1500) {
				Boot b = getBootPool().getBoot(Boots.dysk_starter);
				if (b != null) {
					DyskStarter ds = (DyskStarter) b;
					ds.throwDysk();
				}
				setActive(false);
			}
			break;
		case STATE_LOSE:
			if (initState()) {
				x = 0;
				y = 240;
				w = 248;
				h = 86;
				offset = 1;
				flipFlop = false;
				time = 0;
			}
			if (!flipFlop && offset > 0.01f) {
				// Starting at 1, 34 multiplications by 0.87 bring offset to about 0.009, which
				// ends the zoom-in. The banner then holds for 50 updates (49 after the decrement
				// below in the same update) before offset is divided back up to 1.
				offset *= 0.87f;
			} else if (!flipFlop) {
				flipFlop = true;
				time = 50;
			}
			if (time <= 0 && flipFlop && offset < 1) {
				offset /= 0.87f;
				if (offset >= 1f){
					setActive(false);
				}				
			} else if (time > 0) {
				--time;
			}
			break;
		case STATE_WIN:
			if (initState()) {
				x = 0;
				y = 240;
				w = 248;
				h = 86;
				offset = 1;
				flipFlop = false;
				time = 0;
			}
			if (!flipFlop && offset > 0.01f) {
				offset *= 0.87f;
			} else if (!flipFlop) {
				flipFlop = true;
				time = 50;
			}
			if (time <= 0 && flipFlop && offset < 1) {
				offset /= 0.87f;
				if (offset >= 1f){
					setActive(false);
				}				
			} else if (time > 0) {
				--time;
			}
			break;
		case STATE_TIME_OUT:
			if (initState()) {
				x = 1500;
				y = 180;
				x2 = -900;
				y2 = 280;
			}
			x += (460f > x && x > 340f ? (X_SPEED / 20f) : X_SPEED);
			// Subtracting the negative speed moves the second image rightwards from -900 at 25 per
			// update, slowing inside 340..460 like the first.
			x2 -= (460f > x2 && x2 > 340f ? (X_SPEED / 20f) : X_SPEED);
			if (x <= -1500) {
				setActive(false);
			}
			break;
		}
	}

	@Override
	public void paint(Canvas cv) {
		float mx, my, mw, mh;
		switch (state) {
		case STATE_START:
			// 124 and 43 are half of 248 by 86, which centers the banner on x, y.
			mx = x - 124;
			my = y - 43;
			
			if (imgStart != null) {
				Graphics.drawBitmap(cv, imgStart, mx, my);
			}
			break;
		case STATE_LOSE:
			// At offset 1 the rectangle is at 0, y, 800 wide and 10 high; at offset 0 it is at
			// 256, y - 43, 248 by 86, the banner's own size.
			mx = 256 - offset*256;
			my = y - (43 - offset*43);
			mw = w + offset*552;
			mh = h - offset*76;

			if (imgLose != null) {
				Graphics.drawBitmap(cv, imgLose, mx, my, mw, mh);
			}
			if (timeOutWin) {
				Graphics.drawBitmap(cv, imgTimeUp, mx, my - imgTimeUp.getHeight(), mw, mh);
			}
			break;
		case STATE_WIN:
			mx = 256 - offset*256;
			my = y - (43 - offset*43);
			mw = w + offset*552;
			mh = h - offset*76;

			if (imgWin != null) {
				Graphics.drawBitmap(cv, imgWin, mx, my, mw, mh);
			}
			if (timeOutWin) {
				Graphics.drawBitmap(cv, imgTimeUp, mx, my - imgTimeUp.getHeight(), mw, mh);
			}
			break;
		case STATE_TIME_OUT:
			if (imgTimeUp != null) {
				Graphics.drawBitmap(cv, imgTimeUp, x - 124, y - 43);
			}
			if (imgTimeDown != null) {
				Graphics.drawBitmap(cv, imgTimeDown, x2 - 124, y2 - 43);
			}
			break;
		}
	}

	public void winLeft(boolean timeOut) {
		timeOutWin = timeOut;
		setState(STATE_WIN);
		setActive(true);
	}

	public void winRight(boolean timeOut) {
		timeOutWin = timeOut;
		setState(STATE_LOSE);
		setActive(true);
	}

	public void timeOut() {
		setState(STATE_TIME_OUT);
		setActive(true);
	}

}
