/*
 * Receiver for touch down, up and move events taken from a MotionEvent.
 */
package com.weltarel.taumiex.players;

import android.view.MotionEvent;

public interface ITouch {
	public void onActionDown(MotionEvent event);
	public void onActionUp(MotionEvent event);
	public void onActionMove(MotionEvent event);
}
