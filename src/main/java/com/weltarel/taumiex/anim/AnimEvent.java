/*
 * Callbacks Animate fires when it moves to a cage and when an animation wraps to its start.
 */
package com.weltarel.taumiex.anim;

public interface AnimEvent {
	public void animEventNextCage(String animName, Cage currentCage, int cageIndex);
	public void animEventEndAnims(String animName);
}
