/*
 * Draws a ball over this user player that knocks the dysk away instead of catching it. Each update
 * checks whether the ball's circle overlaps the active dysk's circle. On contact it plays a sound,
 * turns the dysk's speed and moves the dysk one step; the parent update then runs.
 */
package com.weltarel.taumiex.players;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Message;

import com.weltarel.taumiex.R;
import com.weltarel.taumiex.SoundsDriver;
import com.weltarel.taumiex.anim.Graphics;
import com.weltarel.taumiex.levels.CoreGames;
import com.weltarel.taumiex.shape.Box;
import com.weltarel.taumiex.shape.Vector;

public class PlayerUserBuble extends PlayerUser {
    private Bitmap image;

    public PlayerUserBuble(CoreGames gm, Resources res, float x, float y,
                           int playerTurn, short id) {
        super(gm, res, x, y, playerTurn, id);
        image = Graphics.getImageFromResource(res, "plazmo_ball");
    }

    @Override
    public void update() {
        // collide with dysk
        if (dysk != null && dysk.isActive()) {
            // early prepare data
            Box me = (Box) getShape();
            Box b = (Box) dysk.getShape();
            // Ball radius in game units is 40% of the bitmap width divided by screen_scale, since
            // the bitmap is in screen pixels; e.g. width 60 at scale 1.5 gives 16.
            float mR = (image.getWidth() / Graphics.screen_scale) * 0.4f;
            float mx = me.getX() + me.getWidth() * 0.5f;
            float my = me.getY() + me.getHeight() * 0.5f;
            float sr = b.getWidth() * 0.5f;
            float sx = b.getX() + sr;
            float sy = b.getY() + sr;
            // The dysk center uses half its width on both axes. E.g. ball center (0,0), dysk
            // center (30,0), sr 10, mR 24: r is 30, which is below 34, so it is a hit.
            Vector v = new Vector((sx - mx), (sy - my));
            float r = v.getR();
            if (r < sr + mR) {
                // send message to sound player
                Message msg = hand.obtainMessage(SoundsDriver.PLAY_SOUND, R.raw.s_gong_bounce, 0);
                hand.sendMessage(msg);
                // prepare new dysk vec
                Vector newSpeed = new Vector(v);
                newSpeed.add(dysk.getSpeed());
                // copy my speed vec
                Vector oldSpeed = new Vector(getSpeed());
                // Only 15% of the player's own speed is passed on, and only while sliding or
                // walking.
                oldSpeed.mult(0.15f);
                // calculate angle
                dysk.getSpeed().setAlfa(newSpeed.getAlfa());
                // add speed
                if (state == STATE_SLIDE ||
                        state == STATE_WALK)
                    dysk.getSpeed().add(oldSpeed);
                // move dysk
                b.move(dysk.getSpeed());
            }
        } else
            dysk = getDysk();
        // With no active dysk, the dysk is only fetched above, so the collision test first runs on
        // a later update.
        super.update();
    }

    @Override
    public void paint(Canvas cv) {
        super.paint(cv);
        if (image != null) {
            Box b = (Box) getShape();
            cv.drawBitmap(image, (b.getX() + b.getWidth() * 0.5f) * Graphics.screen_scale -
                    image.getWidth() * 0.5f,
                    (b.getY() + b.getHeight() * 0.5f - 10f) * Graphics.screen_scale -
                            image.getHeight() * 0.5f,
                    null);
        }
    }

    // overrides
    @Override
    protected void setState(int v) {
        switch (v) {
            // Dropping this state keeps the player from catching the dysk; every other state goes
            // to the parent.
            case STATE_CATCH_DYSK: // do not this state
                break;
            default:
                super.setState(v);
                break;
        }
    }
}
