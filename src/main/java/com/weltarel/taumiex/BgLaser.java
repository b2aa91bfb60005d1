/*
 * Paints an animated background: a black fill, then two plasma strips that scroll across an
 * 800-unit-wide field in opposite directions at 2 units per update. Each strip wraps back to its
 * start once it is fully off screen. Positions live in pA and pB and are scaled only when
 * painting.
 */
package com.weltarel.taumiex;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.weltarel.taumiex.anim.Graphics;
import com.weltarel.taumiex.boot.Boot;
import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.shape.Point;

public class BgLaser extends Boot {

	private Bitmap img;
	private Bitmap img2;
	private Point pA, pB;
	private Paint paint;
	
	public BgLaser(Resources res) {
		super(new Point(0, 0), Boots.bg);
		
		img = Graphics.loadImage(res, "plazmo_a_plasma");
		img2 = Graphics.loadImage(res, "plazmo_a_plasma_f");
		pA = new Point(0 - img.getWidth(), 0);
		pB = new Point(400*2, 0);
		paint = new Paint();
		paint.setColor(Color.BLACK);
	}

	@Override
	public void init() {
	}

	@Override
	public void release() {
	}

	@Override
	public void update() {
		pA.move(2, 0);
		// pA starts at -width and wraps back there once it passes 800, so it re-enters from the
		// left edge; pB mirrors this from the right.
		if (pA.getX() > 400*2){
			pA.setX(0 - img.getWidth());
		}
		
		pB.move(-2, 0);
		if (pB.getX() + img.getWidth() < 0){
			pB.setX(400*2);
		}
	}

	@Override
	public void paint(Canvas cv) {
		if (img == null || img2 == null){
			return;
		}
		
		cv.drawRect(0, 0, Graphics.sc_width, Graphics.sc_height, paint);
		
		float x = pA.getX()*Graphics.screen_scale;
		float y = pA.getY()*Graphics.screen_scale;
		float w = img.getWidth();
		// Height is fixed at 480 scaled units while width stays the raw bitmap width, so each
		// strip is stretched vertically only.
		float h = 240*2*Graphics.screen_scale;
		cv.drawBitmap(img, null, new RectF(x,y,x+w,y+h), null);
		x = pB.getX()*Graphics.screen_scale;
		y = pB.getY()*Graphics.screen_scale;
		cv.drawBitmap(img2, null, new RectF(x,y,x+w,y+h), null);		
	}
}
