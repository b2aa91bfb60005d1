/*
 * Tests for the disc and the boots around it in running matches. They cover when the starter
 * throws the disc, the two fakes of the fake throw and the goals that take them, and the blur
 * trail behind a roll throw at its three delays. They also check that the Plazmo B disc is never
 * caught, and that the CPU's update returns when the disc it chased has stopped. Disc state is
 * read by reflection through field.
 */
package com.weltarel.taumiex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.weltarel.taumiex.boot.Boot;
import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.dysk.Dysk;
import com.weltarel.taumiex.dysk.DyskStarter;
import com.weltarel.taumiex.players.PlayerCpu;
import com.weltarel.taumiex.players.PlayerUser;
import com.weltarel.taumiex.shape.Point;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The disc, its starter, blur and fakes. */
public class DyskTest extends TaumiTestBase {

    @Test
    public void theStarterThrowsAfterTheBannerAndAfterEachGoalButNotAfterAWin() {
        match("Elektro");
        Boot driver = boot(Boots.game_starter);
        // Steps until the START banner's boot turns inactive.
        while (driver.isActive())
            step(1);
        // On the banner's last frame the disc is still waiting at the centre.
        assertEquals("not on the banner's frame", Dysk.STATE_PUT_CENTER, field(dysk(), "state"));
        // Up to 60 frames for the starter's countdown of TIME_TO_THROW frames.
        for (int i = 0; i < 60 && field(dysk(), "state").equals(Dysk.STATE_PUT_CENTER); i++)
            step(1);
        assertEquals("then the disc jumps in", Dysk.STATE_TELEPORT, field(dysk(), "state"));
        untilThrown();

        // Sends the disc from x -15 heading left, into the left goal.
        send(-15, 200, -5, 0);
        step(1);
        assertEquals(Dysk.STATE_IN_GOAL, field(dysk(), "state"));
        for (int i = 0; i < 30 && !field(dysk(), "state").equals(Dysk.STATE_PUT_CENTER); i++)
            step(1);
        step(1);
        assertEquals("back to the centre first", Dysk.STATE_PUT_CENTER, field(dysk(), "state"));
        // 366, 184 is the disc's centre position in this arena.
        assertEquals(366, dysk().getShape().getX(), 0);
        assertEquals(184, dysk().getShape().getY(), 0);
        untilThrown();

        PointTable table = (PointTable) boot(Boots.point_table);
        // Five goals end the match; the later throwDysk request is ignored because the starter's
        // gameWin flag is set.
        for (int i = 0; i < 5; i++)
            table.goalRight();
        step(300);
        ((DyskStarter) boot(Boots.dysk_starter)).throwDysk();
        step(60);
        assertEquals("no throw after the win", Dysk.STATE_PUT_CENTER, field(dysk(), "state"));
        assertEquals(366, dysk().getShape().getX(), 0);
    }

    @Test
    public void aFakeThrowShowsTwoFakesThatLeaveAtAGoal() {
        match("Elektro");
        untilThrown();
        // Special move 3 is the fake throw.
        catchDysk(Boots.taumi).specialMove(3);
        for (int i = 0; i < 100 && !dysk().isMoveNormal(); i++)
            step(1);
        step(1);
        Boot fakeA = boot(Boots.dysk_fakeA), fakeB = boot(Boots.dysk_fakeB);
        assertTrue(fakeA.isActive() && fakeB.isActive());
        Point from = new Point(fakeA.getShape());
        step(3);
        assertNotEquals("the fakes fly", from.getX(), fakeA.getShape().getX(), 1);

        // x 805 puts the fake in the right goal.
        fakeA.getShape().setPosition(805, 200);
        step(1);
        assertFalse("a goal takes the fake", fakeA.isActive());
        assertTrue(fakeB.isActive());
        send(805, 200, 5, 0);
        for (int i = 0; i < 30 && !field(dysk(), "state").equals(Dysk.STATE_PUT_CENTER); i++)
            step(1);
        step(1);
        assertFalse("the disc's goal takes the other", fakeB.isActive());
    }

    @Test
    public void aRollThrowLeavesATrail() {
        match("Elektro");
        untilThrown();
        catchDysk(Boots.taumi);
        throwDysk(Boots.taumi, 160);
        for (int i = 0; i < 50 && !dysk().isMoveRoll(); i++)
            step(1);
        assertTrue(dysk().isMoveRoll());
        List<Point> path = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            path.add(new Point(dysk().getShape()));
            step(1);
        }
        Boot[] blur = {boot(Boots.dysk_blurA), boot(Boots.dysk_blurB), boot(Boots.dysk_blurC)};
        // The blur delays of boots A, B and C; with 12 recorded positions, A is expected at
        // path[8] and C at path[2].
        int[] delay = {3, 6, 9};
        for (int i = 0; i < 3; i++) {
            assertTrue(blur[i].isActive());
            Point behind = path.get(path.size() - 1 - delay[i]);
            assertEquals(behind.getX(), blur[i].getShape().getX(), 0.01);
            assertEquals(behind.getY(), blur[i].getShape().getY(), 0.01);
        }
        send(-15, 200, -5, 0);
        step(2);
        assertFalse("gone at the goal", blur[0].isActive() || blur[1].isActive() || blur[2].isActive());
    }

    @Test
    public void thePlazmoBDiscKeepsMovingWhereANormalDiscStops() {
        match("Plazmo A");
        untilThrown();
        // The player the thrown disc is sent toward.
        Boot receiver = (Boot) field(dysk(), "idToFight");
        for (int i = 0; i < 200 && dysk().isStartToFight() && !dysk().isHidden(); i++)
            step(1);
        assertEquals("in Plazmo A a player catches", Dysk.STATE_STOP, field(dysk(), "state"));
        assertTrue(receiver.getShape().getX() > 0);

        match("Plazmo B");
        untilThrown();
        Point last = new Point(dysk().getShape());
        // Up to 3000 frames while the score is still 0 to 0.
        for (int i = 0; i < 3000 && (Integer) field(boot(Boots.point_table), "leftPoints") + (Integer) field(boot(Boots.point_table), "rightPoints") == 0; i++) {
            step(1);
            assertNotEquals("nobody holds this disc", Dysk.STATE_STOP, field(dysk(), "state"));
            assertFalse(user(Boots.taumi).isStateCatchDysk());
            // Whenever the disc is in STATE_MOVE, its position must differ from the last frame's.
            if (field(dysk(), "state").equals(Dysk.STATE_MOVE))
                assertTrue("it keeps moving", last.getX() != dysk().getShape().getX() || last.getY() != dysk().getShape().getY());
            last = new Point(dysk().getShape());
        }
        assertTrue("it reaches a goal", (Integer) field(boot(Boots.point_table), "leftPoints") + (Integer) field(boot(Boots.point_table), "rightPoints") > 0);
    }

    @Test
    public void theCpuGivesUpADiscThatStopped() throws InterruptedException {
        match("Elektro");
        untilThrown();
        catchDysk(Boots.taumi);
        // The held disc's speed is set to zero.
        dysk().getSpeed().setScal(0, 0);
        PlayerCpu cpu = (PlayerCpu) boot(Boots.taumi_cpu);
        Point at = new Point(cpu.getShape());
        // still walking or sliding after the disc, as when the user caught it meanwhile
        for (int state : new int[] {PlayerCpu.STATE_WALK, PlayerCpu.STATE_SLIDE}) {
            // The state is forced through reflection. update then runs on a daemon thread joined
            // for at most 5 s, so if it never returns the assert fails and the test run does not
            // hang.
            ReflectionHelpers.callInstanceMethod(cpu, "setState", ClassParameter.from(int.class, state));
            Thread gameThread = new Thread(cpu::update);
            gameThread.setDaemon(true);
            gameThread.start();
            gameThread.join(5000);
            assertFalse("the game thread goes on after state " + state, gameThread.isAlive());
            // Only from walking is the CPU also checked to have stayed where it was.
            if (state == PlayerCpu.STATE_WALK) {
                assertEquals("back to the centre", PlayerCpu.STATE_GO_TO_CENTER, field(cpu, "state"));
                assertEquals("not on toward the held disc", at.getX(), cpu.getShape().getX(), 0);
                assertEquals(at.getY(), cpu.getShape().getY(), 0);
            }
        }
    }
}
