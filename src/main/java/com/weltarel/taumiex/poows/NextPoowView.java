/*
 * Shows the held power-up icon on the next user player and lets a touch on it fire that player's
 * special move. showPows stores a power id and picks a tint. update finds the taumi_player_next
 * boot through the boot pool and keeps this view on it. paint draws the icon while a power is
 * held; after a successful touch it plays a zoom that grows and fades for ZUUM_TIME. Frames arrive
 * through animEventNextCage, which sets the bitmap and cage that paint uses.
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

public class NextPoowView extends Boot implements AnimEvent {
    public final static float ZUUM_TIME = 120f;
    private Animate anims;
    private Bitmap image;
    private ColorMatrixColorFilter colorFilter;
    private Paint paint;
    private float zuumTime;
    private short powerType;
    private PlayerUser taumiNext;
    private Cage cage;

    public NextPoowView(Context cnt, Resources res) {
        // Starts off screen at (-100,-100) until update moves it onto the player.
        super(new Arc(-100, -100, 30), Boots.poow_view_next);
        anims = new Animate(cnt, res, "pow_activator.txt", this);
        anims.changeAnims("anim_pc_blue");
        init();
    }

    /**
     * activate display pows
     */
    public void showPows(short id) {
        powerType = id;
        // Zig ids get one ColorMatrix tint and fail ids another; any other id clears both, so
        // paint draws untinted.
        switch (id) {
            case Boots.pow_zigA:
            case Boots.pow_zigB:
                paint = new Paint();
                colorFilter =
                        new ColorMatrixColorFilter(new float[]{
                                0, 0, 1, 0, 0,
                                0, 1, 0, 0, 0,
                                0, 0, 1, 0, 0,
                                0, 0, 0, 1, 0});
                paint.setColorFilter(colorFilter);
                break;
            case Boots.pow_failA:
            case Boots.pow_failB:
                paint = new Paint();
                colorFilter =
                        new ColorMatrixColorFilter(new float[]{
                                0, 1, 0, 0, 0,
                                1, 0, 0, 0, 0,
                                0, 0, 0, 0, 0,
                                0, 0, 0, 1, 0});
                paint.setColorFilter(colorFilter);
                break;
            default:
                colorFilter = null;
                paint = null;
        }
    }

    public void cleanPows() {
        powerType = 0;
    }

    public boolean touch(float x, float y) {
        Arc p = (Arc) getShape();
        // The distance is measured in touch pixels, so the game position is scaled by Graphics.dpi
        // before subtracting.
        Vector v = new Vector(p.getX() * Graphics.dpi - x,
                p.getY() * Graphics.dpi - y);
        // check
        if (powerType != 0 && taumiNext.isStateCatchDysk() && v.getR() <= PowerActivator.ACTIV_R) {
            // check powerType to run special move
            switch (powerType) {
                case Boots.pow_zigA:
                case Boots.pow_zigB:
                    taumiNext.specialMove(PowerActivator.POW_ZIG);
                    break;
                case Boots.pow_wirlA:
                case Boots.pow_wirlB:
                    taumiNext.specialMove(PowerActivator.POW_WIR);
                    break;
                // Any other held id, fail ids included, maps to the fake move.
                default:
                    taumiNext.specialMove(PowerActivator.POW_FAKE);
                    break;
            }
            // Dropping the power makes paint switch to the fading zoom, starting from full size
            // and opacity.
            powerType = 0;
            zuumTime = ZUUM_TIME;
            return true;
        }
        return false;
    }

    @Override
    public void init() {
        taumiNext = null;
        powerType = 0;
        zuumTime = 0;
        // Replaces the anim_pc_blue set in the constructor, so this view shows the yellow
        // animation.
        anims.changeAnims("anim_pc_yellow");
        resetState();
    }

    @Override
    public void release() {
    }

    @Override
    public void update() {
        // The player is looked up on the update where initState() reports true; later updates
        // reuse the stored reference.
        if (initState()) {
            Boot b
                    = getBootPool().getBoot(Boots.taumi_player_next);
            if (b != null)
                taumiNext = (PlayerUser) b;
        }
        if (taumiNext != null) {
            Point p = taumiNext.getShape();
            getShape().setPosition(p.getX(), p.getY());
        }
        if (anims != null)
            anims.update();
    }

    @Override
    public void paint(Canvas cv) {
        if (powerType != 0 && image != null) {
            Point p = getShape();
            Graphics.drawBitmap(cv, image, p.getX() - 9f, p.getY() + 14f, cage, paint);
        } else if (zuumTime > 0 && image != null) {
            Point p = getShape();
            Paint paint = new Paint();

            float px, py, zz;

            px = (p.getX() + 18f) * Graphics.screen_scale;
            py = (p.getY() + 43f) * Graphics.screen_scale;

            // zz falls from 1 to 0, giving alpha 255*zz and scale 1+(1-zz)*3. At zuumTime 60 that
            // is alpha 127 and 2.5 times size, around (x+18, y+43).
            zz = zuumTime / ZUUM_TIME;

            paint.setAlpha((int) (zz * 255));
            // Reuses the tint from the last showPows call.
            paint.setColorFilter(colorFilter);

            cv.save();

            zz = 1f + ((1f - zz) * 3f);

            cv.scale(zz, zz, px, py);
            cv.drawBitmap(image, (p.getX() - 9f) * Graphics.screen_scale,
                    (p.getY() + 14f) * Graphics.screen_scale,
                    paint);
            cv.restore();

            // The countdown runs in paint, not update, so 120 units last 40 painted frames.
            zuumTime -= 3f;
        }
    }

    @Override
    public void animEventNextCage(String animName, Cage cage, int cageIndex) {
        image = anims.getImage(cage);
        this.cage = cage;
    }

    @Override
    public void animEventEndAnims(String animName) {
    }
}
