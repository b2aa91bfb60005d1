/*
 * Overlap tests between shapes. isCollision treats each shape as a circle, the two box tests
 * compare axis-aligned rectangles, and isCollisionArc compares circles. isCollisionBox and
 * isCollisionArc return the short codes at the bottom to tell the caller what kind of contact was
 * found.
 */
package com.weltarel.taumiex.shape;

import android.util.FloatMath;

/**
 * Collisions
 */

public class Collisions {

	
	public static boolean isCollision(Point shapeA, Point shapeB) {
		if(shapeA == null || shapeB == null) return false;

		// get r, x, y, pointA
		float r = 0.0f;
		float x = shapeA.getX();
		float y = shapeA.getY();
		// A Box is treated as a circle of radius width/2 centred at x + r, y + r, so its height is
		// ignored; any shape that is not a Box is read as an Arc whose x, y is the centre.
		if(shapeA instanceof Box) {
			r = ((Box)shapeA).getWidth() / 2.0f;
			x += r;
			y += r;
		}
		else r = ((Arc)shapeA).getR(); 
		
		// get r, x, y, pointB
		float r2 = 0.0f;
		float x2 = shapeB.getX();
		float y2 = shapeB.getY();
		if(shapeB instanceof Box) {
			r2 = ((Box)shapeB).getWidth() / 2.0f;
			x2 += r2;
			y2 += r2;
		}
		else r2 = ((Arc)shapeB).getR(); 
		
		float dx = x2 - x;
		float dy = y2 - y;
		float sr = FloatMath.sqrt(dx * dx + dy * dy);
		
		// A Box at 0,0 with width 10 gives centre 5,5 and r 5; an Arc at 12,5 with r 3 is 7 away,
		// which is at most 8, so the result is true.
		return sr <= r + r2;
	}
	
	// Check collision Box to Box.
	public static boolean isCollisionBoxToBox(Box mp, Box sp) {
		if(mp != null && sp != null) {
			float mX1 = mp.getX();
			float mY1 = mp.getY();
			float mX2 = mX1 + mp.getWidth();
			float mY2 = mY1 + mp.getHeight();
			
			float sx1 = sp.getX();
			float sy1 = sp.getY();
			float sx2 = sx1 + sp.getWidth();
			float sy2 = sy1 + sp.getHeight();
		
			// Check collision Main to Sub.
			boolean sxa = sx1 >= mX1 && sx1 <= mX2;
			boolean sxb = sx2 >= mX1 && sx2 <= mX2;
			boolean sya = sy1 >= mY1 && sy1 <= mY2;
			boolean syb = sy2 >= mY1 && sy2 <= mY2;
			// True when one of sub's vertical edges and one of its horizontal edges fall within
			// main's ranges, so a corner of sub lies inside main.
			if((sxa || sxb) && (sya || syb)) {
				return true;
			}
			
			// Check collision Sub to Main, or crossing.
			boolean mxa = mX1 >= sx1 && mX1 <= sx2;
			boolean mxb = mX2 >= sx1 && mX2 <= sx2;
			boolean mya = mY1 >= sy1 && mY1 <= sy2;
			boolean myb = mY2 >= sy1 && mY2 <= sy2;
			// Catches a cross shape with no corner inside: main x 0..10, y 0..2 and sub x 4..6, y
			// -5..7 fail the first test, but sxa and mya are true here.
			if((mxa || mxb || sxa || sxb) && (mya || myb || sya || syb)) {
				return true;
			}
			
			return false;
		}
		
		return false;
	}
	
	// Check collision Box to Box.
	public static short isCollisionBox(Box sA, Box sB) {
		// No null check, so both boxes must be non-null.
		float mX1 = sA.getX();
		float mY1 = sA.getY();
		float mX2 = mX1 + sA.getWidth();
		float mY2 = mY1 + sA.getHeight();
		
		float sx1 = sB.getX();
		float sy1 = sB.getY();
		float sx2 = sx1 + sB.getWidth();
		float sy2 = sy1 + sB.getHeight();
		
		// Check collision Main to Sub, Sub to Main or crossing.
		boolean sxa = sx1 >= mX1 && sx1 <= mX2;
		boolean sxb = sx2 >= mX1 && sx2 <= mX2;
		boolean sya = sy1 >= mY1 && sy1 <= mY2;
		boolean syb = sy2 >= mY1 && sy2 <= mY2;
		if((sxa || sxb || (mX1 >= sx1 && mX1 <= sx2)) && (sya || syb || (mY1 >= sy1 && mY1 <= sy2))) {
			float topY = sy2 - mY1;
			float botY = sy1 - mY2;
			// On each axis the smaller of the two signed push-out distances is kept.
			float deltaY = Math.abs(topY) < Math.abs(botY) ? topY : botY;
			
			float leftX = sx2 - mX1;
			float rightX = sx1 - mX2;
			float deltaX = Math.abs(leftX) < Math.abs(rightX) ? leftX : rightX;
			// Returns vertical when the x overlap is smaller and horizontal otherwise, ties
			// included: a main square 0..10 and a sub at x 8..18, y 2..6 give deltaX -2 and deltaY
			// 6, so the result is vertical.
			if(Math.abs(deltaX) < Math.abs(deltaY)) return vertical;
			return horizontal;
		}

		return nothing;
	}

	// Check collision Arc to Arc.
	public static short isCollisionArc(Arc mA, Arc sA) {
		float mx = mA.getX();
		float my = mA.getY();
		float sr = sA.getR();
		
		float sx = sA.getX();
		float sy = sA.getY();
		
		float dx = sx - mx;
		float dy = sy - my;
		float r = FloatMath.sqrt(dx * dx + dy * dy);
		
		// The circles collide when the distance between centres is at most the sum of the radii,
		// so touching edges count.
		if(r <= mA.getR() + sr) {
			float alfa = (float)Math.toDegrees(Math.asin(dy / r));
			if(dx > 0) alfa = (dy > 0 ? 1.0f : -1.0f) * 180 - alfa;
			if(dy < 0) alfa += 180;
			return arc;
		}
		
		return nothing;
	}
	
	
	/**
	 * Result codes for isCollisionBox and isCollisionArc; nothing means no contact.
	 */
	public static final short horizontal = 0x0001;
	public static final short vertical = 0x0002;
	public static final short nothing = 0x0003;
	public static final short arc = 0x0004;
	
}
