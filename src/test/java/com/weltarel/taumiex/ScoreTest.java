/*
 * Checks the score board in matches in Elektro. Goals come either from placing the disc past an
 * edge with send() or from calling the point table's goalRight() and goalLeft() directly. The
 * tests cover the scoring side of a goal, the points limit, and the time out. runClockOut() calls
 * the table's update() alone, so the clock runs out without stepping the rest of the match.
 */
package com.weltarel.taumiex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.weltarel.taumiex.boot.Boots;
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
        // At x = -15 and moving left, the disc is past the left edge, and the point goes to the
        // right side.
        send(-15, 200, -5, 0);
        step(1);
        assertPoints(0, 1);
        assertTrue("the disc explodes", boot(Boots.explo_a).isActive());
        assertEquals(Dysk.STATE_IN_GOAL, field(dysk(), "state"));
        // Five more steps with the disc in the goal must not count the point again.
        step(5);
        assertPoints(0, 1);

        untilThrown();
        // Past the right edge at x = 805, the point goes to the left side, making it 1:1.
        send(805, 200, 5, 0);
        step(1);
        assertPoints(1, 1);
    }

    @Test
    public void thePointsLimitEndsTheMatch() {
        // Limit 7, against the CPU with control type 2.
        match("Elektro", false, 2, "7", "1 min");
        untilThrown();
        PointTable table = (PointTable) boot(Boots.point_table);
        // Goals at the right credit the left side. After 6 of the 7, the disc must not be hidden
        // and no banner may show.
        for (int i = 0; i < 6; i++)
            table.goalRight();
        assertNotEquals(Dysk.STATE_HIDE, field(dysk(), "state"));
        assertFalse(boot(Boots.game_starter).isActive());
        // The seventh goal reaches the limit: the disc hides at once and the starter shows WIN.
        table.goalRight();
        assertEquals(Dysk.STATE_HIDE, field(dysk(), "state"));
        assertEquals("the left side won", GameDriver.STATE_WIN, field(boot(Boots.game_starter), "state"));
        // The players' win and lose states appear after one more step.
        step(1);
        assertEquals(PlayerUser.STATE_WIN, field(user(Boots.taumi), "state"));
        assertEquals(PlayerCpu.STATE_LOSE, field(boot(Boots.taumi_cpu), "state"));
    }

    @Test
    public void theTimeOutEndsTheMatchButATiePlaysOn() {
        match("Elektro");
        PointTable table = (PointTable) boot(Boots.point_table);
        step(1);
        // One goal each makes a 1:1 tie before the clock runs out.
        table.goalRight();
        table.goalLeft();
        runClockOut(table);
        assertEquals("a tie: time out", GameDriver.STATE_TIME_OUT, field(boot(Boots.game_starter), "state"));
        // On a tie at time out, the starter stays active on TIME_OUT and the user is stopped.
        assertTrue(boot(Boots.game_starter).isActive());
        assertEquals(PlayerUser.STATE_STOP, field(user(Boots.taumi), "state"));
        // A goal at the left credits the right side. That decides the match against the user, and
        // timeOutWin is set.
        table.goalLeft();
        assertEquals("the next goal decides", GameDriver.STATE_LOSE, field(boot(Boots.game_starter), "state"));
        assertEquals(true, field(boot(Boots.game_starter), "timeOutWin"));

        // A new match: a single goal makes it 1:0, so the time out gives WIN straight away.
        match("Elektro");
        table = (PointTable) boot(Boots.point_table);
        step(1);
        table.goalRight();
        runClockOut(table);
        assertEquals(GameDriver.STATE_WIN, field(boot(Boots.game_starter), "state"));
        assertEquals(true, field(boot(Boots.game_starter), "timeOutWin"));
    }

    /** The score board's clock alone runs a minute. */
    private void runClockOut(PointTable table) {
        // 62 × ONE_SEC calls of update, a margin past the one-minute clock, after which time must
        // read 0.
        for (int i = 0; i < 62 * PointTable.ONE_SEC; i++)
            table.update();
        assertEquals(0, field(table, "time"));
    }

    /**
     * Reads both scores from the point table by reflection.
     */
    private void assertPoints(int left, int right) {
        assertEquals(left, field(boot(Boots.point_table), "leftPoints"));
        assertEquals(right, field(boot(Boots.point_table), "rightPoints"));
    }
}
