package com.weltarel.taumiex.gongs;

import android.content.res.Resources;

import com.weltarel.taumiex.levels.CoreGames;

/**
 * Plazmo B bumper: a fixed gong that bounces the disc.
 */
public class GongColli3 extends GongColli {

	public GongColli3(CoreGames gm, Resources res, float x, float y, short id) {
		super(gm, res, x, y, id, "plazmo_b_gong", null);
	}

	@Override
	public void init() {
		super.init();
		setActive(true);
	}
}
