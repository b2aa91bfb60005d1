/*
 * Adds a width and height to a point's position; both are set at construction and nothing here
 * changes them.
 */
package com.weltarel.taumiex.shape;

/**
 * Box
 */

public class Box extends Point {
	
	private float width, height;
	
	public Box(float x, float y, float width, float height) {
		super(x, y);
		this.width = width;
		this.height = height;
	}
	
	public float getWidth() {
		return width;
	}
	
	public float getHeight() {
		return height;
	}
		
}
