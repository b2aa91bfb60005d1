/*
 * The first test shows that a player's Point refuses, as a whole, any move or placement that would
 * leave the 0..800 by 0..480 field, while moves inside it apply. The second test checks Collisions
 * on fixed shapes. Boxes and Arcs count as circles, and touching at exactly the sum of the radii
 * counts as a hit. In the box-to-box checks, boxes count as rectangles, and isCollisionBox returns
 * something other than Collisions.nothing on a hit.
 */
package com.weltarel.taumiex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.shape.Arc;
import com.weltarel.taumiex.shape.Box;
import com.weltarel.taumiex.shape.Collisions;
import com.weltarel.taumiex.shape.Point;
import com.weltarel.taumiex.shape.Vector;

import org.junit.Test;

/** Point and Box: the field's edges for a player, and the collisions between shapes. */
public class ShapeTest extends TaumiTestBase {

    @Test
    public void aPlayerCannotBeMovedOrPlacedOffTheField() {
        match("Elektro");
        Point p = user(Boots.taumi).getShape();
        // Each of these six calls would put the player at x = -98, y = 510, x = 801, y = -1, x =
        // -1 or y = 481. Each is refused rather than clamped, since a clamp would leave x at 0.
        p.move(-200, 0);
        p.move(new Vector(0, 300));
        p.setPosition(801, 100);
        p.setPosition(new Point(100, -1));
        p.setX(-1);
        p.setY(481);
        // Nothing moved, so these values are the player's place at the start.
        assertEquals(102, p.getX(), 0);
        assertEquals(210, p.getY(), 0);

        // Moves inside the field apply: (102, 210) plus (10, 5) gives (112, 215).
        p.move(10, 5);
        assertEquals(112, p.getX(), 0);
        assertEquals(215, p.getY(), 0);
        p.move(new Vector(-2, 3));
        p.setPosition(new Point(700, 400));
        assertEquals(700, p.getX(), 0);
        // x = 0 and y = 480 are still accepted, so those edges are inside the field.
        p.setX(0);
        p.setY(480);
        assertEquals(0, p.getX(), 0);
        assertEquals(480, p.getY(), 0);
    }

    @Test
    public void collisionsSayHitAndMiss() {
        // a Box is a circle of half its width from its corner: here centre (110, 110), radius 10
        Box disc = new Box(100, 100, 20, 60);
        // The distance from the centre is 15, equal to 10 + 5, so it is a hit. At 126 the distance
        // is 16, a miss.
        assertTrue(Collisions.isCollision(disc, new Arc(125, 110, 5)));
        assertFalse(Collisions.isCollision(disc, new Arc(126, 110, 5)));
        // The distance is 25, equal to 10 + 15, so it is a hit.
        assertTrue(Collisions.isCollision(new Arc(110, 135, 15), disc));
        assertFalse("the lower part of the box is not in the circle", Collisions.isCollision(disc, new Arc(110, 150, 1)));
        // Box to box as circles: the second box's centre is at (130, 110), 20 away, equal to 10 +
        // 10. At 121 it is 21, a miss.
        assertTrue(Collisions.isCollision(disc, new Box(120, 100, 20, 20)));
        assertFalse(Collisions.isCollision(disc, new Box(121, 100, 20, 20)));

        // as rectangles
        Box tilt = new Box(0, 0, 74, 15);
        // tilt covers x 0 to 74 and y 0 to 15, and these boxes overlap a corner, lie inside, or
        // contain it.
        assertTrue(Collisions.isCollisionBoxToBox(tilt, new Box(70, 10, 27, 23)));
        assertTrue(Collisions.isCollisionBoxToBox(new Box(10, 5, 5, 5), tilt));
        assertTrue(Collisions.isCollisionBoxToBox(tilt, new Box(-10, -10, 100, 40)));
        // A start at x = 75 or y = 16 lies just past tilt's edges, so both are misses.
        assertFalse(Collisions.isCollisionBoxToBox(tilt, new Box(75, 0, 27, 23)));
        assertFalse(Collisions.isCollisionBoxToBox(tilt, new Box(10, 16, 27, 23)));
        Box wide = new Box(0, 10, 100, 10), tall = new Box(40, 0, 10, 100);
        // wide spans y 10 to 20 and tall spans x 40 to 50. They overlap on (40..50, 10..20) with
        // no corner of either inside the other.
        assertTrue("crossing, no corner inside", Collisions.isCollisionBoxToBox(wide, tall));
        assertNotEquals(Collisions.nothing, Collisions.isCollisionBox(wide, tall));
        assertNotEquals("a box inside another", Collisions.nothing, Collisions.isCollisionBox(new Box(10, 12, 5, 5), wide));
        assertEquals(Collisions.nothing, Collisions.isCollisionBox(tilt, new Box(75, 0, 27, 23)));
    }
}
