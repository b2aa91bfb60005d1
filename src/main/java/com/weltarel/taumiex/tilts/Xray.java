/*
 * Acts as a timed vertical barrier for one side. Once a gate activates it, it stays on for
 * MAX_ACTIVE_TIME updates and is drawn as two strips. If the disc's horizontal span overlaps it
 * while it is on, the disc is pushed out on the nearer side and its horizontal speed is reversed.
 * A sound then plays and the barrier turns off. Whenever it turns off, by a hit or a timeout, it
 * unlocks and closes both gates on its side.
 */
package com.weltarel.taumiex.tilts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;

import com.weltarel.taumiex.R;
import com.weltarel.taumiex.SoundsDriver;
import com.weltarel.taumiex.TaumiActivity;
import com.weltarel.taumiex.anim.Graphics;
import com.weltarel.taumiex.boot.Boot;
import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.shape.Box;
import com.weltarel.taumiex.shape.Point;
import com.weltarel.taumiex.shape.Vector;

public class Xray extends Boot {
    public static final int MAX_ACTIVE_TIME = 1200;

    private Bitmap img;
    private int time;
    private Box dysk;
    private Vector dyskSpeed;
    private Handler hand;

    public Xray(Context context, Resources res, float posX, float posY, short id) {
        // A box 5 wide and 363 tall; only its x range is tested against the disc.
        super(new Box(posX, posY, 5, 363), id);

        img = Graphics.getImageFromResource(res, "xray_blue");
        hand = ((TaumiActivity) context).getHandler();
        Message par = hand.obtainMessage(SoundsDriver.LOAD_SOUND, R.raw.s_gong_bounce, 0);
        hand.sendMessage(par);
        init();
    }

    public void active() {
        // A barrier that is already on is not restarted, so a second activation does not extend
        // its time.
        if (time <= 0) time = Xray.MAX_ACTIVE_TIME;
    }

    public void hide() {
        time = 0;
        tiltClose();
    }

    @Override
    public void init() {
        time = 0;
        dysk = null;
        dyskSpeed = null;
        resetState();
    }

    @Override
    public void release() {
    }

    @Override
    public void update() {
        if (initState()) {
            Boot d = getBootPool().getBoot(Boots.disk);
            if (d != null) {
                dysk = (Box) d.getShape();
                dyskSpeed = d.getSpeed();
            }
        }
        if (time > 0 && dysk != null) {
            Box shape = (Box) getShape();
            float x1 = shape.getX();
            float x2 = shape.getX() + shape.getWidth();
            // Only the x spans are compared.
            if (dysk.getX() < x2 && dysk.getX() + dysk.getWidth() > x1) {
                // push the disc out on the nearer side and reverse its horizontal speed
                float dst1 = dysk.getX() - x2;
                float dst2 = x1 - (dysk.getX() + dysk.getWidth());
                float x = dyskSpeed.getX();
                if (Math.abs(dst1) < Math.abs(dst2)) {
                    dysk.move(-dst1, 0);
                } else {
                    dysk.move(dst2, 0);
                }
                dyskSpeed.setScal(-x, dyskSpeed.getY());
                tiltClose();
                hide();
                Message par = hand.obtainMessage(SoundsDriver.PLAY_SOUND, R.raw.s_gong_bounce, 0);
                hand.sendMessage(par);
            }
            // One tick per update; after a hit, time is already 0 and drops to -1, which active()
            // still treats as off.
            time--;
            // A timeout releases and closes the gates just as a hit does.
            if (time <= 0) tiltClose();
        }
    }

    @Override
    public void paint(Canvas canvas) {
        if (time > 0 && img != null) {
            Point p = getShape();
            // The two ids draw the 11 by 370 and 11 by 363 strips with their vertical offsets
            // swapped and slightly different x shifts.
            if (getId() == Boots.xray_b) {
                Graphics.drawBitmap(canvas, img, p.getX(), p.getY(), 11f, 370f);
                Graphics.drawBitmap(canvas, img, p.getX() + 6, p.getY() + 7, 11f,
                        363f);
            } else {
                Graphics.drawBitmap(canvas, img, p.getX(), p.getY() + 7, 11f,
                        370f);
                Graphics.drawBitmap(canvas, img, p.getX() + 5, p.getY(), 11f,
                        363f);
            }
        }
    }

    /**
     * Unlocking comes first because Tilt.close ignores locked gates; xray_a handles the left pair
     * and any other id handles the right pair.
     */
    private void tiltClose() {
        if (getId() == Boots.xray_a) {
            Boot tilt = getBootPool().getBoot(Boots.tilt_up_left);
            if (tilt != null) {
                ((Tilt) tilt).setLock(false);
                ((Tilt) tilt).close();
            }
            tilt = getBootPool().getBoot(Boots.tilt_down_left);
            if (tilt != null) {
                ((Tilt) tilt).setLock(false);
                ((Tilt) tilt).close();
            }
        } else {
            Boot tilt = getBootPool().getBoot(Boots.tilt_up_right);
            if (tilt != null) {
                ((Tilt) tilt).setLock(false);
                ((Tilt) tilt).close();
            }
            tilt = getBootPool().getBoot(Boots.tilt_down_right);
            if (tilt != null) {
                ((Tilt) tilt).setLock(false);
                ((Tilt) tilt).close();
            }
        }
    }
}
