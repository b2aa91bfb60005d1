/*
 * Drives a user-controlled player as a state machine: the action methods and colliDysk change the
 * state, the facing direction or the disk's velocity, and update(), run once per frame, performs
 * the current state's work and then advances the animation. Animation callbacks close the loop:
 * animEventNextCage stores the frame that paint draws, and animEventEndAnims ends slides and
 * throws or posts a win/lose message to the activity handler. Each throw releases the disk on one
 * fixed animation frame, and lockUpdateThrow keeps that release to a single time. Sounds are
 * loaded and played by posting messages to the activity's handler, and the player's box refuses
 * any move that would leave the 0–800 by 0–480 area.
 */
package com.weltarel.taumiex.players;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;

import com.weltarel.taumiex.R;
import com.weltarel.taumiex.SoundsDriver;
import com.weltarel.taumiex.TaumiActivity;
import com.weltarel.taumiex.anim.AnimEvent;
import com.weltarel.taumiex.anim.Animate;
import com.weltarel.taumiex.anim.Cage;
import com.weltarel.taumiex.anim.Graphics;
import com.weltarel.taumiex.boot.Boot;
import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.dysk.Dysk;
import com.weltarel.taumiex.levels.CoreGames;
import com.weltarel.taumiex.poows.PowerActivator;
import com.weltarel.taumiex.shape.Box;
import com.weltarel.taumiex.shape.Point;
import com.weltarel.taumiex.shape.Vector;

/**
 * Gracz sterowany przez użytkownika.
 *
 */
public class PlayerUser extends Boot implements AnimEvent {
	// -------------------------------------- Constants
	public static final float SPEED_WALK = 5f;
	/**
	 * Per-frame damping factor for the post-catch glide; it also scales speedDistance in init.
	 */
	public static final float SPEED_SLOW = .8f;
	/**
	 * Starting speed of a slide, and the start value of the series summed in init.
	 */
	public static final float SPEED_MAX = 14f;
	/**
	 * Speed threshold: below it the catch glide stops, and above it actionThrow refuses to throw.
	 */
	public static final float SPEED_CATCH_SLOW = .12f;
	/**
	 * Start value of timeToCatchDysk; the turn toward the opponent runs only while the counter
	 * still equals this, and is then decremented once, so it runs a single time per catch.
	 */
	public static final int TIME_TO_CATCH = 120;
	/**
	 * Per-frame decay factor applied to slide speed.
	 */
	public static final float HALD = .94f;
	
	/* Player states */
	public static final int STATE_WALK		= 0;
	public static final int STATE_CATCH_DYSK= 1;
	public static final int STATE_SLIDE		= 3;
	public static final int STATE_THROW		= 4;
	public static final int STATE_WIN		= 5;
	public static final int STATE_LOSE		= 6;
	public static final int STATE_STOP		= 7;
	public static final int STATE_THROW_ROLL = 8;
	public static final int STATE_THROW_WIR = 9;
	public static final int STATE_THROW_FAKE = 10;
	public static final int STATE_THROW_ZIG = 11;
	
	public static final int TURN_NULL		= -1;
	public static final int TURN_LEFT		= 1;
	public static final int TURN_RIGHT		= 2;
	
	/**
	 * Only created for the Boots.taumi_player_next id; for any other id paint stays null and is
	 * passed to drawBitmap as null.
	 */
	private ColorMatrixColorFilter colorFilter;
	private Paint paint;
	private Bitmap image;
	private int playerTurn;
	private Animate anims;
	protected Dysk dysk;
	protected Handler hand;
	/**
	 * Set when the disk touches the player late in a slide, so the catch is deferred until the
	 * slide animation ends.
	 */
	private boolean hitDyskOnSlide;
	/**
	 * Spawn position that init restores on every reset.
	 */
	private float firstX, firstY;
	private float speedDistance;
	
	/**
	 * False from a throw's first frame until the disk is released, then true; animEventEndAnims
	 * needs it true before returning to STATE_STOP.
	 */
	private boolean lockUpdateThrow;
	private int timeToCatchDysk;
	private Cage cage;
	
	public PlayerUser(	final CoreGames gm, Resources res, 
						float left, float top, int turn, short id) {
		// The anonymous Box drops any move or set whose resulting x is outside 0–800 or y outside
		// 0–480, rather than clamping it; at x=798 a move of +5 gives 803, so the player stays
		// where it is on both axes.
		super(new Box(left, top, 35, 55) {
			public void move(float x, float y) {
				float x2 = this.x + x;
				float y2 = this.y + y;
				if( x2 < 0 || x2 > 800f ) return;
				if( y2 < 0 || y2 > 480f ) return;
				super.move(x, y);
			}
			public void move(Vector v) {
				float x2 = this.x + v.getX();
				float y2 = this.y + v.getY();
				if( x2 < 0 || x2 > 800f ) return;
				if( y2 < 0 || y2 > 480f ) return;
				super.move(v);
			}
			public void setPosition(float x, float y) {
				if( x < 0 || x > 800f ) return;
				if( y < 0 || y > 480f ) return;
				super.setPosition(x, y);
			}
			public void setPosition(Point p) {				
				float x = p.getX();
				float y = p.getY();
				if( x < 0 || x > 800f ) return;
				if( y < 0 || y > 480f ) return;
				super.setPosition(p);
			}
			public void setX(float x) {
				if( x < 0 || x > 800f ) return;
				super.setX(x);
			}
			public void setY(float y) {
				if( y < 0 || y > 480f ) return;
				super.setY(y);
			}
		}, id);
		// Animate reports frame changes and animation ends back through this object's AnimEvent
		// methods.
		anims = new Animate(gm.getContext(), res, "taumi_anims.txt", this);
		hand = gm.getActivity().getHandler();
		// Each sound is preloaded by posting LOAD_SOUND with its raw resource id in arg1.
		Message msg = hand.obtainMessage(SoundsDriver.LOAD_SOUND, R.raw.s_catch, 0);
		hand.sendMessage(msg);
		msg = hand.obtainMessage(SoundsDriver.LOAD_SOUND, R.raw.s_throw, 0);
		hand.sendMessage(msg);
		msg = hand.obtainMessage(SoundsDriver.LOAD_SOUND, R.raw.s_power_throw, 0);
		hand.sendMessage(msg);
		msg = hand.obtainMessage(SoundsDriver.LOAD_SOUND, R.raw.s_slide, 0);
		hand.sendMessage(msg);
		playerTurn = turn;
		firstX = left;
		firstY = top;
		// Runs last because it relies on anims, playerTurn and firstX/firstY being set.
		init();
	}
	
	public void youWin() {
		setState(STATE_WIN);
	}
	
	public void youLose() {
		setState(STATE_LOSE);
	}
	
	/**
	 * Slides can start only from walking or standing; any other state ignores the request.
	 */
	public void actionSlide(float alfa) {
		switch(state) {
		case STATE_WALK:
		case STATE_STOP:
			setState(STATE_SLIDE);
			getDirect().setAlfa(alfa);
			break;
		}
	}
	
	/**
	 * STATE_STOP falls through to the STATE_WALK case, so a move from standing both starts walking
	 * and sets the heading.
	 */
	public void actionMove(float alfa) {
		switch(state) {
		case STATE_STOP:
			setState(STATE_WALK);
		case STATE_WALK:
			getDirect().setAlfa(alfa);
			break;
		}
	}
	
	public void actionStop() {
		switch(state) {
		case STATE_WALK:
			setState(STATE_STOP);
			break;
		}
	}
	
	/**
	 * Returns true only when a throw was started: the player must be nearly still (speed at most
	 * SPEED_CATCH_SLOW), alfa must be non-negative and the state must be STATE_CATCH_DYSK.
	 */
	public boolean actionThrow(float alfa) {
		boolean canThrow = false;
		if( getSpeed().getR() > SPEED_CATCH_SLOW || alfa < 0 ) return canThrow;
		else {
			switch(state) {
			case STATE_CATCH_DYSK:
			{
				Dysk d;
				// True when alfa points into the right half (0–90 or 270–360 degrees).
				boolean onRight = (alfa >= 0f && alfa <= 90f) || (alfa <= 360f && alfa >= 270f);
				
				// A flick within 45 degrees of horizontal toward the player's own back side starts
				// a roll throw at a fixed angle: left player 0–45 gives 140 and 315–360 gives 220;
				// right player 135–180 gives 40 and 180–225 gives 320.
				if( playerTurn == TURN_LEFT && onRight ) {
					if( alfa >= 0f && alfa <= 45f ) {
						if( (d = getDysk()) != null )
							d.getSpeed().setVec(140f, makeDyskSpeed());
						setState(STATE_THROW_ROLL);
						canThrow = true;
						break;
					} else if( alfa <= 360f && alfa >= 315f ) {
						if( (d = getDysk()) != null ) 
							d.getSpeed().setVec(220f, makeDyskSpeed());
						setState(STATE_THROW_ROLL);
						canThrow = true;
						break;
					}
				} else if( playerTurn == TURN_RIGHT && !onRight ) {
					if( alfa >= 135f && alfa <= 180f ) {
						if( (d = getDysk()) != null )
							d.getSpeed().setVec(40f, makeDyskSpeed());
						setState(STATE_THROW_ROLL);
						canThrow = true;
						break;
					} else if( alfa > 180f && alfa <= 225f ) {
						if( (d = getDysk()) != null )
							d.getSpeed().setVec(320f, makeDyskSpeed());
						setState(STATE_THROW_ROLL);
						canThrow = true;
						break;
					}
				}
				// Otherwise a normal throw uses alfa, with near-vertical angles clamped; a right
				// player's 100 becomes 60 and its 250 becomes 300, while a left player's 80
				// becomes 120. Without a disk nothing changes and false is returned.
				if( (d = getDysk()) != null ) {
					if( playerTurn == TURN_RIGHT ) {
						if( alfa > 60f && alfa < 135f ) alfa = 60f;
						else if( alfa < 300f && alfa > 225f) alfa = 300f;
					} else {
						if( alfa < 120 && alfa > 45 ) 
							alfa = 120f;
						else if( alfa > 240 && alfa < 315) 
							alfa = 240f;
					}
					d.getSpeed().setVec(alfa, makeDyskSpeed());
					setState(STATE_THROW);
					canThrow = true;
				}
			}
				break;
			}
		}
		return canThrow;
	}
	
	/**
	 * During a slide, contact in the first three frames (cage index up to 2) catches at once;
	 * later contact only sets hitDyskOnSlide. Any other state switches to STATE_CATCH_DYSK
	 * immediately.
	 */
	public void colliDysk() {
		switch(state) {
		case STATE_SLIDE:
			if( anims.getCageIndex() <= 2 ) setState(STATE_CATCH_DYSK);
			else {
				hitDyskOnSlide = true;
			}
			break;
		default:
			setState(STATE_CATCH_DYSK);
			break;
		}
	}
	
	/**
	 * Power throws can start only while holding the disk; unknown ids are ignored.
	 */
	public void specialMove(int moveId) {
		switch(state) {
		case STATE_CATCH_DYSK:
			switch(moveId) {
			case PowerActivator.POW_ZIG:	setState(STATE_THROW_ZIG);	break;
			case PowerActivator.POW_WIR:	setState(STATE_THROW_WIR);	break;
			case PowerActivator.POW_FAKE:	setState(STATE_THROW_FAKE);	break;
			}
			break;
		}
	}
	
	public boolean isStateCatchDysk() {
		return state == STATE_CATCH_DYSK;
	}
	
	/**
	 * True only after the disk has actually left the hand in one of the throw states.
	 */
	public boolean isStateThrowDysk() {
		switch(state) {
		case STATE_THROW_WIR:
		case STATE_THROW_ZIG:
		case STATE_THROW_FAKE:
		case STATE_THROW_ROLL:
		case STATE_THROW:	return lockUpdateThrow;
		}
		return false;
	}
	
	public int getPlayerTurn() {
		return playerTurn;
	}
	
	/**
	 * Reports whether alfa lies in this player's accepted throw zones; a turn other than TURN_LEFT
	 * or TURN_RIGHT always yields false.
	 */
	public boolean isThrowAlfaZone(float alfa) {
		boolean ok = false;
		switch(playerTurn) {
		case TURN_LEFT:
			if( (alfa >= 0f && alfa <= 45f) ||
				(alfa >= 325f && alfa <= 360f) ||
				(alfa >= 120 && alfa <= 240) )
				ok = true;
			break;
		case TURN_RIGHT:
			if( (alfa >= 135f && alfa <= 225f) ||
				(alfa >= 0f && alfa <= 60f) ||
				(alfa >= 300f && alfa <= 360f) )
				ok = true;
			break;
		}
		return ok;
	}
	
	/**
	 * The same point the throw updates place the disk at: 40 px ahead on the facing side and 10 px
	 * lower.
	 */
	public Point getDyskLocation() {
		float dx = playerTurn == TURN_LEFT ? -40 : 40;
		return new Point( getShape().getX() + dx, getShape().getY() + 10);
	}
	
	public float getSpeedDistance() {
		return speedDistance;
	}
	
	/**
	 * Resets per-round state, so it can be called again to restart the player at its spawn point.
	 */
	public void init() {
		hitDyskOnSlide = false;
		dysk = null;

		if(getId() == Boots.taumi_player_next) {
			paint = new Paint();
			// The colour matrix gives red = source green, green = source red, blue = source red
			// and leaves alpha unchanged, so this player is drawn recoloured.
			colorFilter = new ColorMatrixColorFilter(new float[] {
					   0, 1, 0, 0, 0,
					   1, 0, 0, 0, 0,
					   1, 0, 0, 0, 0,
					   0, 0, 0, 1, 0
			 });
			paint.setColorFilter(colorFilter);			
		}
		setState(STATE_STOP);
		getShape().setPosition(firstX, firstY);
		setFirstDir(playerTurn);
		float speed = SPEED_MAX;
		speedDistance = 0;
		// Sums the slide's geometric speed series 14, 14*0.94, … while a term exceeds 0.2: 69
		// terms adding up to about 230, which after the 0.8 scale gives about 184.
		while( speed > .2f) {
			speedDistance += speed;
			speed *= HALD;
		}
		speedDistance *= SPEED_SLOW;
	}
	
	public void release() {}

	/**
	 * Nothing is drawn until the first animEventNextCage supplies an image; the -36/-37 offsets
	 * place the sprite relative to the box position.
	 */
	public void paint(Canvas cv) {
		if( image != null ) {
			Point v = getShape();
			Graphics.drawBitmap(cv, image, v.getX() - 36f,
								v.getY() - 37f, cage, paint);
		}
	}

	/**
	 * anims.update() runs after the state work, so callbacks it fires can change the state seen on
	 * the next frame.
	 */
	public void update() {
		switch(state) {
		case STATE_WALK:
			updateWalk();
			break;
		case STATE_SLIDE:
			updateSlide();
			break;
		case STATE_CATCH_DYSK:
			updateCatchDysk();
			break;
		case STATE_THROW:
			updateThrow();
			break;
		case STATE_THROW_ROLL:
			updateThrowRoll();
			break;
		case STATE_WIN:
			// The animation is switched only when initState() reports true, the same guard each
			// update method uses for its one-time setup.
			if( initState() ) {
				if(playerTurn == TURN_RIGHT)
					anims.changeAnims("win");
				else
					anims.changeAnims("win_left");
			}
			break;
		case STATE_LOSE:
			if( initState() ) {
				if(playerTurn == TURN_RIGHT)
					anims.changeAnims("lose");
				else
					anims.changeAnims("lose_left");
			}
			break;
		case STATE_STOP:
			if( initState() ) {
				if( anims != null ) 
					anims.changeAnims("idle_" + toAlfa(
							getDirect().getAlfa()));
			}
			break;
		case STATE_THROW_WIR:
			updateThrowWirl();
			break;
		case STATE_THROW_FAKE:
			updateThrowFake();
			break;
		case STATE_THROW_ZIG:
			updateThrowZig();
			break;
		}
		anims.update();
	}

	public void animEventNextCage(String animName, Cage cage, int cageIndex) {
		image = anims.getImage(cage);
		this.cage = cage;
	}

	/**
	 * A slide ends in STATE_STOP, or in STATE_CATCH_DYSK if the disk was hit late in the slide; a
	 * throw returns to STATE_STOP only once the disk has been released.
	 */
	public void animEventEndAnims(String animName) {
		switch(state) {
		case STATE_SLIDE:
			if( !hitDyskOnSlide ) {
				setState(STATE_STOP);			
				anims.changeAnims("idle_" + toAlfa(getDirect().getAlfa()));
			} else
				setState(STATE_CATCH_DYSK);
			break;
		case STATE_THROW:
			if( isInit() && lockUpdateThrow ) {
				setState(STATE_STOP);
				anims.changeAnims("idle_" + toAlfa(getDirect().getAlfa()));
				lockUpdateThrow = false;
			}
			break;
		case STATE_WIN:
		case STATE_LOSE:
			if( animName.equals("win_left") || animName.equals("win") ||
				animName.equals("lose_left") || animName.equals("lose") ) {
				// The finished win/lose animation is reported by posting what=0 with this player
				// as obj to the activity handler.
				Handler hand = ((TaumiActivity)getBootPool().getParent().getContext()).getHandler();
				Message msg = hand.obtainMessage(0, this);
				hand.sendMessage(msg);
			}
			break;
		case STATE_THROW_FAKE:
		case STATE_THROW_ROLL:
		case STATE_THROW_WIR:
		case STATE_THROW_ZIG:
			// Power and roll throws also require the disk to be visible before returning to
			// STATE_STOP.
			if( !getDysk().isHidden() && lockUpdateThrow ) {
				setState(STATE_STOP);
				anims.changeAnims("idle_" + toAlfa(getDirect().getAlfa()));
				lockUpdateThrow = false;
			}
			break;
		}
	}
	
	/**
	 * On the first frame the velocity is set to SPEED_WALK along the heading; afterwards a heading
	 * changed by actionMove re-aims the velocity and swaps the walk animation without restarting
	 * it.
	 */
	private void updateWalk() {
		if( initState() ) {
			float alfa;
			anims.changeAnimsNoReset("walk_" + toAlfa((alfa=getDirect().getAlfa()))); // init animation
			getSpeed().setVec(alfa, SPEED_WALK);
		}
		float alfaSpeed = getSpeed().getAlfa();
		float alfaDirect = getDirect().getAlfa();
		if( alfaSpeed != alfaDirect ) {
			anims.changeAnimsNoReset("walk_"+ toAlfa(alfaDirect));
			getSpeed().setAlfa(alfaDirect);
		}
		getShape().move(getSpeed());
	}
	
	/**
	 * The player stands still for frames 0–2 of the slide animation, then moves and decays by HALD
	 * each frame; once speed drops below 0.2 it is no longer reduced and the player drifts at that
	 * speed until the animation ends.
	 */
	private void updateSlide() {
		if( initState() ) {
			anims.changeAnims("slide_" + toAlfa(getDirect().getAlfa()));
			getSpeed().setVec(getDirect().getAlfa(), SPEED_MAX);
			Message msg = hand.obtainMessage(SoundsDriver.PLAY_SOUND, R.raw.s_slide, 0);
			hand.sendMessage(msg);
		}
		if( anims.getCageIndex() > 2 ) {
			if( getSpeed().getR() >= .2f ) {
				getSpeed().setR(getSpeed().getR() * HALD);
			}
			getShape().move(getSpeed());
		}
	}
	
	/**
	 * Ustwaia obroty gracza do przeciwnego
	 * do upadającego dysku.
	 */
	private void updateCatchDysk() {
		// The catch pose faces against the disk's motion; the 90 and 270 sectors are split into
		// diagonals, so a disk moving at 80 degrees gives 260, which toAlfa maps to 270, and since
		// 260 < 270 the pose is catch_225.
		if( initState() ) {
			if( getDysk() != null && !hitDyskOnSlide ) {
				Vector v = getDysk().getSpeed();
				float dir;
				switch(toAlfa(dir = v.negation().getAlfa())) {
				case 270: 
					if( dir > 270 ) anims.changeAnims("catch_315");
					else anims.changeAnims("catch_225");
					break;
				case 90:
					if( dir < 90 ) anims.changeAnims("catch_45");
					else anims.changeAnims("catch_135");
					break;
				default:
					anims.changeAnims("catch_" + toAlfa(dir));
					break;
				}
					
				// The player keeps moving along the disk's direction at half its speed; after a
				// deferred slide catch the speed is zeroed instead.
				getSpeed().setVec(v.getAlfa(), v.getR() * 0.5f);
			} else getSpeed().setR(0f);
			hitDyskOnSlide	= false;
			timeToCatchDysk = TIME_TO_CATCH;
			/* Send message to inform about state throw dysk */
			Boot b = getBootPool().getBoot(
					getId() == Boots.taumi ? Boots.joystick : Boots.joystick_next);
			if( b != null )
				((IJoy)b).onStateThrow();
			
			Message msg = hand.obtainMessage(SoundsDriver.PLAY_SOUND, R.raw.s_catch, 0);
			hand.sendMessage(msg);
		}
		
		// Glide speed shrinks by 0.8 per frame (5, 4, 3.2, …) until it falls below 0.12; the
		// player then turns once toward its playing side.
		if( getSpeed().getR() >= SPEED_CATCH_SLOW ) {
			getSpeed().setR(getSpeed().getR() * SPEED_SLOW);
			getShape().move(getSpeed());
		} else if( timeToCatchDysk == TIME_TO_CATCH ){
			// ------------------ Sprawdza czy gracz powinien sie obrocic
			switch(playerTurn) {
			case TURN_LEFT:
					anims.changeAnims("hold_180");
					getDirect().setVec(180f, 1f);
				break;
			case TURN_RIGHT:
					anims.changeAnims("hold_0");
					getDirect().setVec(0f, 1f);
				break;
			}
			// ----------------------------------
			timeToCatchDysk--;
		}
	}
	
	/**
	 * The first frame returns the joystick to move mode and picks the throw pose; on animation
	 * frame 3 the disk is placed at the release point and launched, and the lock stops a repeat.
	 */
	private void updateThrow() {
		if( initState() ) {
			Boot b = getBootPool().getBoot(
						getId() == Boots.taumi ? Boots.joystick : Boots.joystick_next);
			if( b != null )
				((IJoy)b).onStateMove();
			toThrowAnim();
			lockUpdateThrow = false;
		}
		if( !lockUpdateThrow && anims.getCageIndex() == 3 ) {
			if( getDysk() != null ) {
				float dx = playerTurn == TURN_LEFT ? -40 : 40;
				Dysk d;
				if( (d = getDysk()) != null ) {
					d.getShape().setPosition(
						getShape().getX() + dx, getShape().getY() + 10);
					d.moveNormal();
				}
				Message msg = hand.obtainMessage(SoundsDriver.PLAY_SOUND, R.raw.s_throw, 0);
				hand.sendMessage(msg);
				lockUpdateThrow = true;
			}
		}
	}
	
	/**
	 * Same sequence as updateThrow, but the disk is launched with moveRoll.
	 */
	private void updateThrowRoll() {
		if( initState() ) {
			Boot b = getBootPool().getBoot(
						getId() == Boots.taumi ? Boots.joystick : Boots.joystick_next);
			if( b != null )
				((IJoy)b).onStateMove();
			toThrowAnim();
			lockUpdateThrow = false;
		}
		if( !lockUpdateThrow && anims.getCageIndex() == 3 ) {
			if( getDysk() != null ) {
				float dx = playerTurn == TURN_LEFT ? -40 : 40;
				Dysk d;
				if( (d = getDysk()) != null ) {
					d.getShape().setPosition(
					getShape().getX() + dx, getShape().getY() + 10);
					d.moveRoll();
				}
				Message msg = hand.obtainMessage(SoundsDriver.PLAY_SOUND, R.raw.s_throw, 0);
				hand.sendMessage(msg);
				lockUpdateThrow = true;
			}
		}
	}
	
	/**
	 * Launches on animation frame 9, straight horizontal toward the opponent; the check reads the
	 * cached dysk field, so the disk must already have been fetched through getDysk.
	 */
	private void updateThrowWirl() {
		if( initState() ) {
			Boot b = getBootPool().getBoot(	
					getId() == Boots.taumi ? Boots.joystick : Boots.joystick_next);
			if( b != null )
				((IJoy)b).onStateMove();
			if( playerTurn == TURN_RIGHT )
				anims.changeAnims("power_whirl");
			else
				anims.changeAnims("power_whirl_left");
			lockUpdateThrow = false;
		}
		if( !lockUpdateThrow && dysk != null ) {			
			if( anims.getCageIndex() == 9 ) {
				float dx = playerTurn == TURN_LEFT 	? -40 	: 40;
				Dysk d;
				if( (d = getDysk()) != null ) {
					d.getShape().setPosition(
					getShape().getX() + dx, getShape().getY() + 10);
					d.getSpeed().setVec(
						playerTurn == TURN_RIGHT ? 0f : 180f, Dysk.speedVal(1f));
					d.moveWir();
				}
				Message msg = hand.obtainMessage(SoundsDriver.PLAY_SOUND, R.raw.s_throw, 0);
				hand.sendMessage(msg);
				lockUpdateThrow = true;
			}
		}
	}
	
	/**
	 * Uses the same animation and release frame as the whirl, but launches with moveZig and plays
	 * the power-throw sound.
	 */
	private void updateThrowZig() {
		if( initState() ) {
			Boot b = getBootPool().getBoot(	
					getId() == Boots.taumi ? Boots.joystick : Boots.joystick_next);
			if( b != null )
				((IJoy)b).onStateMove();
			if( playerTurn == TURN_RIGHT )
				anims.changeAnims("power_whirl");
			else
				anims.changeAnims("power_whirl_left");
			lockUpdateThrow = false;
		}
		if( !lockUpdateThrow && dysk != null ) {			
			if( anims.getCageIndex() == 9 ) {
				float dx = playerTurn == TURN_LEFT 	? -40 	: 40;
				Dysk d;
				if( (d = getDysk()) != null ) {
					d.getShape().setPosition(
						getShape().getX() + dx, getShape().getY() + 10);
					d.getSpeed().setVec(
						playerTurn == TURN_RIGHT ? 0f : 180f, Dysk.speedVal(1f));
					d.moveZig();
				}
				Message msg = hand.obtainMessage(SoundsDriver.PLAY_SOUND, R.raw.s_power_throw, 0);
				hand.sendMessage(msg);
				lockUpdateThrow = true;
			}
		}
	}
	
	/**
	 * Same as updateThrowZig, except the disk is launched with moveFake.
	 */
	private void updateThrowFake() {
		if( initState() ) {
			Boot b = getBootPool().getBoot(	
					getId() == Boots.taumi ? Boots.joystick : Boots.joystick_next);
			if( b != null )
				((IJoy)b).onStateMove();
			if( playerTurn == TURN_RIGHT )
				anims.changeAnims("power_whirl");
			else
				anims.changeAnims("power_whirl_left");
			lockUpdateThrow = false;
		}
		if( !lockUpdateThrow && dysk != null ) {			
			if( anims.getCageIndex() == 9 ) {
				float dx = playerTurn == TURN_LEFT 	? -40 	: 40;
				Dysk d;
				if( (d = getDysk()) != null ) {
					d.getShape().setPosition(
						getShape().getX() + dx, getShape().getY() + 10);
					d.getSpeed().setVec(
						playerTurn == TURN_RIGHT ? 0f : 180f, Dysk.speedVal(1f));
					d.moveFake();
				}
				Message msg = hand.obtainMessage(SoundsDriver.PLAY_SOUND, R.raw.s_power_throw, 0);
				hand.sendMessage(msg);
				lockUpdateThrow = true;
			}
		}
	}
	
	/* ----------------------------------------------- */ 
	
	private int toAlfa(float alfa) {
		// Snaps an angle to the nearest multiple of 45, e.g. 100 gives 90; angles near 0/360 and
		// values exactly on a sector boundary such as 22.5 reach the final 0.
		return alfa < 22.5f && alfa > 337.5f 		? 0		: 
				alfa > 22.5f && alfa < 67.5f 		? 45 	:
				alfa > 67.5f && alfa < 112.5f		? 90 	:
				alfa > 112.5f && alfa < 157.5f		? 135	:
				alfa > 157.5f && alfa < 202.5f		? 180	:
				alfa > 202.5f && alfa < 247.5f		? 225	:
				alfa > 247.5f && alfa < 292.5f		? 270	:
				alfa > 292.5f && alfa < 337.5f		? 315	:
				0;
	}
	
	/**
	 * Fetches the disk from the boot pool on first use and caches it; init clears the cache.
	 */
	protected Dysk getDysk() {
		if( dysk == null )
			dysk = (Dysk)getBootPool().getBoot(Boots.disk);
		return dysk;
	}
	
	/**
	 * TURN_NULL keeps the current turn; the player then faces 180 for TURN_LEFT or 0 for
	 * TURN_RIGHT with a matching idle pose.
	 */
	private void setFirstDir(int turn) {
		if( turn != TURN_NULL )
			playerTurn = turn;
		switch(playerTurn) {
		case TURN_LEFT	:
			anims.changeAnims("idle_180");
			getDirect().setAlfa(180);
			break;
		case TURN_RIGHT:
			anims.changeAnims("idle_0");
			getDirect().setAlfa(0);
			break;
		}
	}
	
	/**
	 * Snaps the disk's angle toward diagonals before toAlfa, so 30 becomes 45 and throw_45, while
	 * 10 stays horizontal and gives throw_0.
	 */
	private void toThrowAnim() {
		int alfa;
		float alfa2 = 0;
		if( getDysk() != null ) {
			alfa2 = getDysk().getSpeed().getAlfa();
			if( alfa2 > 20 && alfa2 <= 90 )
				alfa2 = 45f;
			else if(alfa2 > 90 && alfa2 < 160)
				alfa2 = 135f;
			else if(alfa2 > 200 && alfa2 < 270)
				alfa2 = 225f;
			else if(alfa2 > 270 && alfa2 < 340)
				alfa2 = 315f;
		}
		alfa = toAlfa(alfa2);
		if( playerTurn == TURN_LEFT && alfa < 90 && 
			alfa > 270 ) alfa = 180; 
		else if( playerTurn == TURN_RIGHT && alfa > 90 && alfa < 270)
			alfa = 0;
		anims.changeAnims("throw_" + alfa);
	}
	
	/**
	 * Every normal and roll throw launches the disk at Dysk.speedVal(1f).
	 */
	private float makeDyskSpeed() {
		return Dysk.speedVal(1f);
	}
}
