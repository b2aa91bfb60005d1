/*
 * Turns touches into move, slide and throw commands for one player boot through a three-state
 * machine. The states are move, stop and throw, and all three share one Event record: the tracked
 * pointer id, the raw finger position in pixels, and the screen side. JoyTouch forwards update,
 * paint and touch callbacks to whichever state is current. States switch each other through
 * setState, which stops the old state and then starts the new one. A finger only counts when it
 * lies on the same half of the screen as the player's shape, with the halves split at x = 400 in
 * dpi-divided units. The player is fetched lazily from the boot pool, and this boot's id decides
 * which one.
 */
package com.weltarel.taumiex.players;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.MotionEvent;

import com.weltarel.taumiex.IState;
import com.weltarel.taumiex.anim.Graphics;
import com.weltarel.taumiex.boot.Boot;
import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.levels.CoreGames;
import com.weltarel.taumiex.shape.Arc;
import com.weltarel.taumiex.shape.Box;
import com.weltarel.taumiex.shape.Point;
import com.weltarel.taumiex.shape.Vector;

public class JoyTouch extends Boot implements IJoy {
    /**
     * Radius of the Arc shape handed to Boot; the arc is centred at 0,0.
     */
    public static final float JOY_ZONE = 125.0f;
    /**
     * Longest gap in milliseconds between two finger lifts in the move state for the second lift
     * to trigger a slide.
     */
    public static final long TIME_SLIDE = 380;
    /**
     * These values index the states array, so they must match its element order.
     */
    public static final int STATE_MOVE = 0;
    public static final int STATE_STOP = 1;
    public static final int STATE_THROW = 2;
    private PlayerUser user;
    /**
     * Null only until the first setState call in init.
     */
    private IState state;
    private Bitmap atackZoneBitmap;
    /**
     * Shared by all three states; it is replaced in init and cleared each time StateStop starts.
     */
    private Event event;
    private IState[] states;

    public JoyTouch(Resources res, short id) {
        super(new Arc(0, 0, JOY_ZONE), id, true);
        this.atackZoneBitmap = Graphics.getImageFromResource(res, "ring");
        // Element order must follow STATE_MOVE, STATE_STOP, STATE_THROW.
        this.states = new IState[] {  new StateMove(),
                new StateStop(),
                new StateThrow()
        };
        this.init();        
    }

    public void init(){
        // The Event must exist before setState, because StateStop.start calls event.clean().
        this.event = new Event();
        setState(STATE_STOP);       
    }

    public void release() {
    }
    
    public void update() {
        state.update();
    }
    
    public void paint(Canvas cv){
        state.paint(cv);
    }

    // ------------------------- IEvent ------------------------------------------------------------------------------------
    @Override
    public void onActionDown(MotionEvent e) {
        ((ITouch)state).onActionDown(e);
    }

    /**
     * Every entry in states implements ITouch, so the cast always succeeds once init has run.
     */
    @Override
    public void onActionUp(MotionEvent e) {
        ((ITouch)state).onActionUp(e);
        
    }

    @Override
    public void onActionMove(MotionEvent e) {
        ((ITouch)state).onActionMove(e);
    }

    // ------------------------- IJoy ------------------------------------------------------------------------------------
    @Override
    public void onStateThrow() {
        setState(STATE_THROW);
    }
    
    @Override
    public void onStateMove() {
        // Switches to the stop state; the move state is entered only when StateStop sees a finger
        // land on the player's half.
        setState(STATE_STOP);
    }

    @Override
    public boolean isAction() {
        // Always false; this joystick never reports an active gesture to callers.
        return false;
    }
    
    @Override
    public void stop(MotionEvent e) {
    }
    
    // ------------------------- IState ------------------------------------------------------------------------------------
    @Override
    public void setState(int s) {
        // On the first call state is still null, so there is nothing to stop.
        if (state != null){ 
            state.stop();
        }
        // s must be 0, 1 or 2, or the array access throws.
        state = states[s];
        state.start();
    }
    
    // ------------------------- CHILDREN CALSS -----------------------------------------------------------------------------   
    
    private PlayerUser takeUser() {
        // Looked up once and cached; if the pool returns null, the lookup is retried on the next
        // call. The id Boots.joystick selects the taumi boot, and any other id selects the next
        // player.
        if (user == null){
              if (getId() == Boots.joystick){
                   this.user = (PlayerUser)getBootPool().getBoot(Boots.taumi);
              } else {
                   this.user = (PlayerUser)getBootPool().getBoot(Boots.taumi_player_next);
              }
        }
        return user;
    }
    
    /**
     * Finger coordinates are kept in raw pixels, and readers divide by Graphics.dpi to compare
     * them with shapes. A value of -1 in every field means no finger is tracked.
     */
    class Event {
        public static final int SIDE_LEFT = 1;
        public static final int SIDE_RIGHT = 2;
        
        public int id = -1;
        public Point finger = new Point(-1, -1);
        public int side = -1;

        public Event() {
        }
      
        public void clean(){
            id = -1;
            side = -1;
            finger.setPosition(-1, -1);
        }
        
        /**
         * True only right after clean() or construction, when all four fields are -1.
         */
        public boolean isClean(){
            if (id == -1 && finger.getX() == -1 && finger.getY() == -1 && side == -1) {
                return true;
            } else {
               return false;
            }
        }
    }
   
    /**
     * Steers the player toward the tracked finger on every frame. It hands tracking to another
     * finger on the same half, or falls back to the stop state.
     */
    class StateMove implements IState, ITouch {
        private Vector vec = new Vector();
        /**
         * Starts at -1, so the first lift gives a huge delta and cannot slide.
         */
        private long lastTimeEventUp = -1;
        
        public StateMove() {
        }
        
        // ------------------------- IState ----------------------------------------------------------------------------------------------------------------------------
        @Override
        public void start() {
            final PlayerUser u = JoyTouch.this.takeUser();
            if (u != null){
                float x = event.finger.getX()/Graphics.dpi;
                float y = event.finger.getY()/Graphics.dpi;
                final Box b = (Box) u.getShape();
                // Player centre minus finger, in shape units. Example: box x=100, width=40 gives
                // centre 120; finger at 300 px with dpi 2 is 150, so the x part is -30.
                vec.setScal((b.getX()+b.getWidth()/2)-x, (b.getY()+b.getHeight()/2)-y);
            }
        }

        @Override
        public void update() {
            final PlayerUser u = JoyTouch.this.takeUser();
            if (u != null){
                float x = event.finger.getX()/Graphics.dpi;
                float y = event.finger.getY()/Graphics.dpi;
                final Box b = (Box) u.getShape();
                vec.setScal((b.getX()+b.getWidth()/2)-x, (b.getY()+b.getHeight()/2)-y);            
                // The negation points from the player toward the finger.
                final Vector v = vec.negation();
                  
                final float d = v.getR();
                // Beyond the player's speed distance the player slides, beyond 15 units it moves,
                // and otherwise it stops. Example: d=10 gives a stop.
                if (d > u.getSpeedDistance()){
                    u.actionSlide(v.getAlfa());
                } else if (d > 15){
                    u.actionMove(v.getAlfa());
                } else {
                    u.actionStop();
                }
            }
        }

        @Override
        public void paint(Canvas cv) {
        }

        @Override
        public void stop() {
        }
        
        // ------------------------- ITouch ----------------------------------------------------------------------------------------------------------------------------
        @Override
        public void onActionDown(MotionEvent e) {
        }

        @Override
        public void onActionUp(MotionEvent e) {
            // if left up.
            final int pIndex = e.findPointerIndex(event.id);
            // Acts only when the pointer lifted, read from the action's pointer-index bits, is the
            // tracked one.
            if (pIndex >= 0 && e.getPointerId((e.getAction()&MotionEvent.ACTION_POINTER_ID_MASK)>>MotionEvent.ACTION_POINTER_ID_SHIFT) == event.id){
                final PlayerUser u = JoyTouch.this.takeUser();
                // test left finger move as first set this finger o next
                if (u != null){
                    // Hand-off: the first other finger on the player's half takes over tracking
                    // and the state stays move; the return skips the slide check.
                    for (int i = 0; i < e.getPointerCount(); i++) {
                        final Point p = new Point(u.getShape().getX(), u.getShape().getY());
                        final Point pE = new Point(e.getX(i)/Graphics.dpi, e.getY(i)/Graphics.dpi);
                        // Compares the shape's left edge, not its centre, with 400; an x of
                        // exactly 400 matches neither side.
                        if (i != pIndex && ((p.getX() < 400 && pE.getX() < 400) || (p.getX() > 400 && pE.getX() > 400))){
                            try {
                                event.finger.setPosition(e.getX(i), e.getY(i));
                                event.id = e.getPointerId(i);
                                if (p.getX() < 400){
                                    event.side = Event.SIDE_LEFT;
                                } else {
                                    event.side = Event.SIDE_RIGHT;
                                }
                                return;
                            } catch (IllegalArgumentException ex){
                                return;
                            } catch (ArrayIndexOutOfBoundsException ex){
                                return;
                            }
                        }
                    }
                }
                
                // if nie another finger not get focus from left side
                final long delta = System.currentTimeMillis() - lastTimeEventUp;
                // Two lifts within TIME_SLIDE cause a slide toward the lifted finger. Example: the
                // previous lift at 700 ms and this one at 1000 ms give a delta of 300, which is at
                // most 380, so the player slides.
                if (delta <= TIME_SLIDE){
                    final PlayerUser player = JoyTouch.this.takeUser();
                    final float x = e.getX(pIndex)/Graphics.dpi;
                    final float y = e.getY(pIndex)/Graphics.dpi;
                    final Box b = (Box) player.getShape();
                    // Points from the player centre toward the lifted finger, the same direction
                    // as the negated vector in update.
                    final Vector v = new Vector(x-(b.getX()+b.getWidth()/2), y-(b.getY()+b.getHeight()/2));
                    if (player != null){
                        player.actionSlide(v.getAlfa());
                    }
                }
                // Recorded after the check, so the next lift is measured against this one.
                lastTimeEventUp = System.currentTimeMillis();
                // StateStop.start then stops the player and clears the event.
                JoyTouch.this.setState(STATE_STOP);
            }                
        }

        @Override
        public void onActionMove(MotionEvent e) {
            // The tracked pointer is missing from this event, so tracking ends.
            final int pIndex = e.findPointerIndex(event.id);  
            if (pIndex < 0){
                // if stop moving lest out move state
                JoyTouch.this.setState(STATE_STOP);
            } else {
                final float x = e.getX(pIndex)/Graphics.dpi;
                // The finger crossed the 400 line away from the side recorded when tracking began.
                if ((Event.SIDE_LEFT == event.side && x > 400) || (Event.SIDE_RIGHT == event.side && x < 400)){
                    // if go from touch to anather side
                    JoyTouch.this.setState(STATE_STOP);
                } else {
                    // Raw pixels are stored; update divides them by dpi each frame.
                    event.finger.setPosition(e.getX(pIndex), e.getY(pIndex));
                }
            }
        }
    }
    
    /**
     * Idle state: it waits for a finger on the player's half to enter move, or for the player to
     * catch the disc to enter throw.
     */
    class StateStop implements IState, ITouch {
        
        public StateStop() {
        }

        // ------------------------- IState ----------------------------------------------------------------------------------------------------------------------------
        @Override
        public void start() {
            // Reads the field rather than calling takeUser, so nothing is stopped until the player
            // has been fetched.
            if (user != null){
                user.actionStop();
            }
            // Leaves the event clean, so the throw state sees no finger until a new one goes down.
            event.clean();
        }

        @Override
        public void update() {
            final PlayerUser u = JoyTouch.this.takeUser();
            // Polled every frame; once the player holds the disc, aiming begins.
            if (u != null && u.isStateCatchDysk()){
                JoyTouch.this.setState(STATE_THROW);
            }
        }

        @Override
        public void paint(Canvas cv) {
        }

        @Override
        public void stop() {
        }
        
        // ------------------------- ITouch ----------------------------------------------------------------------------------------------------------------------------
        @Override
        public void onActionDown(MotionEvent e) {
            // Maps the action's pointer-index bits to a pointer id, then back to an index in this
            // event.
            final int pId = e.getAction();
            int id = pId&MotionEvent.ACTION_POINTER_ID_MASK;
            id = e.getPointerId(id>>MotionEvent.ACTION_POINTER_ID_SHIFT);
            final int pIndex = e.findPointerIndex(id);
            if (pIndex >= 0 && pIndex < e.getPointerCount()) {
                final PlayerUser u = JoyTouch.this.takeUser();
                if (u != null){
                    final Point p = new Point(u.getShape().getX(), u.getShape().getY());
                    final Point pE = new Point(e.getX(pIndex)/Graphics.dpi, e.getY(pIndex)/Graphics.dpi);
                    // The finger and the player's left edge must both lie on the same side of 400.
                    if ((p.getX() < 400 && pE.getX() < 400) || (p.getX() > 400 && pE.getX() > 400)){
                        event.id = id;
                        try {
                            event.finger.setPosition(e.getX(pIndex), e.getY(pIndex));
                        } catch (IllegalArgumentException ex){
                            return;
                        } catch (ArrayIndexOutOfBoundsException ex){
                            return;
                        }
                        // StateMove.start reads only event.finger, so setting side after the
                        // switch still works.
                        JoyTouch.this.setState(STATE_MOVE);
                        if (p.getX() < 400){
                            event.side = Event.SIDE_LEFT;
                        } else {
                            event.side = Event.SIDE_RIGHT;
                        }
                    }
                }
            }
        }

        @Override
        public void onActionUp(MotionEvent e) {
            // empty, no problems
        }

        /**
         * Same test as onActionDown, so a finger already down that slides onto the player's half
         * also starts movement.
         */
        @Override
        public void onActionMove(MotionEvent e) {
            final int pId = e.getAction();
            int id = pId&MotionEvent.ACTION_POINTER_ID_MASK;
            id = e.getPointerId(id>>MotionEvent.ACTION_POINTER_ID_SHIFT);
            final int pIndex = e.findPointerIndex(id);
            if (pIndex >= 0 && pIndex < e.getPointerCount()) {
                final PlayerUser u = JoyTouch.this.takeUser();
                if (u != null){
                    final Point p = new Point(u.getShape().getX(), u.getShape().getY());
                    final Point pE = new Point(e.getX(pIndex)/Graphics.dpi, e.getY(pIndex)/Graphics.dpi);
                    if ((p.getX() < 400 && pE.getX() < 400) || (p.getX() > 400 && pE.getX() > 400)){
                        event.id = id;
                        try {
                            event.finger.setPosition(e.getX(pIndex), e.getY(pIndex));
                        } catch (IllegalArgumentException ex){
                            return;
                        } catch (ArrayIndexOutOfBoundsException ex){
                            return;
                        }
                        JoyTouch.this.setState(STATE_MOVE);
                        if (p.getX() < 400){
                            event.side = Event.SIDE_LEFT;
                        } else {
                            event.side = Event.SIDE_RIGHT;
                        }
                    }
                }
            }
        }
    }

    /**
     * Aiming state: it draws the attack ring and an aiming triangle, and throws when the finger
     * lifts, leaves the player's half, nears the bottom edge, or the countdown reaches zero.
     */
    class StateThrow implements IState, ITouch {
        private int time;
        
        public StateThrow() {
        }
        
        @Override
        public void start() {
            // Countdown in update calls; throwDysk fires when it hits exactly 0.
            this.time = 330;
            // Fetches the player so paint, which reads the field, can draw from the first frame.
            JoyTouch.this.takeUser();
        }
      
        @Override
        public void update() {
            time--;
            if (time == 0){
                throwDysk();
            }
        }
        
        @Override
        public void paint(Canvas cv) {
            if (user != null && atackZoneBitmap != null){
                final Box b = (Box) user.getShape();
                // Player centre converted from shape units to pixels.
                final float px = (b.getX() + b.getWidth() / 2) * Graphics.dpi;
                final float py = (b.getY() + b.getHeight() / 2) * Graphics.dpi;
                // Scale factor is dpi but never below 1.
                float sizeR = Graphics.dpi > 1.0f?Graphics.dpi:1.0f;
                final float r = atackZoneBitmap.getWidth() / 2.0f * sizeR;
                // paint attack zone
                if (user.getPlayerTurn() == PlayerUser.TURN_RIGHT){
                     final float cx = px - r + 1;
                     final float cy = py - r + 1;
                     cv.save();
                     cv.scale(sizeR, sizeR, cx, cy);
                     cv.drawBitmap(atackZoneBitmap, cx, cy, null);
                     cv.restore();
                } else {
                    final float cx = px + r + 1;
                    final float cy = py - r + 1;
                    cv.save();            
                    cv.scale(-1 * sizeR, sizeR, cx, cy);
                    cv.drawBitmap(atackZoneBitmap, cx, cy, null);
                    cv.restore();
                }
            }
            
            // paint throwing line
            if (user != null && !event.isClean()){
                final Box b = (Box) user.getShape();
                // Runs from the shape's top-left corner to the finger, in shape units; only its
                // direction and length are used below.
                final Vector vCopy = new Vector(event.finger.getX()/Graphics.dpi-b.getX(), event.finger.getY()/Graphics.dpi-b.getY());
                final Vector v1 = new Vector(vCopy);
                final Vector v2 = new Vector(vCopy);
                // Perpendiculars at ±90 degrees, scaled to 30*dpi pixels, form a base 60*dpi wide
                // through the player centre, with the apex at the finger.
                v1.addAlfa(-90);
                v2.addAlfa(90);
                v1.normalize();
                v2.normalize();
                v1.mult(30*Graphics.dpi);
                v2.mult(30*Graphics.dpi);
                final float cx = (b.getX()+b.getWidth()/2)*Graphics.dpi;
                final float cy = (b.getY()+b.getHeight()/2)*Graphics.dpi;                
                // create the triangle 
                final float x1 = cx + v1.getX();
                final float y1 = cy + v1.getY();
                final float x2 = cx + v2.getX();
                final float y2 = cy + v2.getY();
                final float x3 = event.finger.getX();
                final float y3 = event.finger.getY();
                final Path path = new Path();
                path.moveTo(x3, y3);
                path.lineTo(x1, y1);
                path.lineTo(x2, y2);
                path.lineTo(x3, y3);
                Paint p = new Paint();
                p.setStyle(Paint.Style.FILL);
                // Gradient runs from transparent at the centre to 0xffff00ff at the finger's
                // distance in pixels, clamped beyond that; the paint alpha then lowers it to 130.
                RadialGradient r = new RadialGradient(cx,cy,vCopy.getR()*Graphics.dpi,0,0xffff00ff,Shader.TileMode.CLAMP );
                p.setDither(true);
                p.setShader(r);
                p.setAlpha(130);
                cv.drawPath(path, p);
            }
        }

        @Override
        public void stop() {
            
        }

        // ------------------------- ITouch ----------------------------------------------------------------------------------------------------------------------------
        @Override
        public void onActionDown(MotionEvent e) {
            // Each new finger that is not on the opposite half replaces the tracked finger.
            final int pId = e.getAction();
            int id = pId&MotionEvent.ACTION_POINTER_ID_MASK;
            id = e.getPointerId(id>>MotionEvent.ACTION_POINTER_ID_SHIFT);
            final int pIndex = e.findPointerIndex(id);

            if (pIndex >= 0 ){
                final PlayerUser u = JoyTouch.this.takeUser();
                final Point p = new Point(e.getX(pIndex)/Graphics.dpi, e.getY(pIndex)/Graphics.dpi);
                if (u == null || !((u.getShape().getX() < 400 && p.getX() > 400) || (u.getShape().getX() > 400 && p.getX() < 400))){
                    event.id = id;
                    event.finger.setPosition(e.getX(pIndex), e.getY(pIndex));
                    event.side = u.getShape().getX() < 400?Event.SIDE_LEFT:Event.SIDE_RIGHT;
                }
            }
        }

        @Override
        public void onActionUp(MotionEvent e) {
            final int pId = e.getAction();
            int id = pId&MotionEvent.ACTION_POINTER_ID_MASK;
            id = e.getPointerId(id>>MotionEvent.ACTION_POINTER_ID_SHIFT);
            // Throws only when the lifted pointer is the tracked one.
            final int pIndex = e.findPointerIndex(event.id);
            if (pIndex >= 0 && id == event.id){
                throwDysk();
            }
        }

        @Override
        public void onActionMove(MotionEvent e) {
            final int pIndex = e.findPointerIndex(event.id);            
            // The tracked pointer has vanished, so the throw uses the last stored finger position
            // before the event is cleared.
            if (pIndex < 0){
                throwDysk();
                event.clean();
            } else {
                event.finger.setPosition(e.getX(pIndex), e.getY(pIndex));
                final PlayerUser u = JoyTouch.this.takeUser();
                if (u != null){
                    // Leaving the player's half, or coming within 5 px of the bottom at scHeight,
                    // releases the throw.
                    if ((u.getShape().getX() < 400 && e.getX(pIndex)/Graphics.dpi > 400) || (u.getShape().getX() > 400 && e.getX(pIndex)/Graphics.dpi < 400)){
                        throwDysk();
                        event.clean();
                    } else if (e.getY(pIndex) >= CoreGames.scHeight - 5){
                        throwDysk();
                        event.clean();
                    }
                }
            }
        }

        // ------------------------- CHILDREN CLASS ----------------------------------------------------------------------------------------------------------------------------
        
        private void throwDysk(){
            // With a finger, the angle runs from the disc point (location plus 12.5 on each axis)
            // to the finger. Example: location (100,100) and finger (450,225) px at dpi 2 give the
            // vector (112.5, 0).
            final PlayerUser u = JoyTouch.this.takeUser();
            if (u != null){
                if (!event.isClean()){
                    final Point p = u.getDyskLocation();
                    final float rd = 25f / 2; 
                    final Vector v = new Vector(event.finger.getX()/Graphics.dpi-(p.getX()+rd), event.finger.getY()/Graphics.dpi-(p.getY()+rd));
                    final boolean isThrow = u.actionThrow(v.getAlfa());
                    // The state returns to stop only if the player accepts the throw; otherwise
                    // aiming continues.
                    if (isThrow){
                        JoyTouch.this.setState(STATE_STOP);
                    }
                } else {
                    boolean isThrow = false;
                    // With no finger, the player throws straight ahead: 180 when facing left, 0
                    // when facing right.
                    switch (u.getPlayerTurn()){
                          case PlayerUser.TURN_LEFT:
                                isThrow = u.actionThrow(180);
                                if (isThrow){
                                    JoyTouch.this.setState(STATE_STOP);
                                }
                                break;
                          case PlayerUser.TURN_RIGHT:
                                isThrow = u.actionThrow(0);
                                if (isThrow){
                                    JoyTouch.this.setState(STATE_STOP);
                                }
                                break;
                          default:
                                break;
                   }
                }
            }
        }
        
    }

}
