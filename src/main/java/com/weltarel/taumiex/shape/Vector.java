/*
 * Two-component vector whose angles are in degrees, used as an offset with a length and a
 * direction. Angles follow screen axes where y grows downward. setVec negates the angle, so 90
 * points to negative y, and getAlfa turns the components back into an angle from 0 up to 360.
 */
package com.weltarel.taumiex.shape;

import android.util.FloatMath;

/**
 * Vector
 */

public class Vector {

	private float dx, dy;
	
	/**
	 * Constructor.
	 * @param v
	 */
	public Vector(Vector v) {
		this(v.getX(), v.getY());
	}

	/**
	 * Constructor.
	 * @param p
	 */
	public Vector(Point p) {
		// Takes the point's position as the components.
		this(p.getX(), p.getY());
	}
	
	/**
	 * Constructor.
	 */
	public Vector() {
		this(1.0f, 0.0f);
	}
	
	/**
	 * Constructor.
	 * @param x
	 * @param y
	 */
	public Vector(float x, float y) {
		this.dx = x;
		this.dy = y;
	}
	
	public void set(Vector v) {
		dx = v.getX();
		dy = v.getY();
	}
	
	/**
	 * Set vector.			 
	 * @param a Alfa.
	 * @param r Radius.
	 */
	public void setVec(float a, float r) {
		// setVec(90, 1) gives dx 0 and dy -1.
		a = (float)-Math.toRadians(a);
		dx = FloatMath.cos(a) * r;
		dy = FloatMath.sin(a) * r;
	}
	
	/**
	 * Set vector.
	 * @param dx
	 * @param dy
	 */
	public void setScal(float dx, float dy) {
		this.dx = dx;
		this.dy = dy;
	}
	
	public void setAlfa(float a) {
		float r = getR();
		// Length is kept; only the angle changes.
		setVec(a % 360.0f, r);
	}

	public void setR(float r) {
		setVec(getAlfa(), r);
	}
	
	public void add(Vector v) {
		add(v.dx, v.dy);
	}
	
	public void add(float x, float y) {
		dx += x;
		dy += y;
	}
	
	public void addAlfa(float a) {
		float r = getR();
		float a2 = getAlfa();
		a2 += a;
		// Wraps only once, so a sum outside -360..720 stays out of range when it reaches setVec.
		if(a2 > 360.0)
			a2 -= 360.0;
		else if(a2 < 0.0f)
			a2 += 360.0;
		setVec(a2, r);
	}
	
	public void addR(float r) {
		float r2 = getR();
		float a = getAlfa();
		setVec(a, r2 + r);
	}
	
	public void mult(float val) {
		dx *= val;
		dy *= val;
	}
	
	/**
	 * Scalar.
	 * @param v
	 * @return
	 */
	public float scalarMult(Vector v) {
		return dx * v.getX() + dy * v.getY();
	}
	
	/**
	 * Alfa.
	 * @return Alfa.
	 */
	public float getAlfa() {
		float r = FloatMath.sqrt(dx * dx + dy * dy);
		// A zero vector reports angle 0, so setR on it points along positive x.
		if(r == 0.0f) return 0.0f;
		
		// Examples: 0,-1 gives 90; -1,0 gives 180 through the dx < 0 branch; 0,1 gives -90, which
		// becomes 270.
		float alfa = (float)Math.toDegrees(Math.asin(-dy / r));
		if(dx < 0.0f) alfa = (dy > 0.0f ? -1.0f : 1.0f) * 180.0f - alfa;
		if(alfa < 0.0f) alfa += 360.0f;
		if(alfa == -0.0f) alfa = 0.0f;
		
		return alfa;
	}
	
	/**
	 * Radius.
	 * @return Radius.
	 */
	public float getR() {
		return FloatMath.sqrt(dx * dx + dy * dy);
	}
	
	public float getX() {
		return dx;
	}
	
	public float getY() {
		return dy;
	}
	
	/**
	 * Normalize. Divide to modul.
	 */
	public void normalize() {
		float r = getR();
		dx /= r;
		dy /= r;		
	}
	
	/**
	 * Returns a new vector and leaves this one unchanged.
	 */
	public Vector negation() {
		return new Vector(-dx, -dy);
	}
	
	/**
	 * Standard rotation matrix; with y pointing down, this lowers getAlfa by a, so 1,0 rotated by
	 * 90 becomes 0,1 with angle 270.
	 */
	public void rotate(float a) {
		a = (float)Math.toRadians(a);
		float rcos = FloatMath.cos(a);
		float rsin = FloatMath.sin(a);
		float oldDx = dx;
		dx = oldDx * rcos - dy * rsin;
		dy = oldDx * rsin + dy * rcos;
	}
	
	public boolean isNull() {
		// Exact zero test with no tolerance.
		return dx == 0.0f && dy == 0.0f;
	}
	
}
