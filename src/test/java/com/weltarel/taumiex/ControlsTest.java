package com.weltarel.taumiex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.weltarel.taumiex.players.JoyClick;
import com.weltarel.taumiex.players.JoyTouch;
import com.weltarel.taumiex.players.Joystick;
import com.weltarel.taumiex.players.PlayerUser;

import org.junit.Test;

/** The control type taken from select_joy, and each control walking and sliding its player. */
public class ControlsTest extends TaumiTestBase {

    @Test
    public void theControlTypeComesFromSelectJoy() {
        Object[][] cases = {
            {false, 3, JoyTouch.class}, {false, 1, Joystick.class}, {false, 2, JoyClick.class},
            {true, 3, JoyClick.class}, {true, 1, Joystick.class}};
        for (Object[] c : cases) {
            boolean pvp = (Boolean) c[0];
            match("Elektro", pvp, (Integer) c[1], "5", "1 min");
            assertEquals(c[2], boot(58).getClass());
            if (pvp) {
                assertEquals("the second player's control", c[2], boot(62).getClass());
                assertTrue(boot(61) instanceof PlayerUser);
                assertNull(boot(56));
            } else {
                assertNull(boot(62));
                assertNotNull(boot(56));
            }
        }
    }

    @Test
    public void eachControlWalksAndSlidesThePlayer() {
        for (int joy = 1; joy <= 3; joy++) {
            match("Elektro", false, joy, "5", "1 min");
            PlayerUser u = user(6);
            step(2);
            long t = SystemClock.uptimeMillis();
            // the touch control follows the finger on the player's half, the others sit in a ring
            float x0 = joy == 3 ? 120 : boot(58).getShape().getX(), y = joy == 3 ? 237 : 365;
            touch(MotionEvent.ACTION_DOWN, x0 + 60, y, t, t);
            step(5);
            assertEquals("walks with control " + joy, PlayerUser.STATE_WALK, field(u, "state"));
            assertTrue(u.getShape().getX() > 110);
            touch(MotionEvent.ACTION_UP, x0 + 60, y, t, t + (joy == 1 ? 600 : 100));
            step(2);
            assertEquals("stops with control " + joy, PlayerUser.STATE_STOP, field(u, "state"));

            float x = u.getShape().getX();
            if (joy == 3) {
                touch(MotionEvent.ACTION_DOWN, 390, y, t + 1000, t + 1000);
            } else if (joy == 1) {
                touch(MotionEvent.ACTION_DOWN, x0 + 10, y, t + 1000, t + 1000);
                touch(MotionEvent.ACTION_UP, x0 + 110, y, t + 1000, t + 1100);
            } else {
                touch(MotionEvent.ACTION_DOWN, x0 + 60, y, t + 300, t + 300);
            }
            step(1);
            assertEquals("slides with control " + joy, PlayerUser.STATE_SLIDE, field(u, "state"));
            step(20);
            assertTrue("a slide goes far", u.getShape().getX() - x > 50);
        }
    }
}
