/*
 * Drives one flipper-like gate that plays open and close animations. While it is open and
 * unlocked, it watches for the disc overlapping its hitbox. On a hit it activates the xray barrier
 * on its side, locks itself and its same-side partner, greys both and plays a sound. State runs
 * CLOSED, OPEN, OPENED, CLOSE, CLOSED, and the OPEN and CLOSE steps complete only in
 * animEventEndAnims when their animation ends. Xray later unlocks and closes the pair.
 */
package com.weltarel.taumiex.tilts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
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
import com.weltarel.taumiex.shape.Box;
import com.weltarel.taumiex.shape.Collisions;
import com.weltarel.taumiex.shape.Point;

public class Tilt extends Boot implements AnimEvent {
    public static final int STATE_OPEN = 1;
    public static final int STATE_OPENED = 2;
    public static final int STATE_CLOSE = 3;
    public static final int STATE_CLOSED = 4;

    private Animate anims;
    private Bitmap image;
    private boolean lock;
    private Paint paint;
    private String dirName;
    private float offY;
    private Boot dysk;
    private Tilt tiltNext;
    private Handler hand;
    private Bitmap imgLed;

    public Tilt(Context context, Resources res, float posX, float posY, short id) {
        // The hitbox is a 74 by 15 strip inset by 9 and 15 from the given position; paint
        // subtracts the same offsets to draw the image at posX, posY.
        super(new Box(posX + 9, posY + 15, 74, 15), id);

        dirName = "down";
        if (id == Boots.tilt_up_left || id == Boots.tilt_up_right) dirName = "up";
        imgLed = Graphics.getImageFromResource(res, "leds");
        anims = new Animate(context, res, "tilts.txt", this);
        hand = ((TaumiActivity) context).getHandler();
        // Only queues loading of the sound through the activity's handler; update later plays it
        // by the same resource id.
        Message par = hand.obtainMessage(SoundsDriver.LOAD_SOUND, R.raw.s_tilt_on, 0);
        hand.sendMessage(par);
        init();
    }

    public void shaking(float y) {
        offY = y;
    }

    public void open() {
        // Opening is ignored unless the gate is fully closed, so calls during either animation or
        // while already open do nothing.
        if (state == STATE_CLOSED) {
            setState(STATE_OPEN);
            anims.changeAnims("anim_tilt_" + dirName + "_open");
        }
    }

    public void close() {
        // A locked gate cannot be closed, which is why Xray calls setLock(false) before close.
        if (!lock) {
            if (state == STATE_OPENED) {
                setState(STATE_CLOSE);
                anims.changeAnims("anim_tilt_" + dirName + "_close");
            }
        }
    }

    public void setLock(boolean b) {
        lock = b;
        if (b) {
            ColorMatrix c = new ColorMatrix();
            // Saturation 0.3 keeps 30% of the colour so a locked gate is drawn greyed; init
            // replaces paint with a fresh one, which also drops this filter.
            c.setSaturation(0.3f);
            paint.setColorFilter(new ColorMatrixColorFilter(c));
        } else paint.setColorFilter(null);
    }

    public boolean isAction() {
        return (state == STATE_OPENED);
    }

    @Override
    public void init() {
        lock = false;
        offY = 0;
        paint = new Paint();
        anims.changeAnims("anim_tilt_" + dirName + "_stop");
        // Starts in CLOSE, not CLOSED, so open() is ignored until the stop animation ends and
        // animEventEndAnims moves the state to CLOSED.
        setState(STATE_CLOSE);
    }

    @Override
    public void release() {
    }

    @Override
    public void update() {
        // The disc and partner lookups run only when initState() returns true; the results are
        // kept in dysk and tiltNext for later frames.
        if (initState()) {
            dysk = getBootPool().getBoot(Boots.disk);
            // each tilt is paired with the one on the same side
            switch (getId()) {
                case Boots.tilt_up_left:
                    Boot bt1 = getBootPool().getBoot(Boots.tilt_down_left);
                    if (bt1 != null) tiltNext = (Tilt) bt1;
                    break;
                case Boots.tilt_up_right:
                    Boot bt2 = getBootPool().getBoot(Boots.tilt_down_right);
                    if (bt2 != null) tiltNext = (Tilt) bt2;
                    break;
                case Boots.tilt_down_left:
                    Boot bt3 = getBootPool().getBoot(Boots.tilt_up_left);
                    if (bt3 != null) tiltNext = (Tilt) bt3;
                    break;
                case Boots.tilt_down_right:
                    Boot bt4 = getBootPool().getBoot(Boots.tilt_up_right);
                    if (bt4 != null) tiltNext = (Tilt) bt4;
                    break;
            }
        }
        // Only an open, unlocked gate reacts; locking right after the hit stops the same contact
        // from firing again on later frames while the disc still overlaps.
        if (!lock && state == STATE_OPENED && dysk != null) {
            if (Collisions.isCollisionBoxToBox((Box) getShape(), (Box) dysk.getShape())) {
                // Left gates trigger xray_a and right gates xray_b, matching the pair that
                // Xray.tiltClose later unlocks and closes.
                if (getId() == Boots.tilt_up_left || getId() == Boots.tilt_down_left) {
                    Boot xr = getBootPool().getBoot(Boots.xray_a);
                    if (xr != null) ((Xray) xr).active();
                } else {
                    Boot xr = getBootPool().getBoot(Boots.xray_b);
                    if (xr != null) ((Xray) xr).active();
                }
                setLock(true);
                // The partner is locked too, so both gates on this side stay open and greyed until
                // the xray turns off.
                tiltNext.setLock(true);
                Message par = hand.obtainMessage(SoundsDriver.PLAY_SOUND, R.raw.s_tilt_on, 0);
                hand.sendMessage(par);
            }
        }
        if (anims != null) {
            anims.update();
        }
    }

    @Override
    public void paint(Canvas canvas) {
        Point p = getShape();
        // Undo the hitbox inset and add the shake offset before scaling; for posX 100 the box x is
        // 109, giving dx = 100 * screen_scale.
        float dx = (p.getX() - 9) * Graphics.screen_scale;
        float dy = (p.getY() - 15 + offY) * Graphics.screen_scale;

        if (image != null) {
            if (getId() == Boots.tilt_up_right || getId() == Boots.tilt_down_right) {
                canvas.drawBitmap(image, dx, dy, paint);
            } else {
                // mirrored horizontally around the image centre
                canvas.save();
                // Left gates reuse the same frames, mirrored by a scale of -1 around the image
                // centre; save and restore keep the flip from affecting later drawing.
                canvas.scale(-1, 1, dx + (image.getWidth() / 2f), dy + (image.getHeight() / 2f));
                canvas.drawBitmap(image, dx, dy, paint);
                canvas.restore();
            }
        }
        // Only the lower gates show a LED, and only while fully open; these coordinates are not
        // multiplied by screen_scale because they go to Graphics.drawBitmap rather than
        // canvas.drawBitmap.
        if (state == STATE_OPENED && getId() == Boots.tilt_down_left && imgLed != null) {
            dx = p.getX() - 9 + 17;
            dy = p.getY() - 15 + offY + 40;
            Graphics.drawBitmap(canvas, imgLed, dx, dy, paint);
        } else if (state == STATE_OPENED && getId() == Boots.tilt_down_right && imgLed != null) {
            dx = p.getX() - 9 + 15;
            dy = p.getY() - 15 + offY + 40;
            Graphics.drawBitmap(canvas, imgLed, dx, dy, paint);
        }
    }

    @Override
    public void animEventNextCage(String tag, Cage cage, int nb) {
        // Each new animation frame replaces the bitmap that paint draws.
        image = anims.getImage(cage);
    }

    @Override
    public void animEventEndAnims(String tag) {
        // Completes a transition when its animation ends and switches to the matching rest
        // animation; an animation ending in any other state changes nothing.
        if (state == STATE_OPEN) {
            setState(STATE_OPENED);
            anims.changeAnims("anim_tilt_" + dirName + "_open_stop");
        } else if (state == STATE_CLOSE) {
            setState(STATE_CLOSED);
            anims.changeAnims("anim_tilt_" + dirName + "_stop");
        }
    }
}
