/*
 * Circular on-screen joystick that steers a PlayerUser by the angle of a finger relative to its
 * centre. A press inside the zone is tracked as a FingerEvent. In move mode the press starts a
 * move, or a slide if it follows the previous press within TIME_SLIDE. In throw mode the player is
 * first asked to throw. Moves update the angle while the finger is held, and lifting that finger
 * stops the player.
 */
package com.weltarel.taumiex.players;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.weltarel.taumiex.anim.Graphics;
import com.weltarel.taumiex.boot.Boot;
import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.shape.Arc;
import com.weltarel.taumiex.shape.Point;
import com.weltarel.taumiex.shape.Vector;

public class JoyClick extends Boot implements IJoy {
	public static final int STATE_MOVE  = 1;
	public static final int STATE_THROW = 2;
	public static final int STATE_STOP  = 3;

	/**
	 * Touches count when their offset is under this value times screen_scale. The drawn ring is
	 * smaller by TRANSPARENT_ZONE.
	 */
	public static final float JOY_ZONE = 125.0f;
	public static final float TRANSPARENT_ZONE = 30.0f;
	public static final float FINGER_ZONE = 40.0f;
	
	/**
	 * Presses whose start times differ by less than this count as a slide, e.g. 300 ms apart
	 * slides while 400 ms apart moves.
	 */
	public static final long TIME_SLIDE = 380; //milliseconds
	
	private PlayerUser user;
	
	private Bitmap atackZoneBitmap;
	private Paint bgPaint;
	private Paint fingerPaint;
	private Paint atackPaint;
	
	/**
	 * event holds the steering finger, or id -1 when there is none. oldEvent keeps the last
	 * released finger for slide timing.
	 */
	private FingerEvent event;
	private FingerEvent oldEvent;
	
	public JoyClick(Resources res, float x, float y, short id) {
		super( new Arc(x, y, JOY_ZONE), id, true);

		atackZoneBitmap = Graphics.getImageFromResource(res, "ring");
		event = new FingerEvent();
		oldEvent = new FingerEvent();
		init();
	}
	
	@Override
	public void onActionDown(MotionEvent event) {
		
		int playerFingerIndex = playerActionIndex(event);
		if(playerFingerIndex <= -1) return;
		JoyClick.this.event.set(event, playerFingerIndex);
		
		switch(state) {
		case STATE_MOVE:  break;
		case STATE_THROW:
			// In throw mode the press is spent on the throw angle. With no player, or if the throw
			// is refused, the finger is dropped and nothing else happens.
			if(user == null || !user.actionThrow( getFinger(event, playerFingerIndex).getAlfa() ) ) {
				JoyClick.this.event.setNull();
				return;
			}
			setState(STATE_MOVE);
			break;
		default: return;
		}
		
		if(user != null) {
			// Both values are press times, because setFingerPos never changes time.
			if(!oldEvent.isNull() && (JoyClick.this.event.getTime() - oldEvent.getTime()) < TIME_SLIDE) {
		        user.actionSlide( getFinger(event, playerFingerIndex).getAlfa() );			
			}
			else {
				user.actionMove( getFinger(event, playerFingerIndex).getAlfa() );
			}
		}
	}
	
	@Override
	public void onActionUp(MotionEvent event) {
		
		if(JoyClick.this.event == null || JoyClick.this.event.isNull()) return;

		// The pointer index packed into the action identifies the lifted finger. Lifts of other
		// fingers are ignored.
		int liftedFingerId = event.getPointerId((event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT);
		if(liftedFingerId != JoyClick.this.event.getId()) return;
		
		int playerFingerIndex = event.findPointerIndex(JoyClick.this.event.getId());
		if(playerFingerIndex >= 0) {
			if(user != null)
				user.actionStop();
			
			// The finger is copied before it is cleared, so the next press can be compared with
			// this press's time.
			oldEvent.set(JoyClick.this.event);
			JoyClick.this.event.setNull();
		}
	}
	
	@Override
	public void stop(MotionEvent event) {
		
		if(user != null)
			user.actionStop();
		JoyClick.this.event.setNull();
	}
	
	public void onActionMove(MotionEvent event) {
		
		if(JoyClick.this.event == null || JoyClick.this.event.isNull()) return;
		
		int playerFingerIndex = event.findPointerIndex(JoyClick.this.event.getId());
		if(playerFingerIndex < 0) return;
		// Outside move mode, neither the steering nor the knob position is updated.
		if(state != STATE_MOVE) return;
		
		if(user != null)
	        user.actionMove( getFinger(event, playerFingerIndex).getAlfa() );
		
		JoyClick.this.event.setFingerPos(event, playerFingerIndex);
	}
	
	@Override
	public void onStateMove() {
		setState(STATE_MOVE);
	}
	
	@Override
	public void onStateThrow() {
		setState(STATE_THROW);
	}
	
	@Override
	public boolean isAction() {
		return !event.isNull();
	}
	
	@Override
	public void init() {
		
		user = null;
		event.setNull();
		atackPaint = null;
		
		createPaint();
		setState(STATE_MOVE);
	}
	
	@Override
	public void release() {
	}
	
	@Override
	public void update() {
		
		switch(state) {
		case STATE_MOVE:
			// Entering move mode removes the throw marker and binds a player if none is held yet.
			if(initState()) {
				takeUser();
		        
				atackPaint = null;
				bgPaint.setColor(Color.CYAN);
				bgPaint.setAlpha(50);
			}
			break;
		case STATE_THROW:
			// A non-null atackPaint is what makes paint() draw the ring bitmap; the bitmap itself
			// is drawn without this paint.
			if(initState()) {
				atackPaint = new Paint();
				atackPaint.setColor(Color.RED);
				atackPaint.setAlpha(60);
				
				bgPaint.setColor(Color.BLACK);
				bgPaint.setAlpha(50);
			}
			break;
		default: break;
		}
	}
	
	/* ------------------------ Paint ----------------------------------------- */
	@Override
	public void paint(Canvas canvas) {
		
		Arc shape = (Arc)getShape();
		float radius = (shape.getR() - TRANSPARENT_ZONE) * Graphics.screen_scale;
		float posX = shape.getX() * Graphics.dpi;
		float posY = shape.getY() * Graphics.dpi;
		
		canvas.drawCircle(posX, posY, radius, bgPaint);
		if(atackPaint != null && user != null && atackZoneBitmap != null) {
			float mWidth = atackZoneBitmap.getWidth()/2f;
			// TURN_RIGHT draws the ring centred. Otherwise the ring is mirrored around curX, which
			// lands the flipped image on the same square, from posX - half width + 1 to posX +
			// half width + 1.
			if(user.getPlayerTurn() == PlayerUser.TURN_RIGHT)
				canvas.drawBitmap(atackZoneBitmap, posX - mWidth + 1, posY - mWidth + 1, null);
			else {
				float curX = posX + mWidth + 1;
				float curY = posY - mWidth + 1;
				canvas.save();
				canvas.scale(-1, 1, curX, curY);
				canvas.drawBitmap(atackZoneBitmap, curX, curY, null);
				canvas.restore();
			}
		}
		
		if(event != null && !event.isNull()) {
			// The knob follows the finger's offset. For example, with screen_scale 1 and the
			// constructor's radius, the ring is 95 and the knob 40, so offsets of 55 or more are
			// cut to 125 - 70 = 55.
			Vector mVector = new Vector(event.getFingerPos().getX() - posX,
					event.getFingerPos().getY() - posY);
			
			// keep the finger circle inside the joystick ring
			if((mVector.getR() + (Graphics.screen_scale*FINGER_ZONE)) >= (JOY_ZONE - TRANSPARENT_ZONE)*Graphics.screen_scale)
				mVector.setR((JOY_ZONE - (TRANSPARENT_ZONE + FINGER_ZONE))*Graphics.screen_scale);
			posX += mVector.getX();
			posY += mVector.getY();
		}
		canvas.drawCircle(posX, posY, FINGER_ZONE*Graphics.screen_scale, fingerPaint);
	}
	
	private void createPaint() {
		
		bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		bgPaint.setStrokeWidth(1);
		
		fingerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fingerPaint.setColor(Color.WHITE);
		fingerPaint.setAlpha(100);
		fingerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		fingerPaint.setStrokeWidth(1);
	}
	
	private void takeUser() {
		if(user != null)
			return;
		
        // The joystick whose id is Boots.joystick drives the taumi boot; any other id drives
        // taumi_player_next.
        if(getId() == Boots.joystick)
        	user = (PlayerUser) getBootPool().getBoot(Boots.taumi);
        else
        	user = (PlayerUser) getBootPool().getBoot(Boots.taumi_player_next);
	}
	
	private int playerActionIndex(MotionEvent event) {
		int fingerCnt = event.getPointerCount();
		for(int i = 0; i < fingerCnt; i++) {
			if(checkTouch(event, i)) return i;
		}
		return -1;
	}
	
	private boolean checkTouch(MotionEvent event, int index) {
		
		Vector vect = getFinger(event, index);
		if(vect.getR() < JOY_ZONE * Graphics.screen_scale)
			return true;
		return false;
	}
	
	/**
	 * Returns the pointer's offset from the centre, with the centre scaled by dpi. Its getAlfa
	 * gives the steering angle.
	 */
	public Vector getFinger(MotionEvent event, int index) {
		
		Arc shape = (Arc)getShape();
		float posX = shape.getX() * Graphics.dpi;
		float posY = shape.getY() * Graphics.dpi;
		float fingerX = event.getX(index);
		float fingerY = event.getY(index);
		
		return new Vector(fingerX - posX, fingerY - posY);
	}
	
	/**
	 * Holds the pointer id, press time, press position and latest position. An id of -1 marks it
	 * empty, while the other fields keep their old values.
	 */
	class FingerEvent
	{
		private int id;
		private long time;
		private Point firstPos;
		private Point fingerPos;
		
		public FingerEvent() {
			id = -1;
			time = 0l;
			firstPos = new Point(0.0f, 0.0f);
			fingerPos = new Point(0.0f, 0.0f);
		}
		
		public FingerEvent(MotionEvent event, int index) {
			init(event, index);
		}
		
		public void init(MotionEvent event, int index) {
			id = event.getPointerId(index);
			time = event.getEventTime();
			firstPos = new Point(event.getX(index), event.getY(index));
			fingerPos = new Point(firstPos);
		}
		
		public void set(FingerEvent event) {
			id = event.id;
			time = event.time;
			firstPos.setPosition(event.firstPos);
			fingerPos.setPosition(event.fingerPos);
		}
		
		public void set(MotionEvent event, int index) {
			id = event.getPointerId(index);
			time = event.getEventTime();
			firstPos.setPosition(event.getX(index),  event.getY(index));
			fingerPos.setPosition(firstPos);
		}
		
		public void setNull() {
			id = -1;
		}
		
		public boolean isNull() {
			return id == -1;
		}
		
		public void setFingerPos(MotionEvent event, int index) {
			fingerPos.setPosition(event.getX(index), event.getY(index));
		}
		
		public Point getFingerPos() {
			return fingerPos;
		}
		
		public Point getFirstPos() {
			return firstPos;
		}
		
		public int getId() {
			return id;
		}
		
		public long getTime() {
			return time;
		}
	}
}
