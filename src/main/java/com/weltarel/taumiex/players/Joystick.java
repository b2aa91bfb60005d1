/*
 * A fixed circular on-screen joystick of radius 125 that steers one player. A finger landing
 * inside the circle becomes the tracked pointer. In the move state, each move event inside the
 * circle sets the player's direction from the touch angle. When the finger lifts or leaves the
 * circle, a quick flick (41–500 ms, more than 50 px) slides the player in the move state or throws
 * in the throw state; otherwise the player stops. The circle turns cyan in the move state and red
 * in the throw state.
 */
package com.weltarel.taumiex.players;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.FloatMath;
import android.view.MotionEvent;

import com.weltarel.taumiex.anim.Graphics;
import com.weltarel.taumiex.boot.Boot;
import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.shape.Arc;
import com.weltarel.taumiex.shape.Vector;

public class Joystick extends Boot implements IJoy {
    /**
     * These values differ from JoyTouch's constants of the same names.
     */
    public static final int STATE_MOVE = 1;
    public static final int STATE_THROW = 2;
    public static final int STATE_STOP = 3;
    private PlayerUser user;
    private Paint bgp;
    private float firstX;
    private float firstY;
    /**
     * -1 means no pointer is tracked; isAction needs both this and userAction.
     */
    private int idEvent;
    private long eventTime;
    private boolean userAction;

    public Joystick(Resources res, float x, float y, short id) {
        super(new Arc(x, y, 125f), id, true);
        this.init();
    }

    @Override
    public void onActionDown(MotionEvent e) {
        // Index of the first pointer inside the circle; in the move state the player is already
        // steered by that call.
        final int i = this.playerAction(e);
        if (i > -1) {
            idEvent = e.getPointerId(i);
            eventTime = e.getEventTime();
            firstX = e.getX(i);
            firstY = e.getY(i);
            userAction = true;
        }
    }

    @Override
    public void onActionUp(MotionEvent e) {
        int pId = e.getAction();
        pId = pId&MotionEvent.ACTION_POINTER_ID_MASK;
        // Id of the pointer that was lifted.
        pId = e.getPointerId(pId>>MotionEvent.ACTION_POINTER_ID_SHIFT);
        
        if (idEvent != -1 && userAction && pId == idEvent) {
            int pIndex = e.findPointerIndex(idEvent);

            if (pIndex >= 0) {
                
                // Time from finger down to lift in event milliseconds. Example: t=200 with a
                // displacement of (60,80) gives r=100 > 50, so a slide or throw follows; t=30 is
                // too short, so the player stops.
                final float t = e.getEventTime() - eventTime;
                eventTime = 0;
                
                if (t <= 500 && t > 40) { // slide       

                    Vector v = new Vector(e.getX(pIndex)-firstX, e.getY(pIndex)-firstY);
                    if (v.getR()> 50 && user != null){
                        switch (state) {
                            case STATE_MOVE:
                                this.user.actionSlide(v.getAlfa());
                                eventTime = 0;
                                idEvent = -1;
                                userAction = false;
                                return;
                            case STATE_THROW:
                                this.user.actionThrow(v.getAlfa());
                                eventTime = 0;
                                idEvent = -1;
                                userAction = false;
                                return;
                        }
                    }
                }

                // Reached for slow lifts, short drags or any other state: stop the player and
                // reset tracking.
                if (user != null) {
                    user.actionStop();
                }
                eventTime = 0;
                idEvent = -1;
                userAction = false;
            } // test pIndex
        } // test id-Event and action
    }

    @Override
    public void onActionMove(MotionEvent e) {
        if (idEvent != -1 && userAction) {

            int pIndex = e.findPointerIndex(idEvent);

            if (pIndex >= 0) {
                // checkTouch returns -1 outside the circle or at its exact centre, so the gesture
                // ends there.
                float mA = checkTouch(e.getX(pIndex), e.getY(pIndex));

                if (mA == -1.0f) {
                    this.stop(e);
                } else {
                    switch (state) {
                        case STATE_MOVE:
                            if (user != null) {
                                user.actionMove(mA);
                            }
                            break;
                        case STATE_THROW:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onStateMove() {
        this.setState(STATE_MOVE);
    }

    @Override
    public void onStateThrow() {
        this.setState(STATE_THROW);
    }

    @Override
    public void stop(MotionEvent e) {

        // Same flick rule as onActionUp, but without checking which pointer was lifted.
        int pIndex = e.findPointerIndex(idEvent);

        if (pIndex >= 0) {

            final float t = e.getEventTime() - eventTime;
            eventTime = 0;

            if (t <= 500 && t > 40) { // slide

                Vector v = new Vector(e.getX(pIndex) - firstX, e.getY(pIndex) - firstY);
                if (v.getR() > 50 && user != null) {

                    switch (state) {
                        case STATE_MOVE:
                            this.user.actionSlide(v.getAlfa());
                            eventTime = 0;
                            idEvent = -1;
                            userAction = false;
                            return;
                        case STATE_THROW:
                            this.user.actionThrow(v.getAlfa());
                            eventTime = 0;
                            idEvent = -1;
                            userAction = false;
                            return;

                    }
                }
            }

            if (user != null) {
                user.actionStop();
            }
            eventTime = 0;
            idEvent = -1;
            userAction = false;
        }

    }

    @Override
    public boolean isAction() {
        if (idEvent != -1 && userAction) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void init() {
        this.user = null;

        this.firstX = 0;
        this.firstY = 0;
        this.idEvent = -1;
        this.eventTime = 0;
        this.userAction = false;

        this.createPaint();
        this.setState(STATE_MOVE);
    }

    @Override
    public void release() {
    }

    @Override
    public void update() {

        // While no gesture is active, the player is stopped every frame once it is known.
        if (!userAction || idEvent == -1) {
            if (user != null) {
                user.actionStop();
                eventTime = 0;
                idEvent = -1;
            }
        }

        switch (state) {
            case STATE_MOVE:
                // The colour is set only when initState() reports true, and the player is fetched
                // only in the move state.
                if (this.initState()) {// init state
                    this.takeUser();
                    bgp.setColor(Color.CYAN);
                    bgp.setAlpha(50);
                }
                break;
            case STATE_THROW:
                if (this.initState()) {// init state
                    bgp.setColor(Color.RED);
                    bgp.setAlpha(60);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void paint(Canvas cv) {
        final Arc a = (Arc) getShape();
        // Drawn 30 units smaller than the hit radius, which is the full arc radius times
        // screen_scale.
        final float s = (a.getR() - 30) * Graphics.screen_scale;
        cv.drawCircle(a.getX() * Graphics.dpi, a.getY() * Graphics.dpi, s, bgp);
    }

    /* ------------------------- Children Methods ------------------------------------------------------------- */

    private void createPaint() {
        bgp = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgp.setStyle(Paint.Style.FILL_AND_STROKE);
        bgp.setStrokeWidth(1);
    }

    private void takeUser() {
        if (user == null) {
            if (getId() == Boots.joystick) {
                this.user = (PlayerUser) getBootPool().getBoot(Boots.taumi);
            } else {
                this.user = (PlayerUser) getBootPool().getBoot(Boots.taumi_player_next);
            }
        }
    }

    /**
     * Returns the first pointer index inside the circle, or -1. Any state other than move or throw
     * also yields -1.
     */
    private int playerAction(MotionEvent e) {
        int fingersCount = e.getPointerCount();

        for (int i = 0; i < fingersCount; i++) {
            float mA = this.checkTouch(e.getX(i), e.getY(i));

            if (mA != -1.0f) {
                switch (state) {
                    case STATE_MOVE:
                        if (user != null) {
                            user.actionMove(mA);
                        }
                        break;
                    case STATE_THROW:
                        break;
                    default:
                        return -1;
                }
                return i;
            } // check touch
        } // foreach finger
        return -1;
    }

    /**
     * The centre is in dpi-scaled pixels, the radius uses screen_scale, and x and y are raw touch
     * pixels. Returns -1 when there is no direction.
     */
    private float checkTouch(float x, float y) {
        float degree = -1.0f;
        final Arc a = (Arc) this.getShape();

        float mx = a.getX() * Graphics.dpi;
        float my = a.getY() * Graphics.dpi;
        float mr = a.getR() * Graphics.screen_scale;

        float fx = mx - x;
        float fy = my - y;
        float r = FloatMath.sqrt(fx * fx + fy * fy);

        // A touch practically on the centre has no usable direction.
        if (r < 0.01) {
            return degree;
        }

        if (r <= mr) {
            // angle of the touch around the joystick centre, in degrees
            degree = (float) Math.toDegrees(Math.asin(fy / r));
            // Touches left of the centre are mirrored. Example: fx=10, fy=-10 gives asin -45, then
            // 180 - (-45) = 225.
            if (-fx < 0) {
                degree = 180 * (fy > 0 ? -1 : 1) - degree;
            }
            int degree_N = (int) Math.abs(degree / 360);
            if (degree == -0) {
                degree = 0;
            }
            // Folds the result into 0..360. Example: fx=10, fy=10 gives -180 - 45 = -225, then
            // +360 = 135.
            if (degree_N < 1) {
                if (degree < 0) {
                    degree = degree + 360;
                } else if (degree > 360) {
                    degree = 360 - degree;
                }
            } else if (degree < 0 && degree_N >= 1) {
                degree = degree + degree_N * 360;
            } else if (degree > 360) {
                degree = degree_N * 360 - degree;
            }
        }
        return degree;

    }
}
