/*
 * Plain data for one animation frame: sheet path, duration in ticks, source rectangle, flip mode
 * and the key of its cut bitmap.
 */
package com.weltarel.taumiex.anim;

public class Cage {

	// flip factors
	public static final int NO_FLIP = 0;
	public static final int FLIP_HORIZONTAL = 1;
	public static final int FLIP_VERTICAL = 2;
	public static final int FLIP_HOR_VERT = 3;

	
	public String bitmapId;
	public String filePath;
	
	public int time;
	
	public int posX;
	public int posY;
	
	public int sizeWidth;
	public int sizeHeight;
	
	public int cageFlip;

}
