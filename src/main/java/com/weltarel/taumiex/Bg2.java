/*
 * Loads a background bitmap once, caching an ARGB_8888 copy in Graphics.imgs under its resource
 * name. Each frame it paints the bitmap at its position plus a horizontally mirrored copy at x =
 * 400. Loading runs only in the constructor; a null load or an OutOfMemoryError leaves img null,
 * so paint draws nothing.
 */
package com.weltarel.taumiex;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.weltarel.taumiex.anim.Graphics;
import com.weltarel.taumiex.boot.Boot;
import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.shape.Point;

public class Bg2 extends Boot {
	
	private Bitmap img;

	public Bg2(Resources res, String imgName, float x, float y) {
		super(new Point(x, y), Boots.bg);
		loadBmp(res, imgName);
	}

	@Override
	public void init() {

	}

	@Override
	public void release() {

	}

	@Override
	public void update() {

	}

	@Override
	public void paint(Canvas cv) {
		if (img != null) {
			Point p = getShape();
			float x = p.getX() * Graphics.screen_scale;
			float y = p.getY() * Graphics.screen_scale;
			
			float w = img.getWidth();
			float h = img.getHeight();
			
			cv.drawBitmap(img, x, y, null);
			
			x = 400 * Graphics.screen_scale;
			
			// mirrored copy of the background
			cv.save();
			// The pivot at x + w/2 flips the copy in place over x..x+w; w and h are unscaled
			// bitmap pixels.
			cv.scale(-1, 1,w/2+x,h/2+y);
			cv.drawBitmap(img, x, y, null);
			cv.restore();
		}
	}

	private void loadBmp(Resources res, String imgName) {
		
		if (Graphics.imgs.containsKey(imgName)) {
			img = Graphics.imgs.get(imgName);
		} else {
			try {
				img = Graphics.loadImage(res, imgName);
				
				if (img == null) {
					return;
				}
			} catch (OutOfMemoryError e) {
				return;
			}

			// redraw into an ARGB_8888 bitmap and cache it
			Bitmap newCutBitmap = Bitmap.createBitmap(img.getWidth(), img.getHeight(),	        	
					Bitmap.Config.ARGB_8888);

			if (newCutBitmap != null) {
				Canvas newCutBitmapCanvas = new Canvas(newCutBitmap);
				newCutBitmapCanvas.drawBitmap(img, 0, 0, null);
				newCutBitmap.prepareToDraw();

				Graphics.imgs.put(imgName, newCutBitmap);
				// The source is recycled only once the copy has been drawn and cached; ARGB_8888
				// keeps the alpha channel.
				img.recycle();
				img = newCutBitmap;
			}
		}
	}
}
