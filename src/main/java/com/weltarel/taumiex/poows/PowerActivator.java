/*
 * Runs an on-screen power button that follows the player. Each update copies the player's position
 * and counts down a show timer. When the timer runs out, the button starts one power drawn at
 * random from one of two stacks, and the two stacks take turns. showPows sets which power is
 * offered and a tint for its icon. A touch inside the radius while the player is in the catch
 * state sends that power to the player as a special move and starts a zoom-out fade.
 */
package com.weltarel.taumiex.poows;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.weltarel.taumiex.anim.AnimEvent;
import com.weltarel.taumiex.anim.Animate;
import com.weltarel.taumiex.anim.Cage;
import com.weltarel.taumiex.anim.Graphics;
import com.weltarel.taumiex.boot.Boot;
import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.players.PlayerUser;
import com.weltarel.taumiex.shape.Arc;
import com.weltarel.taumiex.shape.Point;
import com.weltarel.taumiex.shape.Vector;

import java.util.Stack;

public class PowerActivator extends Boot implements AnimEvent {

	private Animate anims;
	private Bitmap image;
	private Cage cage;

	/**
	 * Power offered by the button: 0 means none, otherwise one of the POW_ constants, and paint
	 * draws the plain icon only while it is nonzero.
	 */
	private short powerId;
	private PlayerUser taumi;
	
	private Paint paint;
	private ColorMatrixColorFilter colorFilter;
	/**
	 * Frames of the zoom-out fade still to draw; a successful touch sets it to ZUUM_TIME and each
	 * paint lowers it by 3, so the fade lasts 40 draws.
	 */
	private float zuumTime;	
	
	/**
	 * Update ticks left before a power is started; -1 means the current countdown has already
	 * fired.
	 */
	private int timeToShow;
	/**
	 * Picks the stack the next power comes from; it flips after each pick so the two stacks take
	 * turns.
	 */
	private boolean flipPowAB;
	private Stack<Boot> powersA = new Stack<Boot>();
	private Stack<Boot> powersB = new Stack<Boot>();
	
	public final static short POW_ZIG = 1;
	public final static short POW_WIR = 2;
	public final static short POW_FAKE= 3;
	
	public final static float ACTIV_R = 60.0f;
	
	public final static int TIME_TO_SHOW = 90;
	public final static float ZUUM_TIME = 120.0f;
	
	/**
	 * Constructor.
	 * @param context
	 * @param res
	 */
	public PowerActivator(Context context, Resources res) {
		// Starts at -100,-100 with radius ACTIV_R until update copies the player's position.
		super(new Arc(-100.0f, -100.0f, ACTIV_R), Boots.power_activator);
		anims = new Animate(context, res, "pow_activator.txt" ,this);
		anims.changeAnims("anim_pc_blue");
		init();
	}
		
	/**
	 * Set time to show.
	 */
	public void showTime() {
		timeToShow = TIME_TO_SHOW;
	}
	
	/**
	 * Set powerId.
	 * @param powerId
	 */
	public void showPows(short powerId) {
		this.powerId = powerId;

		switch(powerId) {
			case POW_ZIG:
				paint = new Paint();
				// Color matrix rows give the output red, green, blue and alpha; this one swaps red
				// and blue and keeps alpha.
				colorFilter = new ColorMatrixColorFilter(new float[] {
					0, 0, 1, 0, 0,
					0, 1, 0, 0, 0,
					1, 0, 0, 0, 0,
					0, 0, 0, 1, 0
				});
				paint.setColorFilter(colorFilter);
				break;
			case POW_FAKE:
				paint = new Paint();
				// Swaps red and green, sets blue to zero and keeps alpha.
				colorFilter = new ColorMatrixColorFilter(new float[] {
					0, 1, 0, 0, 0,
					1, 0, 0, 0, 0,
					0, 0, 0, 0, 0,
					0, 0, 0, 1, 0
				});
				paint.setColorFilter(colorFilter);
				break;
			default:
				// Any other id, POW_WIR included, draws the icon unfiltered.
				paint = null;
				colorFilter = null;
				break;
		}
	}
		
	/**
	 * Touch.
	 * x, y, screen points.
	 */
	public boolean touch(float x, float y) {		
		Arc arc = (Arc)getShape();
		// Offset from the touch to the button centre, with the shape position scaled by
		// Graphics.dpi to match the screen points x and y.
		Vector vec = new Vector(arc.getX() * Graphics.dpi - x,
								   arc.getY() * Graphics.dpi - y);
		// The lookup is retried here in case update has not yet found the player.
		if(taumi == null) taumi = getTaumi();
		if(powerId != 0 && taumi != null && taumi.isStateCatchDysk()
			&& vec.getR() <= ACTIV_R) {
			
			switch (powerId) {
				case POW_ZIG:
					taumi.specialMove(POW_ZIG);
					break;
				case POW_WIR:
					taumi.specialMove(POW_WIR);
					break;
				default:
					taumi.specialMove(POW_FAKE);
					break;
			}
			
			// Clearing powerId ends the plain draw in paint and hands over to the fade, which
			// still uses the last colorFilter.
			powerId = 0;
			zuumTime = ZUUM_TIME;
			return true;
		}
		return false;
	}	
	
	@Override
	public void init() {
		powerId = 0;
		// Random start, so either stack can fire first.
		flipPowAB = (int)(Math.random() * 2) == 1;
		timeToShow = TIME_TO_SHOW;
		resetState();
	}
	
	@Override
	public void release() {}

	@Override
	public void update() {
		// When initState() reports true, gathers up to three powers into each stack from the boot
		// pool, skipping any the pool lacks.
		if(initState()) {
			taumi = getTaumi();
			Boot pow;
			if((pow = getBootPool().getBoot(Boots.pow_zigA)) != null)
				powersA.push(pow);
			if((pow = getBootPool().getBoot(Boots.pow_failA)) != null)
				powersA.push(pow);
			if((pow = getBootPool().getBoot(Boots.pow_wirlA)) != null)
				powersA.push(pow);
			if((pow = getBootPool().getBoot(Boots.pow_zigB)) != null)
				powersB.push(pow);
			if((pow = getBootPool().getBoot(Boots.pow_failB)) != null)
				powersB.push(pow);
			if((pow = getBootPool().getBoot(Boots.pow_wirlB)) != null)
				powersB.push(pow);
		}
		
		// update X, Y
		if(taumi != null) {
			getShape().setPosition(taumi.getShape().getX(),
								   taumi.getShape().getY());
		}
		
		// show time.
		if(timeToShow > 0) timeToShow--;
		else if(timeToShow == 0) {
			timeToShow = -1;
			// Index drawn in the range 0 up to powersA.size().
			int powAI = (int)(Math.random() * powersA.size());			
			if(!flipPowAB) {
				poowPush(powersA, powAI);
				flipPowAB = true;
			}
			else {
				poowPush(powersB, powAI);
				flipPowAB = false;
			}
		}
		
		
		// animation.
		if(anims != null) anims.update();
	}

		
	@Override
	public void paint(Canvas canvas) {
		
		if(powerId != 0 && image != null) {
			Point p = getShape();
			Graphics.drawBitmap(canvas, image, p.getX() - 9.0f, p.getY() + 14.0f, cage, this.paint);
		}
		else if(zuumTime > 0.0 && image != null) {
			Point p = getShape();
			Paint paint = new Paint();
			// The scale centre sits 27 by 29 units past the bitmap's top-left corner, and both are
			// multiplied by Graphics.screen_scale.
			float cx = (p.getX() + 18.0f) * Graphics.screen_scale;
			float cy = (p.getY() + 43.0f) * Graphics.screen_scale;
			// transp falls from 1 to 0 over the fade; at zuumTime 60 it is 0.5, which gives alpha
			// 127 and scale 2.5, and scale reaches 4 at the end.
			float transp = zuumTime / ZUUM_TIME;
			paint.setAlpha((int) (transp * 255));
			paint.setColorFilter(colorFilter);
			
			// save and restore keep the scale from carrying over into later drawing on the canvas.
			canvas.save();			
			float scale = 1.0f + 3.0f * (1-transp);
			canvas.scale(scale, scale, cx, cy);	
			
			canvas.drawBitmap(
				image,
				(p.getX() - 9.0f) * Graphics.screen_scale,
				(p.getY() + 14.0f) * Graphics.screen_scale,
				paint);
			
			canvas.restore(); 
			
			zuumTime -= 3.0f;
		}
	}
	
	@Override
	public void animEventNextCage(String group, Cage cage, int cageId) {
		// Keeps the current frame for paint; image stays null until the first callback, so nothing
		// is drawn before then.
		this.image = anims.getImage(cage);
		this.cage = cage;
	}

	@Override
	public void animEventEndAnims(String group) {}

	//*********************************************************************************************
	
	private void poowPush(Stack<Boot> powers, int powerIndex) {
		// Takes the chosen power out, starts it with go() and puts it back on top of the stack;
		// every element must be a Power for the cast.
		Boot pow = powers.remove(powerIndex);
		if(pow != null) {
			((Power)pow).go();
			powers.push(pow);
		}
	}
	
	/**
	 * Returns the pool's taumi boot as a PlayerUser, or null when the pool has none.
	 */
	private PlayerUser getTaumi() {
		Boot boot = getBootPool().getBoot(Boots.taumi);
		if(boot != null) return (PlayerUser)boot;
		return null;
	}
	
}
