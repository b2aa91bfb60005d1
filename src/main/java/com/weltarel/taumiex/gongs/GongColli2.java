/*
 * Moves a bumper back and forth along Y: each update steps an offset, reverses at the ends, then
 * sets the shape's Y before running the base update.
 */
package com.weltarel.taumiex.gongs;

import android.content.res.Resources;

import com.weltarel.taumiex.levels.CoreGames;

/**
 * Plazmo A bumper: travels out from its wall by range and back,
 * bouncing the disc.
 */
public class GongColli2 extends GongColli {

	public static final float	SPEED	= 1.0f;

	private float				firstY;
	private float				range;
	private float				offset;
	private float				speed;

	public GongColli2(CoreGames gm, Resources res, float x, float y,
	    float range, short id) {
		super(gm, res, x, y, id, "plazmo_a_gong", null);

		firstY = y;
		this.range = range;
	}

	@Override
	public void init() {
		super.init();
		offset = 0;
		speed = SPEED;
		setActive(true);
	}

	@Override
	public void update() {
		offset += speed;
		// With range -3 the offset runs 1, 2, 3 (flip), then 2, 1, 0 (flip), so Y swings between
		// firstY and firstY-3.
		if (offset >= Math.abs(range) || offset <= 0) {
			speed = -speed;
		}
		getShape().setY(firstY + Math.signum(range) * offset);

		super.update();
	}
}
