package com.weltarel.taumiex;

import android.graphics.Canvas;

/**
 * Rozhranie so 4 zakladnymi metodami: start, stop, update a paint.
 */
public interface IState {

	/**
	 * Lifecycle of a state: start and stop bracket the repeated update and paint calls.
	 */
	public void start();

	public void stop();

	public void update();

	public void paint(Canvas c);
}
