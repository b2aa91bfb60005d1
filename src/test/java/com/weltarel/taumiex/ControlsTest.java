/*
 * Robolectric tests that start Elektro matches with each control type and drive the player with
 * made-up touch events. They check which control class each select_joy value creates, alone and in
 * two-player matches. They check that every control makes the player walk, stop and slide. They
 * check that only the finger a control owns can stop it, and that the click ring takes touches
 * where it is drawn on a medium-density screen.
 */
package com.weltarel.taumiex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.players.JoyClick;
import com.weltarel.taumiex.players.JoyTouch;
import com.weltarel.taumiex.players.Joystick;
import com.weltarel.taumiex.players.PlayerUser;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The control type taken from select_joy, and each control walking and sliding its player. */
public class ControlsTest extends TaumiTestBase {

    @Test
    public void theControlTypeComesFromSelectJoy() {
        // Each row is two-player, the select_joy value and the expected control class; value 3
        // gives JoyTouch alone but JoyClick in a two-player match.
        Object[][] cases = {
            {false, 3, JoyTouch.class}, {false, 1, Joystick.class}, {false, 2, JoyClick.class},
            {true, 3, JoyClick.class}, {true, 1, Joystick.class}};
        for (Object[] c : cases) {
            boolean pvp = (Boolean) c[0];
            match("Elektro", pvp, (Integer) c[1], "5", "1 min");
            assertEquals(c[2], boot(Boots.joystick).getClass());
            // Two players get a second control and a user player in place of the CPU.
            if (pvp) {
                assertEquals("the second player's control", c[2], boot(Boots.joystick_next).getClass());
                assertTrue(boot(Boots.taumi_player_next) instanceof PlayerUser);
                assertNull(boot(Boots.taumi_cpu));
            } else {
                assertNull(boot(Boots.joystick_next));
                assertNotNull(boot(Boots.taumi_cpu));
            }
        }
    }

    @Test
    public void eachControlWalksAndSlidesThePlayer() {
        // Per the table above: 1 is Joystick, 2 JoyClick, 3 JoyTouch.
        for (int joy = 1; joy <= 3; joy++) {
            match("Elektro", false, joy, "5", "1 min");
            PlayerUser u = user(Boots.taumi);
            step(2);
            long t = SystemClock.uptimeMillis();
            // the touch control follows the finger on the player's half, the others sit in a ring
            float x0 = joy == 3 ? 120 : boot(Boots.joystick).getShape().getX(), y = joy == 3 ? 237 : 365;
            touch(MotionEvent.ACTION_DOWN, x0 + 60, y, t, t);
            step(5);
            assertEquals("walks with control " + joy, PlayerUser.STATE_WALK, field(u, "state"));
            assertTrue(u.getShape().getX() > 110);
            // The release time differs: 600 ms after the press for the joystick, 100 ms for the
            // other two.
            touch(MotionEvent.ACTION_UP, x0 + 60, y, t, t + (joy == 1 ? 600 : 100));
            step(2);
            assertEquals("stops with control " + joy, PlayerUser.STATE_STOP, field(u, "state"));

            float x = u.getShape().getX();
            // Each control slides by its own gesture: a new touch at x 390 for the touch control,
            // a 100-px swipe in 100 ms for the joystick, and a second press 300 ms after the first
            // for the click ring.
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
            // x was read before the slide, so the player must cover more than 50 px in 20 frames.
            assertTrue("a slide goes far", u.getShape().getX() - x > 50);
        }
    }

    @Test
    public void onlyTheControlsOwnFingerStopsIt() {
        for (int joy = 1; joy <= 3; joy++) {
            match("Elektro", false, joy, "5", "1 min");
            PlayerUser u = user(Boots.taumi);
            step(2);
            float x = joy == 3 ? 180 : boot(Boots.joystick).getShape().getX() + 60, y = joy == 3 ? 237 : 365;
            if (joy == 3) {
                // the touch control follows one finger; another one lifting does not stop it
                fingers(MotionEvent.ACTION_DOWN, 0, 0, x, y);
                fingers(MotionEvent.ACTION_POINTER_DOWN, 1, 0, x, y, 1, 600, y);
                fingers(MotionEvent.ACTION_POINTER_UP, 1, 0, x, y, 1, 600, y);
                step(1);
                assertEquals("walks on", PlayerUser.STATE_WALK, field(u, "state"));
                fingers(MotionEvent.ACTION_UP, 0, 0, x, y);
                step(2);
                assertEquals(PlayerUser.STATE_STOP, field(u, "state"));
                // a finger that is left alone (id 1, index 0) leads the player when it comes to his half
                fingers(MotionEvent.ACTION_DOWN, 0, 0, 600, y);
                fingers(MotionEvent.ACTION_POINTER_DOWN, 1, 0, 600, y, 1, 650, y);
                // Pointer 0 lifts and pointer 1 is left at index 0; moving it onto the player's
                // half makes the player walk.
                fingers(MotionEvent.ACTION_POINTER_UP, 0, 0, 600, y, 1, 650, y);
                fingers(MotionEvent.ACTION_MOVE, 0, 1, x, y);
                step(2);
                assertEquals("follows the finger left", PlayerUser.STATE_WALK, field(u, "state"));
                continue;
            }
            // three fingers, the control's is the second; the first lifts, then the control's
            fingers(MotionEvent.ACTION_DOWN, 0, 0, 700, 100);
            fingers(MotionEvent.ACTION_POINTER_DOWN, 1, 0, 700, 100, 1, x, y);
            fingers(MotionEvent.ACTION_POINTER_DOWN, 2, 0, 700, 100, 1, x, y, 2, 700, 300);
            step(3);
            assertEquals(PlayerUser.STATE_WALK, field(u, "state"));
            // First the pointer at index 0 (id 0) lifts, then the one at index 0 of what is left,
            // which is id 1, the control's finger.
            fingers(MotionEvent.ACTION_POINTER_UP, 0, 0, 700, 100, 1, x, y, 2, 700, 300);
            fingers(MotionEvent.ACTION_POINTER_UP, 0, 1, x, y, 2, 700, 300);
            step(2);
            assertEquals("its lifted finger stops control " + joy, PlayerUser.STATE_STOP, field(u, "state"));
            if (joy == 1) {
                // the joystick's finger (not the first) slides out of its ring
                fingers(MotionEvent.ACTION_DOWN, 0, 0, 700, 100);
                fingers(MotionEvent.ACTION_POINTER_DOWN, 1, 0, 700, 100, 1, x, y);
                step(3);
                assertEquals(PlayerUser.STATE_WALK, field(u, "state"));
                // Pointer 1 moves 200 px to the right, out of the joystick's ring, while it is
                // still down.
                fingers(MotionEvent.ACTION_MOVE, 0, 0, 700, 100, 1, x + 200, y);
                step(2);
                assertEquals("leaving the ring stops", PlayerUser.STATE_STOP, field(u, "state"));
            }
        }
    }

    @Test
    @Config(qualifiers = "w480dp-h288dp-land-mdpi")
    public void theClickRingTakesTouchesWhereItIsDrawn() {
        match("Elektro", false, 2, "5", "1 min");
        PlayerUser u = user(Boots.taumi);
        step(2);
        // on a medium screen the ring is drawn with a radius of 57 px
        float x = boot(Boots.joystick).getShape().getX() * 0.6f, y = boot(Boots.joystick).getShape().getY() * 0.6f;
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x + 90, y, t, t);
        step(3);
        assertEquals("a touch outside the ring", PlayerUser.STATE_STOP, field(u, "state"));
        // The first finger lifts so that the second touch is a new press.
        touch(MotionEvent.ACTION_UP, x + 90, y, t, t + 100);
        touch(MotionEvent.ACTION_DOWN, x + 40, y, t + 1000, t + 1000);
        step(3);
        assertEquals("a touch inside it", PlayerUser.STATE_WALK, field(u, "state"));
    }

    /** A touch of several fingers given to the match view. */
    private void fingers(int action, int index, float... idXY) {
        // Built by the base class's motion helper, handed to the match view, then recycled.
        MotionEvent e = motion(action, index, idXY);
        game().onTouchEvent(e);
        e.recycle();
    }
}
