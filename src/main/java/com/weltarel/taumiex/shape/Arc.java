/*
 * Circle shape: a Point position plus a radius, read by the collision tests.
 */
package com.weltarel.taumiex.shape;

/**
 * Arc
 */

public class Arc extends Point {
	
	private float r;
	
	public Arc(float x, float y, float r) {
		super(x, y);
		setR(r);
	}
	
	public void setR(float r) {
		this.r = r;
	}
	
	public float getR() {
		return r;
	}
		
}
