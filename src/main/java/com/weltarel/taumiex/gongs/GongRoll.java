/*
 * Spinning gong that catches the disk on contact and swings it around its own centre for a short
 * random time, then lets it go. update() keeps the disk's centre on a circle of the gong's radius
 * plus half the disk width. From the third frame of a catch it also turns the disk's velocity by
 * the angle swept between the first two frames; alfaCount and timer order these phases. paint()
 * draws a two-part sprite, tinted by a blink filter that the catch starts and its end clears. The
 * CPU player is put on hold during a catch and released when the timer runs out.
 */
package com.weltarel.taumiex.gongs;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;

import com.weltarel.taumiex.R;
import com.weltarel.taumiex.SoundsDriver;
import com.weltarel.taumiex.anim.Graphics;
import com.weltarel.taumiex.boot.Boot;
import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.dysk.Dysk;
import com.weltarel.taumiex.levels.CoreGames;
import com.weltarel.taumiex.players.PlayerCpu;
import com.weltarel.taumiex.shape.Arc;
import com.weltarel.taumiex.shape.Box;
import com.weltarel.taumiex.shape.Collisions;
import com.weltarel.taumiex.shape.Point;

public class GongRoll extends Boot {

	/**
	 * Blink counter start value; updateBlink() takes 4 off per paint, so one blink cycle lasts 60
	 * paints.
	 */
	public static final float		MAX_BLINK		= 240;

	private Paint					paint;
	private float					blink;
	private boolean					blinking;

	private Handler					hand;

	private Bitmap					imageDown;
	private Bitmap					imageUp;
	private Boot					dysk;

	private PlayerCpu				cpu;
	private double					backAlfa		= 0;
	/**
	 * Catch phase: -1 on the first frame, 0 on the second, 1 for the rest of the catch.
	 */
	private int						alfaCount		= 0;

	/**
	 * Frames left in the current catch; zero means the gong may catch the disk.
	 */
	private int						timer			= 0;

	public GongRoll(CoreGames gm, Resources res, float x, float y, short id) {
		super(new Arc(x, y, 15), id);

		imageDown = Graphics.getImageFromResource(res, "tekno_a_gong_spin");
		imageUp = Graphics.getImageFromResource(res, "tekno_a_gong_top");

		hand = gm.getActivity().getHandler();

		// load sound
		Message msg = hand.obtainMessage(SoundsDriver.LOAD_SOUND,
		    R.raw.s_gong_spin, 0);
		hand.sendMessage(msg);

		init();
	}

	@Override
	public void init() {
		paint = new Paint();
		blink = 0.0f;
		paint.setColorFilter(null);
		setActive(false);
		resetState();
	}

	@Override
	public void release() {
	}

	@Override
	public void update() {
		if (initState()) {
			timer = 0;
			dysk = getBootPool().getBoot(Boots.disk);
			cpu = ((PlayerCpu) getBootPool().getBoot(Boots.taumi_cpu));
		}

		if (dysk != null && dysk.isActive()) {
			Box box = (Box) dysk.getShape();

			// A catch starts only while none is running, so contact during a catch does not
			// restart the timer or the sound.
			if (dysk != null && timer == 0
			    && Collisions.isCollision(getShape(), dysk.getShape())) {

				if (dysk instanceof Dysk) {
					// nie obraca dysk podczas power move
					if (((Dysk) dysk).isPowerMove()) {
						// Returning here leaves timer at 0, so the contact test runs again on the
						// next update.
						return;
					}

					((Dysk) dysk).moveNormal();
				}

				// A catch lasts 40 to 49 frames.
				timer = (int) (Math.random() * 10f) + 40;

				dysk.getSpeed().setR(8.0f);

				alfaCount = -1;

				// start sound
				Message msg = hand.obtainMessage(SoundsDriver.PLAY_SOUND,
				    R.raw.s_gong_spin, 0);
				hand.sendMessage(msg);

				startBlink();
			}

			if (timer > 0) {
				float dysSize = box.getWidth();
				float halfsize = dysSize / 2.0f;

				float sx = box.getX() + halfsize;
				float sy = box.getY() + halfsize;

				Arc p = (Arc) getShape();
				float mx = p.getX();
				float my = p.getY();
				float mr = p.getR() + halfsize;

				float dx = mx - sx;
				float dy = my - sy;

				float dr = FloatMath.sqrt(dx * dx + dy * dy);

				// asin gives -90..90 degrees; for dx > 0 the angle is mirrored into the other
				// half-circle, and negatives are wrapped, giving 0..360. Example: gong at
				// (100,100), disk centre (90,100): dx=10, dy=0, alfa 0 becomes -180, then 180.
				float alfa = (float) Math.toDegrees(Math.asin(dy / dr));

				if (dx > 0) {
					alfa = (dy > 0 ? 180.0f : -180.0f) - alfa;
				}

				if (alfa < 0) {
					alfa += 360.0f;
				}

				// Signed gap to the orbit. Continuing the example with half width 10: mr=25,
				// dr=10, fr=-15, fx=-cos(180°)·-15=-15, fy≈0, so the disk centre moves from x 90
				// to 75, exactly 25 from the gong.
				float fr = (dr - mr);

				float fx = -FloatMath.cos((float) Math.toRadians(alfa)) * fr;
				float fy = FloatMath.sin((float) Math.toRadians(alfa)) * fr;

				box.move(fx, fy);

				// gdy się schowa
				if (dysk instanceof Dysk && ((Dysk) dysk).isHidden()) {
					// A hidden disk ends the catch this frame, because timer drops to 0 just
					// below.
					timer = 1;
				}

				// The first frame records the angle and holds the CPU player; the second turns it
				// into the angle swept per frame; later frames rotate the velocity by that step
				// and keep its length.
				if (alfaCount == -1) {
					alfaCount++;
					backAlfa = alfa;

					if (cpu != null) {
						cpu.waitState();
					}
				} else if (alfaCount == 0) {
					alfaCount++;
					backAlfa = alfa - backAlfa;
				} else if (alfaCount == 1) {
					dr = dysk.getSpeed().getR();
					alfa = (float) (dysk.getSpeed().getAlfa() + backAlfa);

					// The angle is wrapped only once it passes ±360, so it stays within -360..360.
					if (alfa > 360.0) {
						alfa -= 360.0;
					}

					if (alfa < -360.0) {
						alfa += 360.0;
					}
					dysk.getSpeed().setVec(alfa, dr);
				}

				timer--;

				if (timer == 0) {
					stopBlink();
					if (cpu != null) {
						cpu.stopState();
					}
				}
			}
		}
	}

	@Override
	public void paint(Canvas canvas) {
		Point p = getShape();

		float x = p.getX();
		float y = p.getY();

		// The base is drawn 39 left and 23 up of the centre, the top part 23 left and 27 up; only
		// the base uses the blink paint.
		x -= 39;
		y -= 23;

		if (imageDown != null) {
			Graphics.drawBitmap(canvas, imageDown, x, y, paint);
		}

		x += 16;
		y -= 4;

		if (imageUp != null) {
			Graphics.drawBitmap(canvas, imageUp, x, y);
		}

		updateBlink();
	}

	/**
	 * Runs from paint(), so blinking follows the draw rate. Green scale falls from about 20.7 on
	 * the first paint to 1, then jumps back when blink drops under 1; red and blue stay scaled by
	 * 10 and 5.
	 */
	private void updateBlink() {
		if (blinking) {
			if (blink < 1.0f) {
				blink = MAX_BLINK;
			}

			blink -= 4.0f;
			float gf = blink / MAX_BLINK;

			float g = 1.0f + gf * 20;

			ColorMatrix colorMatrix = new ColorMatrix();
			colorMatrix.setScale(10.0f, g, 5.0f, 1.0f);
			paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		}
	}

	private void startBlink() {
		blink = MAX_BLINK;
		blinking = true;
	}

	private void stopBlink() {
		blinking = false;
		paint.setColorFilter(null);
	}
}
