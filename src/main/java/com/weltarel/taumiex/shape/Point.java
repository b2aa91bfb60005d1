/*
 * Holds a mutable 2D float position that can be set directly, copied from another point, or
 * shifted by deltas or a vector.
 */
package com.weltarel.taumiex.shape;

/**
 * Point
 */

public class Point {
	
	protected float x, y;
	
	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Copies p's coordinates, so later moves of p leave this point unchanged.
	 */
	public Point(Point p) {
		this(p.getX(), p.getY());
	}
	
	public float getX() {
		return x;
	}
	
	public float getY() {
		return y;
	}
	
	public void setX(float x) {
		this.x = x;
	}
	
	public void setY(float y) {
		this.y = y;
	}
	
	public void move(float dx, float dy) {
		x += dx;
		y += dy;
	}
	
	public void move(Vector v) {
		move(v.getX(), v.getY());
	}
	
	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	public void setPosition(Point p) {
		setPosition(p.getX(), p.getY());
	}
		
}
