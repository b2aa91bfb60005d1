/*
 * Checks the powers in a match in Elektro. The user catches the disc, then the test steps until
 * one of the three power boots is in STATE_GO below y 100, checks that it falls, and moves the
 * user onto it to pick it. specialThrow() makes the user catch the disc, taps him, and steps until
 * the disc shows the special state of that kind. The other two kinds are then shown through
 * PowerActivator.showPows and thrown the same way.
 */
package com.weltarel.taumiex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.dysk.Dysk;
import com.weltarel.taumiex.poows.Power;
import com.weltarel.taumiex.poows.PowerActivator;
import com.weltarel.taumiex.shape.Point;

import org.junit.Test;

/** Powers fall; the player who picks one throws its special throw: zig, whirl or fake. */
public class PowersTest extends TaumiTestBase {

    @Test
    public void aPickedPowerGivesItsSpecialThrow() {
        match("Elektro");
        untilThrown();
        catchDysk(Boots.taumi);
        Power power = null;
        // At most 3000 steps for a power to fall.
        for (int i = 0; i < 3000 && power == null; i++) {
            step(1);
            for (int id : new int[] {Boots.pow_zigA, Boots.pow_wirlA, Boots.pow_failA})
                if (field(boot(id), "state").equals(Power.STATE_GO) && boot(id).getShape().getY() > 100)
                    power = (Power) boot(id);
        }
        assertNotNull("a power falls on the player's side", power);
        float y = power.getShape().getY();
        step(2);
        // Two steps must move the power down by 3, so 1.5 per step.
        assertEquals("it falls", y + 3, power.getShape().getY(), 0.01);

        Point p = power.getShape();
        // Placing the user on the power's position must put it in the BLINK state within one step.
        user(Boots.taumi).getShape().setPosition(p.getX(), p.getY());
        step(1);
        assertEquals("the player picks it", Power.STATE_BLINK, field(power, "state"));
        // Power ids map to kinds: zig is 1, wirl is 2 and any other is 3.
        int kind = power.getId() == Boots.pow_zigA ? 1 : power.getId() == Boots.pow_wirlA ? 2 : 3;
        specialThrow(kind);

        PowerActivator activator = (PowerActivator) boot(Boots.power_activator);
        // Each kind other than the one picked is shown through the activator, then thrown.
        for (short other = 1; other <= 3; other++) {
            if (other == kind)
                continue;
            activator.showPows(other);
            specialThrow(other);
        }
    }

    /** The player holding the disc touches his power, then throws it. */
    private void specialThrow(int kind) {
        // The user must hold the disc before the tap on him can start the throw.
        catchDysk(Boots.taumi);
        Point u = user(Boots.taumi).getShape();
        tap(u.getX(), u.getY());
        // Index 0 is unused, so a kind indexes its disc state directly.
        int[] states = {0, Dysk.STATE_MOVE_ZIG, Dysk.STATE_MOVE_WIRL, Dysk.STATE_MOVE_FAKE};
        // At most 100 steps for the disc to reach the expected state.
        for (int i = 0; i < 100 && !field(dysk(), "state").equals(states[kind]); i++)
            step(1);
        assertEquals("the special throw " + kind, states[kind], field(dysk(), "state"));
        // One more step must leave both fake discs active after the fake throw.
        step(1);
        if (kind == 3)
            assertTrue("two fake discs fly", boot(Boots.dysk_fakeA).isActive() && boot(Boots.dysk_fakeB).isActive());
    }
}
