/*
 * A round gong that bounces the moving disc. Each update checks whether the disc is moving and
 * overlaps the gong. If so, it turns the disc's velocity to point from the gong's centre toward
 * the disc's centre, keeps its speed, and puts the disc just outside the circle. It also asks the
 * activity's handler to play the bounce sound that the constructor loaded. The gong starts
 * inactive, and its sprite is drawn from one or two images.
 */
package com.weltarel.taumiex.gongs;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;

import com.weltarel.taumiex.R;
import com.weltarel.taumiex.SoundsDriver;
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

/**
 * Gong that bounces the disc; in Tekno the gong starter shows it.
 */
public class GongColli extends Boot {

	private Bitmap					imageDown;
	private Bitmap					imageUp;
	/**
	 * Fetched once from the pool after resetState and reused on later updates.
	 */
	private Boot					dysk;

	private Handler					hand;

	public GongColli(CoreGames gm, Resources res, float x, float y, short id) {
		this(gm, res, x, y, id, "tekno_a_gong_bounce", "tekno_a_gong_top");
	}

	protected GongColli(CoreGames gm, Resources res, float x, float y,
	    short id, String down, String up) {
		// The Arc's position is the gong's centre, and its radius of 20 is the size of the hit
		// circle.
		super(new Arc(x, y, 20), id);

		imageDown = Graphics.getImageFromResource(res, down);
		if (up != null) {
			imageUp = Graphics.getImageFromResource(res, up);
		}

		hand = gm.getActivity().getHandler();

		// load sound
		Message msg = hand.obtainMessage(SoundsDriver.LOAD_SOUND, R.raw.s_gong_bounce, 0);
		hand.sendMessage(msg);

		init();
	}

	@Override
	public void init() {
		setActive(false);
		resetState();
	}

	@Override
	public void release() {
	}

	@Override
	public void update() {
		if (initState()) {
			dysk = getBootPool().getBoot(Boots.disk);
		}

		// A disc that is not moving, such as one being held, passes through.
		if (dysk != null && ((Dysk) dysk).isMove()
		    && Collisions.isCollision(getShape(), dysk.getShape())) {
			Arc me = (Arc) getShape();
			Box box = (Box) dysk.getShape();
			// The disc's centre is taken as its corner plus half its width on both axes.
			float half = box.getWidth() / 2;

			// the disc goes away from the centre of the gong
			Vector out = new Vector(box.getX() + half - me.getX(),
			    box.getY() + half - me.getY());
			// Only the direction changes; getR keeps the speed the disc had.
			dysk.getSpeed().setVec(out.getAlfa(), dysk.getSpeed().getR());

			// and is set outside it
			out.setVec(out.getAlfa(), me.getR() + half + 1);
			// The gong's radius plus half the disc plus one pixel: with the disc's centre 10 px to
			// one side of the centre, the offset becomes 20 + 13.5 + 1 = 34.5 px that way for a
			// 27-px-wide box. The disc then ends one pixel clear of the circle, so the next frame
			// does not hit it again.
			box.setPosition(me.getX() + out.getX() - half,
			    me.getY() + out.getY() - half);

			// start sound
			Message msg = hand.obtainMessage(SoundsDriver.PLAY_SOUND, R.raw.s_gong_bounce, 0);
			hand.sendMessage(msg);
		}
	}

	@Override
	public void paint(Canvas canvas) {
		Point p = getShape();

		float x = p.getX();
		float y = p.getY();

		// The sprite is offset from the centre; the top image is drawn 16 px right of and 4 px
		// above the base image.
		x -= 39;
		y -= 23;

		if (imageDown != null) {
			Graphics.drawBitmap(canvas, imageDown, x, y);
		}

		x += 16;
		y -= 4;

		if (imageUp != null) {
			Graphics.drawBitmap(canvas, imageUp, x, y);
		}
	}
}
