/*
 * Scrolls one line image across the screen for the menu background. draw stretches it into a
 * full-width horizontal strip and drawFlip turns it into a full-height vertical strip. Each move
 * overload steps the position and wraps it once it passes the caller's limit.
 */
package com.weltarel.taumiex.menu;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.weltarel.taumiex.anim.Graphics;

public class LineMove{

	private Bitmap img;
	/**
	 * x and y are the drawing origin, xi and yi the image's own width and height, and xs and ys
	 * the screen size in pixels, read once in the constructor.
	 */
	private float x, y, xi, yi, xs, ys;
	
	public LineMove(Resources res){
		img = Graphics.loadImage(res, "menu_line");
		
		xs = res.getDisplayMetrics().widthPixels;
		ys = res.getDisplayMetrics().heightPixels;
		
		xi = img.getWidth();
		yi = img.getHeight();

		x = 0;
		y = 0;
	}
	
	public void release(){
		if (img != null){
			img.recycle();
			img = null;
		}
	}
	
	public void draw(Canvas canvas){
		if (img != null) canvas.drawBitmap(img, null, new RectF(x, y, xs + x, y + yi), null);
	}
	
	public void drawFlip(Canvas canvas){
		canvas.save();
		// Rotating by -270 degrees is a quarter turn about (x, y), so a strip laid out along x for
		// the screen height ends up running down the screen, with its thickness yi to the left of
		// x.
		canvas.rotate(-270, x, y);
		canvas.drawBitmap(img, null, new RectF(x, y, x + ys, y + yi), null);
		canvas.restore();
	}
	
	public void move(float yi, float y1){
		y -= 4;
		// The parameters shadow the fields of the same names, so this compares against the
		// caller's limit, not the image height.
		if (y < yi){
			y = y1;
		}
	}
	
	public void move(float xi, float x1, float dx){
		x += dx;
		if (x > xi) x = x1;
	}
	
	public float getXi(){
		return xi;
	}
	
	public float getYi(){
		return yi;
	}
	
	public float getXs(){
		return xs;
	}
	
	public float getYs(){
		return ys;
	}
}
