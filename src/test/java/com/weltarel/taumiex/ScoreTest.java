package com.weltarel.taumiex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.weltarel.taumiex.dysk.Dysk;
import com.weltarel.taumiex.players.PlayerCpu;
import com.weltarel.taumiex.players.PlayerUser;

import org.junit.Test;

/** The score board: goal sides, the points limit, the time out and its tie rule. */
public class ScoreTest extends TaumiTestBase {

    @Test
    public void aGoalScoresForTheOtherSide() {
        match("Elektro");
        untilThrown();
        send(-15, 200, -5, 0);
        step(1);
        assertPoints(0, 1);
        assertTrue("the disc explodes", boot(73).isActive());
        assertEquals(Dysk.STATE_IN_GOAL, field(dysk(), "state"));
        step(5);
        assertPoints(0, 1);

        untilThrown();
        send(805, 200, 5, 0);
        step(1);
        assertPoints(1, 1);
    }

    @Test
    public void thePointsLimitEndsTheMatch() {
        match("Elektro", false, 2, "7", "1 min");
        untilThrown();
        PointTable table = (PointTable) boot(49);
        for (int i = 0; i < 6; i++)
            table.goalRight();
        assertNotEquals(Dysk.STATE_HIDE, field(dysk(), "state"));
        assertFalse(boot(18).isActive());
        table.goalRight();
        assertEquals(Dysk.STATE_HIDE, field(dysk(), "state"));
        assertEquals("the left side won", GameDriver.STATE_WIN, field(boot(18), "state"));
        step(1);
        assertEquals(PlayerUser.STATE_WIN, field(user(6), "state"));
        assertEquals(PlayerCpu.STATE_LOSE, field(boot(56), "state"));
    }

    @Test
    public void theTimeOutEndsTheMatchButATiePlaysOn() {
        match("Elektro");
        PointTable table = (PointTable) boot(49);
        step(1);
        table.goalRight();
        table.goalLeft();
        runClockOut(table);
        assertEquals("a tie: time out", GameDriver.STATE_TIME_OUT, field(boot(18), "state"));
        assertTrue(boot(18).isActive());
        assertEquals(PlayerUser.STATE_STOP, field(user(6), "state"));
        table.goalLeft();
        assertEquals("the next goal decides", GameDriver.STATE_LOSE, field(boot(18), "state"));
        assertEquals(true, field(boot(18), "timeOutWin"));

        match("Elektro");
        table = (PointTable) boot(49);
        step(1);
        table.goalRight();
        runClockOut(table);
        assertEquals(GameDriver.STATE_WIN, field(boot(18), "state"));
        assertEquals(true, field(boot(18), "timeOutWin"));
    }

    /** The score board's clock alone runs a minute. */
    private void runClockOut(PointTable table) {
        for (int i = 0; i < 62 * PointTable.ONE_SEC; i++)
            table.update();
        assertEquals(0, field(table, "time"));
    }

    private void assertPoints(int left, int right) {
        assertEquals(left, field(boot(49), "leftPoints"));
        assertEquals(right, field(boot(49), "rightPoints"));
    }
}
