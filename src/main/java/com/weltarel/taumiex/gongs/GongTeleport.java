/*
 * Pair of teleport gongs, A and B, that pass the disk between each other and travel a fixed
 * four-point loop. Each update runs a two-state machine. In STATE_WAIT a gong that touches the
 * disk puts the disk's centre on its partner's centre and switches the partner to STATE_TELEPORT.
 * In STATE_TELEPORT the partner plays the arrival sound and animation and returns to STATE_WAIT
 * only once the disk has left it; since it does not test for capture meanwhile, the disk is not
 * sent straight back. After WAIT_TIME updates, move() walks the gong along its waypoints.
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
import com.weltarel.taumiex.dysk.Dysk;
import com.weltarel.taumiex.levels.CoreGames;
import com.weltarel.taumiex.shape.Arc;
import com.weltarel.taumiex.shape.Box;
import com.weltarel.taumiex.shape.Collisions;
import com.weltarel.taumiex.shape.Point;
import com.weltarel.taumiex.shape.Vector;

public class GongTeleport extends Boot implements AnimEvent {

	/**
	 * Pixels moved per update along the loop.
	 */
	public static final float	SPEED		= 2.0f;
	/**
	 * Number of updates before the gong starts moving.
	 */
	public static final int		WAIT_TIME	= 180;

	public static final int		STATE_WAIT	= 1;
	public static final int		STATE_TELEPORT	= 2;

	private Bitmap				imageDown;
	private Bitmap				imageUp;
	private int					celIndex;
	private Boot				dysk;
	private int					waitTime;

	/**
	 * Waypoints of the loop; B's list is A's shifted by two, so at the same index the gongs head
	 * for opposite corners in the same order.
	 */
	private Vector				cels[];
	private boolean				imgHide;

	private Animate				anims;
	private Bitmap				image;
	private Cage				cage;
	private GongTeleport		toTeleport;

	private float				firstX, firstY;
	private Handler				hand;

	public GongTeleport(CoreGames gm, Resources res, float x, float y,
	    short id) {
		super(new Arc(x, y, 20), id);

		firstX = x;
		firstY = y;

		anims = new Animate(gm.getContext(), res, "teleport.txt", this);

		imageDown = Graphics.getImageFromResource(res, "tekno_a_gong_teleport");
		imageUp = Graphics.getImageFromResource(res, "tekno_a_gong_top");

		hand = gm.getActivity().getHandler();

		// load sound
		Message msg = hand.obtainMessage(SoundsDriver.LOAD_SOUND, R.raw.s_gong_tele, 0);
		hand.sendMessage(msg);

		init();
	}

	@Override
	public void init() {
		imgHide = true;
		waitTime = WAIT_TIME;
		toTeleport = null;
		dysk = null;

		celIndex = 0;
		if (getId() == Boots.gong_teleportA) {
			cels = new Vector[] {
			    new Vector(482, 115),
			    new Vector(482, 325),
			    new Vector(315, 325),
			    new Vector(315, 115)
			};
		} else {
			cels = new Vector[] {
			    new Vector(315, 325),
			    new Vector(315, 115),
			    new Vector(482, 115),
			    new Vector(482, 325)
			};
		}

		// init() puts the gong back at its constructor position and restarts the loop at the first
		// waypoint.
		getShape().setPosition(firstX, firstY);

		anims.changeAnims("anim_teleport_in");
		setState(STATE_WAIT);
		setActive(false);
	}

	@Override
	public void release() {
	}

	@Override
	public void update() {

		switch (state) {
		case STATE_WAIT:
			// Partner lookup: A pairs with B and B with A; toTeleport stays null if the partner is
			// not in the pool, which disables capture.
			if (initState()) {
				if (dysk == null) {
					dysk = getBootPool().getBoot(Boots.disk);
				}

				if (getId() == Boots.gong_teleportA) {
					Boot b = getBootPool().getBoot(Boots.gong_teleportB);
					if (b != null) {
						toTeleport = (GongTeleport) b;
					}
				} else {
					Boot b = getBootPool().getBoot(Boots.gong_teleportA);
					if (b != null) {
						toTeleport = (GongTeleport) b;
					}
				}
			}

			// A disk in power move or hidden is not teleported.
			if (dysk != null && toTeleport != null
			    && !((Dysk) dysk).isPowerMove()
			    && !((Dysk) dysk).isHidden()
			    && Collisions.isCollision(getShape(), dysk.getShape())) {
				Arc c = (Arc) toTeleport.getShape();
				Box box = (Box) dysk.getShape();

				// Centring example: disk width 20 gives half 10, so with the partner at (315,325)
				// the box corner goes to (305,315).
				float half = box.getWidth() / 2;

				box.setPosition(c.getX() - half, c.getY() - half);

				// Only a waiting partner is switched and starts the local animation; if it is
				// already in STATE_TELEPORT, the disk is moved without new sound or animation.
				if (toTeleport != null) {
					switch (toTeleport.state) {
					case STATE_WAIT:
						toTeleport.setState(STATE_TELEPORT);
						anims.changeAnims("anim_teleport_in");
						anims.restart();
						imgHide = false;
						break;
					case STATE_TELEPORT:
						break;
					}
				}
			}
			break;

		case STATE_TELEPORT:
			if (initState()) {
				// start sound
				Message msg = hand.obtainMessage(SoundsDriver.PLAY_SOUND,
				    R.raw.s_gong_tele, 0);
				hand.sendMessage(msg);

				anims.changeAnims("anim_teleport_out");
				anims.restart();
				imgHide = false;
			}

			// The partner stays in STATE_TELEPORT while the disk still overlaps it.
			if (dysk != null && !Collisions.isCollision(getShape(),
			    dysk.getShape())) {
				setState(STATE_WAIT);
			}
			break;
		}

		// The countdown runs in both states, one step per update.
		if (waitTime <= 0) {
			move();
		} else {

			waitTime--;
		}

		anims.update();
	}

	@Override
	public void paint(Canvas canvas) {
		Point p = getShape();

		float x = p.getX();
		float y = p.getY();

		x -= 39;
		y -= 23;

		if (imageDown != null) {
			Graphics.drawBitmap(canvas, imageDown, x, y);
		}

		// The overlay is drawn 42 left and 23 up of the centre, and only while an animation is
		// running.
		if (!imgHide && image != null) {
			// gdy pracuje animacja
			Graphics.drawBitmap(canvas, image, (int) (p.getX() - 42),
			    (int) (p.getY() - 23), cage);
		}

		x += 16;
		y -= 4;

		if (imageUp != null) {
			Graphics.drawBitmap(canvas, imageUp, x, y);
		}
	}

	@Override
	public void animEventNextCage(String animName, Cage cage, int cageIndex) {
		image = anims.getImage(cage);
		this.cage = cage;
	}

	@Override
	public void animEventEndAnims(String animName) {
		imgHide = true;
	}

	/**
	 * Heads at SPEED toward the current waypoint; once within SPEED of it, the index moves on,
	 * wrapping after the fourth, but this frame still steps toward the reached point. Example: at
	 * (482,114) aiming for (482,115), v has length 1 ≤ 2, so the index advances and the gong moves
	 * 2 pixels along +y.
	 */
	private void move() {
		Vector cel = cels[celIndex];

		Vector v = new Vector(cel.getX() - getShape().getX(),
		    cel.getY() - getShape().getY());

		// jak doszedł to nowy cel
		if (v.getR() <= SPEED) {
			celIndex++;

			if (celIndex >= cels.length) {
				celIndex = 0;
			}
		}

		Vector s = getSpeed();
		s.setVec(v.getAlfa(), SPEED);

		getShape().move(s);
	}
}
