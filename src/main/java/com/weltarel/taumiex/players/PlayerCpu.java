/*
 * Runs a computer-controlled player as a per-frame state machine. update() dispatches on the
 * current state, and each state method does its entry work inside an initState() check, then moves
 * the shape or switches state. The player waits on its own side, walks and slides to meet the dysk
 * at the closest point of a simulated path that bounces off the top and bottom walls, catches it,
 * and throws it back normally, as a roll or with an eaten power. Between rallies it may walk to a
 * power item. Animation callbacks end slides and throws and choose the next state. Sounds are
 * loaded and played by posting messages to the activity's handler, and the dysk, power view, user
 * player and walls are fetched from the boot pool on first use and cached.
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
import com.weltarel.taumiex.ShakingWall;
import com.weltarel.taumiex.SoundsDriver;
import com.weltarel.taumiex.anim.AnimEvent;
import com.weltarel.taumiex.anim.Animate;
import com.weltarel.taumiex.anim.Cage;
import com.weltarel.taumiex.anim.Graphics;
import com.weltarel.taumiex.boot.Boot;
import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.dysk.Dysk;
import com.weltarel.taumiex.levels.CoreGames;
import com.weltarel.taumiex.poows.PoowView;
import com.weltarel.taumiex.poows.Power;
import com.weltarel.taumiex.shape.Box;
import com.weltarel.taumiex.shape.Point;
import com.weltarel.taumiex.shape.Vector;

import java.util.Random;

public class PlayerCpu extends Boot implements AnimEvent {
    /**
     * Distance moved per update while walking, returning to the start area or heading for a power.
     */
    public static float SPEED_WALK = 3.5f;
    /**
     * Starting slide speed, multiplied by HALD on each update of the slide.
     */
    public static float SPEED_SLIDE = 13.2f;
    /**
     * Multiplier applied each update to the speed the player keeps after a catch.
     */
    public static final float SPEED_SLOW = 0.8f;
    /**
     * Per-update decay of slide speed, also used by init() to precompute speedDistance.
     */
    public static final float HALD = 0.94f;

    /**
     * Throw kinds returned by selectThrow() and acted on in stateThrow().
     */
    public static final int THROW_NORMAL = 1;
    public static final int THROW_POOW = 2;
    public static final int STATE_STOP = 1;
    public static final int STATE_WALK = 2;
    public static final int STATE_SLIDE = 3;
    public static final int STATE_CATCH_DYSK = 4;
    public static final int STATE_THROW = 5;
    public static final int STATE_WIN = 6;
    public static final int STATE_LOSE = 7;
    public static final int STATE_GO_TO_CENTER = 9;
    public static final int STATE_WAIT = 12;
    public static final int STATE_TAKE_POOW = 13;

    /**
     * Set when the dysk hits during a slide, so the end of the slide animation leads to a catch
     * instead of a walk; it also zeroes the speed kept after that catch.
     */
    private boolean hitDysk;
    private Animate anims;
    private Bitmap image;
    private Paint paint;
    private Cage cage;
    private ColorMatrixColorFilter colorFilter;
    protected Dysk dysk;
    private PoowView pooView;
    private PlayerUser user;
    /**
     * Target for STATE_GO_TO_CENTER, randomised near the start position each time that state is
     * entered.
     */
    private Point goToCenter;
    /**
     * Power item offered through takePoow(), which stateTakePoow() walks toward.
     */
    private Power poowToEat;
    /**
     * Power already eaten; while set, the next throw is a power throw, and throwPoower() clears
     * it.
     */
    private Power poowEat;
    protected Handler hand;
    private float firstX;
    /**
     * 180 for a player starting right of x 400 and 0 otherwise; it decides which horizontal dysk
     * direction counts as incoming.
     */
    private float firstDirect;
    private float firstY;
    /**
     * While true, stateWalk() never starts a slide.
     */
    protected boolean slideOff;
    private ShakingWall swUp;
    private ShakingWall swDown;
    /**
     * Set once the dysk has left the hand, so a throw releases it only once and the throw
     * animation's end changes state only after the release.
     */
    private boolean throwLock;
    private int throwId;
    /**
     * Current slide or post-catch speed; both states reuse this field.
     */
    private float speed;
    /**
     * Sum of all slide steps. stateWalk() compares it with the distance to the intercept point.
     */
    private float speedDistance;

    public PlayerCpu(CoreGames gm, String animTxt, Resources res, float x,
            float y) {
        // Hit box is 38 by 53 units with its corner at (x, y).
        super(new Box(x, y, 38f, 53f), Boots.taumi_cpu);
        anims = new Animate(gm.getContext(), res, animTxt, this);
        firstX = this.getShape().getX();
        firstY = this.getShape().getY();
        // For example, a start x of 600 gives 180, and a start x of 100 gives 0.
        this.firstDirect = this.firstX > 400 ? 180 : 0;
        slideOff = false;
        hand = gm.getActivity().getHandler();
        Message msg;
        // Each sound is loaded through a handler message, which the handler processes later.
        msg = hand.obtainMessage(SoundsDriver.LOAD_SOUND, R.raw.s_catch,
                0);
        hand.sendMessage(msg);

        msg = hand.obtainMessage(SoundsDriver.LOAD_SOUND, R.raw.s_throw,
                0);
        hand.sendMessage(msg);

        msg = hand.obtainMessage(SoundsDriver.LOAD_SOUND,
                R.raw.s_power_throw, 0);
        hand.sendMessage(msg);

        msg = hand.obtainMessage(SoundsDriver.LOAD_SOUND, R.raw.s_slide,
                0);
        hand.sendMessage(msg);

        // Only the taumi_anims.txt set is drawn through a fixed color matrix filter; other sets
        // are drawn with a null paint.
        if (animTxt.equals("taumi_anims.txt")) {
            paint = new Paint();
            colorFilter = new ColorMatrixColorFilter(new float[] { 0, 1, 0, 0,
                    0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0 });
            paint.setColorFilter(colorFilter);
        } else {
            paint = null;
        }
        init();
    }

    /**
     * During a slide the hit is only recorded, so the slide runs on and animEventEndAnims() turns
     * it into a catch; in any other state the catch starts at once.
     */
    public void colliDysk() {
        if (state == STATE_SLIDE)
            hitDysk = true;
        else
            setState(STATE_CATCH_DYSK);
    }

    public void youWin() {
        setState(STATE_WIN);
    }

    public void youLose() {
        setState(STATE_LOSE);
    }

    /**
     * Returns to the start point and state but keeps any pending or eaten power.
     */
    public void restartPlayer() {
        setState(STATE_STOP);
        getShape().setPosition(firstX, firstY);
    }

    public void waitState() {
        setState(STATE_WAIT);
    }

    public void stopState() {
        setState(STATE_STOP);
    }

    public void takePoow(Power poow) {
        poowToEat = poow;
    }

    public void delPoow() {
        poowToEat = null;
    }

    /**
     * The power is kept even without a power view, but it is only shown, and a power chase only
     * ends, when the view exists.
     */
    public void eatPoow(Power poow) {

        PoowView p = getPoowView();
        poowEat = poow;
        if (p != null && poowEat != null) {
            p.showPows(poowEat.getId());
            // Having picked up the power it was walking to, the player heads back to its start
            // area.
            if (state == STATE_TAKE_POOW)
                setState(STATE_GO_TO_CENTER);
        }
    }

    @Override
    public void init() {
        speed = 0;
        hitDysk = false;
        pooView = null;
        user = null;
        goToCenter = new Point(firstX, firstY);
        poowToEat = null;
        poowEat = null;

        // total distance covered by a full slide
        speed = SPEED_SLIDE;
        // With SPEED_SLIDE 13.2 and HALD 0.94, this adds (13.2 minus the last speed) divided by
        // 0.06, about 217 units, to speedDistance.
        while (speed > 0.2f) {
            speedDistance += speed;
            speed *= HALD;
        }
        getShape().setPosition(firstX, firstY);

        this.setState(STATE_STOP);

    }

    @Override
    public void release() {
    }

    @Override
    public void update() {

        switch (state) {
        case STATE_STOP:
            stateStop();
            break;
        case STATE_WALK:
            stateWalk();
            break;
        case STATE_CATCH_DYSK:
            stateCatchDysk();
            break;
        case STATE_THROW:
            stateThrow();
            break;
        case STATE_SLIDE:
            stateSlide();
            break;
        case STATE_WIN:
            stateWin();
            break;
        case STATE_LOSE:
            stateLose();
            break;
        case STATE_GO_TO_CENTER:
            stateGoToCenter();
            break;
        case STATE_WAIT:
            stateWait();
            break;
        case STATE_TAKE_POOW:
            stateTakePoow();
            break;
        }
        anims.update();
    }

    @Override
    public void paint(Canvas cv) {
        // Nothing is drawn until the first animEventNextCage() has supplied a frame image; the
        // sprite sits 36 units left of and 37 units above the shape position.
        if (image != null) {
            Point v = getShape();
            Graphics.drawBitmap(cv, image, v.getX() - 36f, v.getY() - 37f,
                    cage, paint);
        }
    }

    @Override
    public void animEventNextCage(String animName, Cage cage, int cageIndex) {
        // Stores the frame image and cage that paint() draws.
        image = anims.getImage(cage);
        this.cage = cage;
    }

    @Override
    public void animEventEndAnims(String animName) {
        switch (state) {
        // A slide can also end earlier, in stateSlide(), when its speed falls below 0.2.
        case STATE_SLIDE:
            if (hitDysk)
                setState(STATE_CATCH_DYSK);
            else
                setState(STATE_WALK);
            break;
        case STATE_THROW:
            // The throw animation may end before its release frame has been reached; the state
            // only changes once throwLock shows the dysk was released.
            if (throwLock && state != STATE_CATCH_DYSK) {
                throwLock = false;
                if (poowToEat != null)
                    setState(STATE_TAKE_POOW);
                else
                    setState(STATE_GO_TO_CENTER);
                anims.changeAnims("walk_" + toAlfa(getDirect().getAlfa()));
            }
            break;
        }

    }

    private void stateStop() {
        // On entry the player faces the dysk starter, snapped to 45 degrees, or angle 0 if there
        // is no starter.
        if (this.initState()) {
            Boot b = this.getBootPool().getBoot(Boots.dysk_starter);
            int a = 0;
            if (b != null) {
                Point d = b.getShape();
                Vector v = new Vector(d.getX() - getShape().getX(), d.getY()
                        - getShape().getY());
                a = toAlfa(v.getAlfa());
            }
            this.anims.changeAnims("idle_" + a);
            this.getDirect().setAlfa(a);
        }

        // Both getDysk() and getUser() must find their boots here, because their results are used
        // without a null check.
        Dysk d = this.getDysk();

        PlayerUser pu = this.getUser();

        float dx = d.getSpeed().getX();

        // The player reacts only to a moving dysk heading its way: for the right-side player
        // (180), a speed x of 5 starts a walk and a speed x of -5 does not.
        if (d.isMove()
                && ((firstDirect == 180 && dx > 0) || (firstDirect == 0 && dx < 0)))
            setState(STATE_WALK);
        else {
            // The player goes after a pending power only while the user is not catching the dysk.
            if (poowToEat != null && !pu.isStateCatchDysk())
                setState(STATE_TAKE_POOW);
        }
    }

    /**
     * Heads for the closest point of the dysk's predicted path. It returns to the start area when
     * the dysk stops or moves away from this side.
     */
    private void stateWalk() {
        this.initState();

        Dysk dysk = this.getDysk();

        if (dysk == null || !dysk.isMove()) {
            setState(STATE_GO_TO_CENTER);
            return;
        }
        float dx = dysk.getSpeed().getX();

        if ((firstDirect == 180 && dx < 0) || (firstDirect == 0 && dx > 0)) {
            setState(STATE_GO_TO_CENTER);
        } else {

            Vector v = getBestDirToCatchDysk();
            float a = v.getAlfa();
            float r = v.getR();
            float me = this.getShape().getX()
                    + ((Box) this.getShape()).getWidth() / 2f;

            // A slide starts when the intercept point is at least a full slide distance away, or
            // when the dysk's x is already past the player's center x toward its own side (greater
            // for the 180 player, smaller for the 0 player).
            if (dysk.isMove()
                    && (r >= speedDistance
                            || (firstDirect == 180 && dysk.getShape().getX() > me

                            ) || (firstDirect == 0 && dysk.getShape().getX() < me

                    )) && !slideOff)
                setState(STATE_SLIDE);

            // This step also runs on the frame a slide is requested. Within 10 units of the
            // intercept point the player stands idle, facing its last direction.
            if (r > 10) {
                this.getDirect().setAlfa(a);
                anims.changeAnims("walk_" + toAlfa(a));
                this.getSpeed().setVec(a, SPEED_WALK);
                this.getShape().move(this.getSpeed());
            } else
                anims.changeAnims("idle_" + toAlfa(this.getDirect().getAlfa()));
        }
    }

    /**
     * Keeps the player moving in the dysk's direction after a catch, slowing each update until it
     * is ready to throw.
     */
    private void stateCatchDysk() {

        if (initState()) {
            Dysk dysk = this.getDysk();
            if (dysk != null) {
                Message msg;
                // The player faces back along the dysk's path, toward where the dysk came from.
                Vector dv = dysk.getSpeed().negation();
                float dir = dv.getAlfa();

                int a;
                // Straight up and down have no catch animation of their own, so the raw angle
                // picks a diagonal: 280 snaps to 270 and plays catch_315, while 260 plays
                // catch_225.
                switch (a = toAlfa(dir)) {
                case 270:
                    if (dir > 270)
                        anims.changeAnims("catch_315");
                    else
                        anims.changeAnims("catch_225");
                    break;
                case 90:
                    if (dir < 90)
                        anims.changeAnims("catch_45");
                    else
                        anims.changeAnims("catch_135");
                    break;
                default:
                    anims.changeAnims("catch_" + a);
                }

                this.getDirect().setAlfa(dir);
                // The player keeps the dysk's speed after a normal catch but none after a catch
                // from a slide; a speed of 10 falls by 0.8 each update and reaches the throw after
                // about 20 updates.
                speed = !hitDysk ? getDysk().getSpeed().getR() : 0;
                msg = hand.obtainMessage(SoundsDriver.PLAY_SOUND,
                        R.raw.s_catch, 0);
                hand.sendMessage(msg);
            } else {
                speed = 0;
            }
            hitDysk = false;
        }
        Dysk dysk = this.getDysk();
        if (speed < 0.12f || dysk == null) {
            this.setState(STATE_THROW);
        } else {
            // Movement follows the dysk's own speed direction, not the direction the player faces.
            this.getSpeed().setVec(getDysk().getSpeed().getAlfa(), speed);
            this.getShape().move(this.getSpeed());
            speed *= SPEED_SLOW;
        }
    }

    /**
     * Picks the throw on entry, then releases the dysk on a fixed animation frame: frame 3 for a
     * normal throw, frame 9 for a power throw.
     */
    private void stateThrow() {
        if (initState()) {
            throwId = selectThrow();
            throwLock = false;
        }
        if (!throwLock) {
            if (throwId == THROW_NORMAL && this.anims.getCageIndex() == 3) {

                Random r = new Random();

                // About one normal throw in ten (nextInt(10) returning 3) becomes a roll.
                if (r.nextInt(10) == 3)
                    throwRoll();
                else
                    throwNormal();

                throwLock = true;
            } else if (throwId == THROW_POOW && this.anims.getCageIndex() == 9) {
                throwPoower();
                throwLock = true;
            }
        }
    }

    /**
     * On entry it plays the slide sound and aims at the intercept point at SPEED_SLIDE. Movement
     * only begins after the first two animation frames.
     */
    private void stateSlide() {
        if (initState()) {
            speed = SPEED_SLIDE;
            Message msg = hand.obtainMessage(SoundsDriver.PLAY_SOUND,
                    R.raw.s_slide, 0);
            hand.sendMessage(msg);
            float alfa = this.getBestDirToCatchDysk().getAlfa();
            this.getSpeed().setVec(alfa, speed);
            this.getDirect().setAlfa(alfa);
            anims.changeAnims("slide_" + toAlfa(alfa));
        }
        if (this.anims.getCageIndex() > 1) {
            // The speed decays before each move, so the first step is already 13.2 times 0.94;
            // once it drops below 0.2 the player walks again.
            if (speed >= 0.2) {
                this.speed *= HALD;
                this.getSpeed().setR(speed);
                this.getShape().move(this.getSpeed());

            } else
                this.setState(STATE_WALK);
        }

    }

    /**
     * The win animation faces the dysk starter: win_left when the starter's x is less than the
     * player's x.
     */
    private void stateWin() {
        if (this.initState()) {
            Boot b = this.getBootPool().getBoot(Boots.dysk_starter);
            if (b != null) {
                Point p = b.getShape();
                if (p.getX() - this.getShape().getX() < 0)
                    anims.changeAnims("win_left");
                else
                    anims.changeAnims("win");
            } else
                anims.changeAnims("win");
        }
    }

    /**
     * Chooses between lose and lose_left the same way stateWin() chooses its animation.
     */
    private void stateLose() {
        if (this.initState()) {
            Boot b = this.getBootPool().getBoot(Boots.dysk_starter);
            if (b != null) {
                Point p = b.getShape();
                if (p.getX() - this.getShape().getX() < 0)
                    anims.changeAnims("lose_left");
                else
                    anims.changeAnims("lose");
            } else
                anims.changeAnims("lose");
        }
    }

    private void stateGoToCenter() {

        if (this.initState()) {
            // The target lies within 50 units of the start point on each axis; the player starting
            // on the left adds 50 to x, so its x ranges over firstX to firstX plus 100.
            Random r = new Random();
            this.goToCenter.setPosition(
                    firstX + (50 - r.nextFloat() * 100),
                    firstY + (50 - r.nextFloat() * 100));

            if (this.firstDirect == 0)
                this.goToCenter.move(50, 0);
        }

        // The player's box center, not its corner, is steered to the target; it stops once within
        // 10 units, after that update's step.
        Box me = (Box) this.getShape();
        Vector v = new Vector(goToCenter.getX()
                - (me.getX() + me.getWidth() / 2), goToCenter.getY()
                - (me.getY() + me.getHeight() / 2));

        float r = v.getR();
        float a = v.getAlfa();

        getDirect().setAlfa(a);
        this.anims.changeAnims("walk_" + toAlfa(a));
        this.getSpeed().setVec(a, SPEED_WALK);
        me.move(this.getSpeed());

        if (r <= 10)
            setState(STATE_STOP);

    }

    /**
     * Faces the dysk starter once and then idles until another call changes the state.
     */
    private void stateWait() {
        if (initState()) {
            Boot b = this.getBootPool().getBoot(Boots.dysk_starter);
            int a = 0;
            if (b != null) {
                Point d = b.getShape();
                Vector v = new Vector(d.getX() - getShape().getX(), d.getY()
                        - getShape().getY());
                a = toAlfa(v.getAlfa());
            }
            this.anims.changeAnims("idle_" + a);
            this.getDirect().setAlfa(a);
        }
    }

    private void stateTakePoow() {
        this.initState();
        Dysk d = this.getDysk();
        PlayerUser u = this.getUser();
        // Drops the chase and walks to meet the dysk once the user has thrown it and it is moving.
        if (u.isStateThrowDysk() && d.isMove())
            setState(STATE_WALK);
        else if (poowToEat != null) {
            Box poow = ((Box) poowToEat.getShape());
            Box me = ((Box) this.getShape());
            Vector v = new Vector((poow.getX() + poow.getWidth() / 2)
                    - (me.getX() + me.getWidth() / 2),
                    (poow.getY() + poow.getHeight() / 2)
                            - (me.getY() + me.getHeight() / 2));
            float a = v.getAlfa();

            // When the power's y is outside 50 to 430 the player walks instead of chasing it;
            // stateWalk() returns it to the start area if the dysk is not moving.
            if (poow.getY() < 50f || poow.getY() > 430f)
                setState(STATE_WALK);
            else {
                getDirect().setAlfa(a);
                anims.changeAnims("walk_" + toAlfa(a));
                this.getSpeed().setVec(a, SPEED_WALK);
                me.move(this.getSpeed());
            }
        } else
            setState(STATE_GO_TO_CENTER);

    }

    /**
     * A power throw goes straight along firstDirect. A normal throw picks a random angle within 45
     * degrees of it: 135 to 225 for the right-side player.
     */
    private int selectThrow() {
        float dir = firstDirect;
        float alfa = 90 * new Random().nextFloat() - 45;
        int res = THROW_NORMAL;
        if (poowEat != null)
            alfa = dir;
        else {
            if (dir == 180)
                alfa += 180;
            else
                alfa = (alfa + 360 > 360) ? alfa = alfa + 360 - 360 : alfa + 360;
        }
        getDirect().setAlfa(alfa);

        if (poowEat != null) {
            prepareThrowPoower();
            res = THROW_POOW;
        } else
            anims.changeAnims("throw_" + toAlfa(alfa));
        return res;
    }

    /**
     * Each power id gets the same whirl animation, mirrored when the throw angle is between 60 and
     * 270 degrees.
     */
    private void prepareThrowPoower() {
        float alfa = getDirect().getAlfa();
        boolean left = ((alfa > 60 && alfa < 270));
        switch (poowEat.getId()) {
        case Boots.pow_zigA:
        case Boots.pow_zigB:
            if (left)
                anims.changeAnims("power_whirl_left");
            else
                anims.changeAnims("power_whirl");
            break;
        case Boots.pow_wirlA:
        case Boots.pow_wirlB:
            if (left)
                anims.changeAnims("power_whirl_left");
            else
                anims.changeAnims("power_whirl");
            break;
        default:
            if (left)
                anims.changeAnims("power_whirl_left");
            else
                anims.changeAnims("power_whirl");
        }

    }

    /**
     * Snaps the throw to one diagonal per quadrant: 40, 140, 220 or 320 degrees. An angle of
     * exactly 0 or 330 gives 320.
     */
    private void throwRoll() {
        Dysk d = this.getDysk();
        if (d != null) {
            float dir = getDirect().getAlfa();
            boolean left = ((dir > 60 && dir < 270));
            if (dir > 0 && dir <= 90)
                d.getSpeed().setVec(40, Dysk.speedVal(1));
            else if (dir > 90 && dir <= 180)
                d.getSpeed().setVec(140, Dysk.speedVal(1));
            else if (dir > 180 && dir <= 270)
                d.getSpeed().setVec(220, Dysk.speedVal(1));
            else
                d.getSpeed().setVec(320, Dysk.speedVal(1));

            // The dysk starts 40 units to the throwing side of the shape position and 10 units
            // below it.
            d.getShape().setPosition(getShape().getX() + (left ? -40 : 40),
                    getShape().getY() + 10);
            d.moveRoll();

            Message msg = hand.obtainMessage(SoundsDriver.PLAY_SOUND,
                    R.raw.s_throw, 0);
            hand.sendMessage(msg);

        }
    }

    /**
     * Launches the dysk along the exact chosen angle at speed level 1 from Dysk.speedVal.
     */
    private void throwNormal() {
        Dysk d = this.getDysk();
        if (d != null) {
            float dir = getDirect().getAlfa();
            boolean left = ((dir > 60 && dir < 270));
            d.getSpeed().setVec(dir, Dysk.speedVal(1));
            d.getShape().setPosition(getShape().getX() + (left ? -40 : 40),
                    getShape().getY() + 10);
            d.moveNormal();

            Message msg = hand.obtainMessage(SoundsDriver.PLAY_SOUND,
                    R.raw.s_throw, 0);
            hand.sendMessage(msg);

        }
    }

    /**
     * Sends the dysk straight left or right and picks its motion by power id: zig, whirl, or the
     * fake motion for any other id.
     */
    private void throwPoower() {
        Dysk d = this.getDysk();
        if (d != null) {
            float dir = getDirect().getAlfa();

            boolean left = ((dir > 60 && dir < 270));

            switch (poowEat.getId()) {
            case Boots.pow_zigA:
            case Boots.pow_zigB:
                d.getSpeed().setVec((left ? 180 : 0), Dysk.speedVal(1));

                d.getShape().setPosition(
                        getShape().getX() + (left ? -40 : 40),
                        getShape().getY() + 10);
                d.moveZig();
                break;
            case Boots.pow_wirlA:
            case Boots.pow_wirlB:
                d.getSpeed().setVec((left ? 180 : 0), Dysk.speedVal(1));

                d.getShape().setPosition(
                        getShape().getX() + (left ? -40 : 40),
                        getShape().getY() + 10);

                d.moveWir();
                break;
            default:
                d.getSpeed().setVec((left ? 180 : 0), Dysk.speedVal(1));

                d.getShape().setPosition(
                        getShape().getX() + (left ? -40 : 40),
                        getShape().getY() + 10);
                d.moveFake();
            }

            Message msg = hand.obtainMessage(SoundsDriver.PLAY_SOUND,
                    R.raw.s_power_throw, 0);
            hand.sendMessage(msg);

            // Clears the shown power and poowEat, so the next throw is normal again.
            if (this.getPoowView() != null)
                this.getPoowView().cleanPows();
            poowEat = null;

        }
    }

    // snaps an angle to the nearest of the eight 45-degree directions
    private int toAlfa(float alfa) {

        // An exact boundary such as 67.5, or an angle outside 0 to 360, falls through to 0; 300
        // gives 315.
        return alfa < 22.5 && alfa > 337.5 ? 0
                : (alfa > 22.5 && alfa < 67.5) ? 45
                        : (alfa > 67.5 && alfa < 112.5) ? 90 : (alfa > 112.5 && alfa < 157.5) ? 135
                                : (alfa > 157.5 && alfa < 202.5) ? 180 : (alfa > 202.5 && alfa < 247.5) ? 225
                                        : (alfa > 247.5 && alfa < 292.5) ? 270 : (alfa > 292.5 && alfa < 337.5) ? 315
                                                : 0;
    }

    /**
     * Looks up the boot on first use and caches it; it returns null if the pool has no such boot.
     * getPoowView() and getUser() work the same way.
     */
    protected Dysk getDysk() {
        if (this.dysk == null)
            this.dysk = (Dysk) this.getBootPool().getBoot(Boots.disk);
        return this.dysk;
    }

    private PoowView getPoowView() {

        if (pooView == null)
            pooView = (PoowView) this.getBootPool().getBoot(Boots.poow_view);

        return pooView;
    }

    private PlayerUser getUser() {

        if (user == null)
            user = (PlayerUser) this.getBootPool().getBoot(Boots.taumi);

        return user;
    }

    /**
     * Tries the moving top wall first and then the fixed one. getSwDown() does the same for the
     * bottom wall.
     */
    private ShakingWall getSwUp() {
        if (swUp == null)
            swUp = (ShakingWall) this.getBootPool().getBoot(Boots.wall_up);
        if (swUp == null)
            swUp = (ShakingWall) this.getBootPool().getBoot(Boots.wall_up_stop);

        return swUp;
    }

    private ShakingWall getSwDown() {
        if (swDown == null)
            swDown = (ShakingWall) this.getBootPool().getBoot(Boots.wall_down);
        if (swDown == null)
            swDown = (ShakingWall) this.getBootPool().getBoot(Boots.wall_down_stop);
        return swDown;
    }

    // simulates the dysk path with wall bounces and returns the vector to its closest point
    private Vector getBestDirToCatchDysk() {
        // The dysk must exist, because its shape is read without a check.
        Dysk dysk = this.getDysk();

        Box dyskShape = (Box) dysk.getShape();
        Box me = (Box) this.getShape();
        Vector dyskSpeed = new Vector(dysk.getSpeed());
        Point dyskPos = new Point(dysk.getShape());

        Vector v;
        ShakingWall up = this.getSwUp();
        ShakingWall down = getSwDown();

        Vector vector = null;

        // The large start value makes sure the first simulated step is always accepted.
        float oldR = 100000;

        if (up != null && down != null) {
            Box wUpShape = (Box) up.getShape();
            Box wDownShape = (Box) down.getShape();
            // Steps a copy of the dysk position one speed vector at a time. It stops when x leaves
            // 100 to 700 or when the distance stops shrinking, so vector ends at the closest
            // approach.
            while (true) {
                dyskPos.move(dyskSpeed);

                if (dyskPos.getX() < 100 || dyskPos.getX() > 700)
                    break;

                float yDysk = dyskPos.getY();

                // Above the bottom edge of the top wall, the vertical speed is forced downward
                // (positive); once the dysk's bottom passes the top of the lower wall, it is
                // forced upward.
                if (yDysk < wUpShape.getY() + wUpShape.getHeight())
                    dyskSpeed.setScal(dyskSpeed.getX(), Math.abs(dyskSpeed
                            .getY()));
                else if (dyskShape.getHeight() + yDysk > wDownShape.getY())
                    dyskSpeed.setScal(dyskSpeed.getX(), -Math.abs(dyskSpeed
                            .getY()));

                v = new Vector((dyskPos.getX() + dyskShape.getWidth() / 2)
                        - (me.getX() + me.getWidth() / 2),
                        (dyskPos.getY() + dyskShape.getHeight() / 2)
                                - (me.getY() + me.getHeight() / 2));
                float r = v.getR();
                // A still dysk gives the same distance twice, so the loop ends on its second step.
                if (oldR <= r)
                    break;
                oldR = r;
                vector = v;
            }
        }

        // With a wall missing, or a path that leaves the x range on its first step, the player
        // aims straight at the dysk's current center.
        if (vector == null) {
            vector = new Vector((dyskShape.getX() + dyskShape.getWidth() / 2)
                    - (me.getX() + me.getWidth() / 2),
                    (dyskShape.getY() + dyskShape.getHeight() / 2)
                            - (me.getY() + me.getHeight() / 2));
        }

        return vector;
    }

}
