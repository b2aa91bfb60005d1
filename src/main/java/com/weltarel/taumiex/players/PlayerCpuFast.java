/*
 * A PlayerCpu variant that keeps the parent's construction but overwrites the inherited SPEED_WALK
 * and SPEED_SLIDE with 4.05 and 13.5; the six-argument constructor also sets slideOff.
 */
package com.weltarel.taumiex.players;

import android.content.res.Resources;

import com.weltarel.taumiex.levels.CoreGames;

public class PlayerCpuFast extends PlayerCpu {
	public PlayerCpuFast(CoreGames gm, String animTxt, Resources res,
			float left, float top) {
		super(gm, animTxt, res, left, top);
		super.SPEED_WALK = 4.05f;
		super.SPEED_SLIDE = 13.5f;
	}
	
	public PlayerCpuFast(CoreGames gm, String animTxt, Resources res,
			float left, float top, boolean slideOff) {
		this(gm, animTxt, res, left, top);
		// Set after this(...) so the speed overrides from the first constructor stay in place.
		super.slideOff = slideOff;
	}
}
