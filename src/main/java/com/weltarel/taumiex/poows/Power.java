/*
 * Handles a moving power-up that the user player, the CPU player or the next user player can pick
 * up. go starts it, and entering STATE_GO looks up the activator, the players and the next-player
 * view in the boot pool. Each later update moves the item by a fixed speed and checks for a
 * pickup. A pickup plays a sound, hands the power to whoever touched it and plays the pof
 * animation in STATE_BLINK. When that animation ends, or the item passes yMax, makePause hides it
 * and asks the activator to show its timer. In STATE_HIDE the item is neither moved nor drawn.
 */
package com.weltarel.taumiex.poows;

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
import com.weltarel.taumiex.players.PlayerCpu;
import com.weltarel.taumiex.players.PlayerUser;
import com.weltarel.taumiex.shape.Box;
import com.weltarel.taumiex.shape.Collisions;
import com.weltarel.taumiex.shape.Point;

public class Power extends Boot implements AnimEvent {
    public final static int STATE_GO = 1;
    public final static int STATE_BLINK = 2;
    public final static int STATE_HIDE = 3;
    /**
     * These are values for the forCpu constructor flag; only with FOR_CPU does go register the
     * item with the CPU player.
     */
    public final static boolean FOR_TAUMI = false;
    public final static boolean FOR_CPU = true;
    private float offsetX;
    private Animate anims;
    private Handler hand;
    private float yMax;
    private Bitmap image;
    private PowerActivator powActiv;
    private PlayerCpu cpu;
    private PlayerUser taumi;
    private PlayerUser taumiNext;
    private NextPoowView nextPoow;
    private boolean forCpu;

    public Power(CoreGames gm, Resources res, float x, float y, float yMax, short id,
                 boolean forCpu) {
        super(new Box(x, y, 30, 20), id);
        // set properties
        this.forCpu = forCpu;
        // init member
        this.yMax = yMax;
        // init anims
        anims = new Animate(gm.getContext(), res, "powers.txt", this);
        // get handler
        hand = gm.getActivity().getHandler();
        // send message to sound player
        Message msg = hand.obtainMessage(SoundsDriver.LOAD_SOUND, R.raw.s_power, 0);
        // This only asks the sound driver to load the pickup sound; powerEat plays it on a pickup.
        hand.sendMessage(msg);
        // end init
        init();
    }

    // special method - go cpu pause
    public void makePause() {
        if (cpu != null)
            cpu.delPoow();
        // Parks the item at y 2, where the next go starts moving it from.
        getShape().setY(2f);
        powActiv.showTime();
        setState(STATE_HIDE);
    }

    // special method - go to impulse
    public void go() {
        setState(STATE_GO);
        // The lookup also runs here, before update does, so the forCpu registration below can
        // already reach the CPU player.
        takeBoots();
        if (forCpu && cpu != null)
            cpu.takePoow(this);
    }

    @Override
    public void init() {
        getShape().setY(2f);
        if (cpu != null)
            cpu.delPoow();
        setState(STATE_HIDE);
    }

    @Override
    public void release() {
    }

    @Override
    public void update() {
        switch (state) {
            case STATE_GO:
                if (initState()) {
                    takeAnim();
                    takeBoots();
                    // The speed is set once per entry into STATE_GO; each later update moves by it
                    // unchanged, and passing yMax calls makePause.
                    getSpeed().setVec(-90f, 1.5f);
                    offsetX = 0f;
                }

                // change position
                getShape().move(getSpeed());

                // check max y
                if (getShape().getY() > yMax) {
                    // special move
                    makePause();
                }
                // check collision
                powerEat();
                break;
        }

        if (anims != null)
            anims.update();
    }

    @Override
    public void paint(Canvas cv) {
        // Nothing is drawn while hidden; while blinking, the bitmap is shifted left by offsetX.
        if (state != STATE_HIDE && image != null) {
            Point t = getShape();

            cv.drawBitmap(image,
                    (t.getX() - offsetX) * Graphics.screen_scale,
                    t.getY() * Graphics.screen_scale, null);
        }
    }

    @Override
    public void animEventNextCage(String animName, Cage cage, int cageIndex) {
        image = anims.getImage(cage);
    }

    @Override
    public void animEventEndAnims(String animName) {
        switch (state) {
            // Only the end of pof hides the item; other animations ending while blinking are
            // ignored.
            case STATE_BLINK:
                // go to hide
                if (animName.equals("pof"))
                    makePause();
                break;
        }
    }

    private void takeAnim() {
        switch (getId()) {
            case Boots.pow_zigA:
            case Boots.pow_zigB:
                anims.changeAnims("pow_yellow");
                break;
            case Boots.pow_wirlA:
            case Boots.pow_wirlB:
                anims.changeAnims("pow_blue");
                break;
            default:
                anims.changeAnims("pow_red");
                break;
        }
    }

    /**
     * Each reference is replaced only when the pool returns a boot, so an earlier one stays if a
     * lookup fails.
     */
    private void takeBoots() {
        Boot b;
        b = getBootPool().getBoot(Boots.power_activator);
        if (b != null)
            powActiv = (PowerActivator) b;
        b = getBootPool().getBoot(Boots.taumi_cpu);
        if (b != null)
            cpu = (PlayerCpu) b;
        b = getBootPool().getBoot(Boots.taumi);
        if (b != null)
            taumi = (PlayerUser) b;
        b = getBootPool().getBoot(Boots.taumi_player_next);
        if (b != null)
            taumiNext = (PlayerUser) b;
        b = getBootPool().getBoot(Boots.poow_view_next);
        if (b != null)
            nextPoow = (NextPoowView) b;
    }

    private void powerEat() {
        Point p = getShape();
        // Checks the user player, then the CPU, then the next user player, and only the first
        // match counts. Blinking then stops further checks, since update tests only in STATE_GO.
        if (taumi != null && Collisions.isCollision(p, taumi.getShape())) {
            // send message to sound player
            Message msg = hand.obtainMessage(SoundsDriver.PLAY_SOUND, R.raw.s_power, 0);
            hand.sendMessage(msg);
            // set power
            switch (getId()) {
                case Boots.pow_zigA:
                case Boots.pow_zigB:
                    if (powActiv != null)
                        powActiv.showPows(PowerActivator.POW_ZIG);
                    break;
                case Boots.pow_wirlA:
                case Boots.pow_wirlB:
                    if (powActiv != null)
                        powActiv.showPows(PowerActivator.POW_WIR);
                    break;
                default:
                    if (powActiv != null)
                        powActiv.showPows(PowerActivator.POW_FAKE);
                    break;
            }
            // blink
            changeToBlink();
        } else if (cpu != null && Collisions.isCollision(p, cpu.getShape())) {
            // send message to sound player
            Message msg = hand.obtainMessage(SoundsDriver.PLAY_SOUND, R.raw.s_power, 0);
            hand.sendMessage(msg);
            // The CPU player receives the item itself rather than a power code, unlike the
            // activator.
            cpu.eatPoow(this);
            // blink
            changeToBlink();
        } else if (taumiNext != null && Collisions.isCollision(p, taumiNext.getShape())) {
            // send message to sound player
            Message msg = hand.obtainMessage(SoundsDriver.PLAY_SOUND, R.raw.s_power, 0);
            hand.sendMessage(msg);
            // set power
            nextPoow.showPows(getId());
            // blink
            changeToBlink();
        }
    }

    private void changeToBlink() {
        // Leaving STATE_GO stops movement and pickups. The 30-unit offset draws pof further left,
        // e.g. an item at x 100 is drawn from x 70.
        setState(STATE_BLINK);
        anims.changeAnims("pof");
        offsetX = 30f;
    }
}
