/*
 * Tests for gongs that bounce the disc. In Tekno a gong is active only while its starter's hatch
 * shows it. Plazmo A's bumper travels out from its wall and back, while Plazmo B's stays fixed. In
 * each case the disc is shot at the gong from its left and must end up turned back, moving away
 * and outside the circle.
 */
package com.weltarel.taumiex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltarel.taumiex.boot.Boot;
import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.gongs.GongStarter;
import com.weltarel.taumiex.shape.Arc;
import com.weltarel.taumiex.shape.Point;

import org.junit.Test;

/** The gongs that bounce the disc: Tekno's behind their hatches, Plazmo's bumpers. */
public class GongTest extends TaumiTestBase {

    @Test
    public void teknoGongTurnsTheDiscOnlyWhileItsStarterShowsIt() {
        match("Tekno");
        Boot gong = boot(Boots.gong_arcA);
        assertFalse("hidden at first", gong.isActive());
        untilThrown();
        catchDysk(Boots.taumi);
        GongStarter a = (GongStarter) boot(Boots.gong_starterA), b = (GongStarter) boot(Boots.gong_starterB);
        // Both hatches are closed and given 60 frames so that the gong is hidden.
        step(60);
        a.hide();
        b.hide();
        step(60);
        assertFalse(gong.isActive());
        throwDysk(Boots.taumi, 0);
        shootAt(gong);
        step(10);
        // x over 399 with a positive x speed means the disc went on through the gong's place.
        assertTrue("a hidden gong lets the disc pass", dysk().getSpeed().getX() > 0 && dysk().getShape().getX() > 399);

        catchDysk(Boots.taumi);
        // Opens and closes hatch A for up to 30 cycles until the gong turns active.
        for (int i = 0; i < 30 && !gong.isActive(); i++) {
            a.hide();
            step(60);
            a.show();
            step(60);
        }
        assertTrue("the hatch shows the gong", gong.isActive());
        throwDysk(Boots.taumi, 0);
        shootAt(gong);
        step(8);
        assertBouncedOff(gong);

        catchDysk(Boots.taumi);
        a.hide();
        step(60);
        assertFalse("the closing hatch hides it", gong.isActive());
    }

    @Test
    public void plazmoBumpersTurnTheDiscFromTheStart() {
        for (String area : new String[] {"Plazmo A", "Plazmo B"}) {
            match(area);
            Boot gong = boot(Boots.gong_arcA);
            assertTrue(area, gong.isActive());
            float low = 1000, high = 0;
            for (int i = 0; i < 300; i++) {
                step(1);
                low = Math.min(low, gong.getShape().getY());
                high = Math.max(high, gong.getShape().getY());
            }
            if (area.equals("Plazmo A")) {
                // Plazmo A's bumper moves in y between about 55 and 125; Plazmo B's stays at 55.
                assertTrue("it travels out from its wall and back: " + low + ".." + high, low >= 55 && low < 60 && high > 120 && high <= 125);
            } else {
                assertEquals("a fixed bumper", 55, low, 0);
                assertEquals(55, high, 0);
            }
            untilThrown();
            // Only in Plazmo A is the disc caught and thrown; the Plazmo B disc is never caught.
            if (area.equals("Plazmo A")) {
                catchDysk(Boots.taumi);
                throwDysk(Boots.taumi, 0);
            }
            shootAt(gong);
            step(6);
            assertBouncedOff(gong);
        }
    }

    /** The flying disc is sent at the gong from its left. */
    private void shootAt(Boot gong) {
        for (int i = 0; i < 50 && !dysk().isMoveNormal(); i++)
            step(1);
        Point g = gong.getShape();
        // The disc starts 60 px left of the gong's centre, raised by half its 27-px size so that
        // its centre is level with the gong, moving 8 px per frame to the right.
        send(g.getX() - 60, g.getY() - 13.5f, 8, 0);
    }

    private void assertBouncedOff(Boot gong) {
        Arc g = (Arc) gong.getShape();
        // dx and dy run from the gong's centre to the disc's. A positive dot product with the
        // velocity means the disc moves away, and the distance must be at least the radius plus
        // half the disc.
        float dx = dysk().getShape().getX() + 13.5f - g.getX(), dy = dysk().getShape().getY() + 13.5f - g.getY();
        assertTrue("turned back", dysk().getSpeed().getX() < 0);
        assertTrue("moving away", dx * dysk().getSpeed().getX() + dy * dysk().getSpeed().getY() > 0);
        assertTrue("outside the gong", Math.sqrt(dx * dx + dy * dy) >= g.getR() + 13.5f);
    }
}
