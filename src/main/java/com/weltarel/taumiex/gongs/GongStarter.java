/*
 * Hatch that raises a randomly chosen gong from the pool and lowers it again, driven by three
 * animations: "gong_anim_up", "gong_anim_stop" as the resting one, and "gong_anim_down". show()
 * starts the rise; when that animation ends, showGong() activates a gong and the hatch returns to
 * rest. hide() starts lowering only from rest with a gong up, and the first frame of lowering
 * deactivates that gong. The gong field is the shared state: non-null means a gong is up, which
 * isShow() reports.
 */
package com.weltarel.taumiex.gongs;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;

import com.weltarel.taumiex.R;
import com.weltarel.taumiex.SoundsDriver;
import com.weltarel.taumiex.anim.AnimEvent;
import com.weltarel.taumiex.anim.Animate;
import com.weltarel.taumiex.anim.Cage;
import com.weltarel.taumiex.anim.Graphics;
import com.weltarel.taumiex.boot.Boot;
import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.levels.CoreGames;
import com.weltarel.taumiex.shape.Arc;
import com.weltarel.taumiex.shape.Point;

public class GongStarter extends Boot implements AnimEvent {

	/**
	 * type is read only by isTypeNormal().
	 */
	public static final int	TYPE_NORMAL			= 1;
	public static final int	TYPE_ROLL_TELEPORT	= 2;

	private Bitmap			image;
	private Animate			anims;
	private Cage			cage;
	private int				type;
	private Handler			hand;

	private Boot			gong;

	public GongStarter(CoreGames gm, Resources res, float x, float y,
	    short id) {
		this(gm, res, x, y, id, TYPE_NORMAL);
	}

	public GongStarter(CoreGames gm, Resources res, float x, float y,
	    short id, int type) {
		// Hit area is a circle of radius 66 around the given point.
		super(new Arc(x, y, 66), id);

		anims = new Animate(gm.getContext(), res, "gong_starter.txt", this);
		this.type = type;

		hand = gm.getActivity().getHandler();

		// load sound
		Message msg = hand.obtainMessage(SoundsDriver.LOAD_SOUND,
		    R.raw.s_hatch_open, 0);
		hand.sendMessage(msg);

		msg = hand.obtainMessage(SoundsDriver.LOAD_SOUND, R.raw.s_hatch_close, 0);
		hand.sendMessage(msg);

		msg = hand.obtainMessage(SoundsDriver.LOAD_SOUND, R.raw.s_gong_on, 0);
		hand.sendMessage(msg);

		init();
	}

	public void show() {
		// The opening sound plays only when changeAnims reports that the animation changed.
		if (anims.changeAnims("gong_anim_up")) {
			// start sound
			Message msg = hand.obtainMessage(SoundsDriver.PLAY_SOUND,
			    R.raw.s_hatch_open, 0);
			hand.sendMessage(msg);
		}
	}

	public void hide() {
		// Lowering is ignored while rising or already lowering, since both leave the resting
		// animation.
		if (gong != null && anims.getAnimsName().equals("gong_anim_stop")) {
			anims.changeAnims("gong_anim_down");

			Message msg = hand.obtainMessage(SoundsDriver.PLAY_SOUND,
			    R.raw.s_hatch_close, 0);
			hand.sendMessage(msg);
		}
	}

	public boolean isTypeNormal() {
		return type == TYPE_NORMAL;
	}

	public boolean isShow() {
		return gong != null;
	}

	@Override
	public void init() {
		anims.changeAnims("gong_anim_stop");

		resetState();
	}

	@Override
	public void release() {
	}

	@Override
	public void update() {
		// Entering a new state drops the reference without deactivating the gong it pointed to.
		if (initState()) {
			gong = null;
		}

		anims.update();
	}

	@Override
	public void paint(Canvas canvas) {
		if (image != null) {
			Point p = getShape();
			Graphics.drawBitmap(canvas, image, p.getX(), p.getY(), cage);
		}
	}

	@Override
	public void animEventNextCage(String animName, Cage cage, int cageIndex) {
		image = anims.getImage(cage);
		this.cage = cage;

		// The gong disappears on the first frame of lowering; gong is null afterwards, so later
		// frames skip this.
		if (gong != null && animName.equals("gong_anim_down")) {
			gong.setActive(false);
			gong = null;
		}
	}

	@Override
	public void animEventEndAnims(String animName) {
		// Callbacks come from anims, which was built with this object as its listener.
		if (animName.equals("gong_anim_up")) {
			showGong();
			anims.changeAnims("gong_anim_stop");

			Message msg = hand.obtainMessage(SoundsDriver.PLAY_SOUND,
			    R.raw.s_gong_on, 0);
			hand.sendMessage(msg);
		} else if (animName.equals("gong_anim_down")) {
			anims.changeAnims("gong_anim_stop");
		}
	}

	/**
	 * Picks arc or roll with equal odds, using the A variant when this starter's id is
	 * gong_starterA and B otherwise; if the pick is not in the pool, the teleport gong of the same
	 * variant is used. Returns false when a gong is already up, true when one was activated, and
	 * false if none was found.
	 */
	private boolean showGong() {
		if (gong == null) {
			// (int)(random*2) is 0 or 1.
			int ran = (int) (Math.random() * 2);

			switch (ran) {
			case 0:
				if (getId() == Boots.gong_starterA) {
					gong = getBootPool().getBoot(Boots.gong_arcA);
				} else {
					gong = getBootPool().getBoot(Boots.gong_arcB);
				}

				if (gong != null) {
					gong.setActive(true);
					return true;
				}
				break;
			case 1:
				if (getId() == Boots.gong_starterA) {
					gong = getBootPool().getBoot(Boots.gong_rollA);
				} else {
					gong = getBootPool().getBoot(Boots.gong_rollB);
				}

				if (gong != null) {
					gong.setActive(true);
					return true;
				}
				break;
			}

			// fallback: teleport gong
			if (getId() == Boots.gong_starterA) {
				gong = getBootPool().getBoot(Boots.gong_teleportA);
			} else {
				gong = getBootPool().getBoot(Boots.gong_teleportB);
			}

			if (gong != null) {
				gong.setActive(true);
			}
		} else {
			return false;
		}

		return gong != null;
	}

}
