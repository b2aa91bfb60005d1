/*
 * On-screen joystick contract: touch callbacks, a stop hook, an active-finger query, move and
 * throw mode switches, and canvas drawing.
 */
package com.weltarel.taumiex.players;

import android.graphics.Canvas;
import android.view.MotionEvent;

public interface IJoy {

	public void onActionDown(MotionEvent event);
	public void onActionUp(MotionEvent event);
	public void onActionMove(MotionEvent event);
	public void stop(MotionEvent event);
	
	public boolean isAction();
	
	public void onStateMove();
	public void onStateThrow();
	
	public void paint(Canvas canvas);
}
