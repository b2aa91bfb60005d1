/*
 * Plays one whole match per case, set up through the menus with 5 points and 1 minute, with the
 * arena, the opponent and the control type as parameters. Once the start banner has gone and the
 * disc is thrown, play() has each user throw the disc back whenever he holds it, until the menu
 * leaves the game state. The test then reads the score board, the banners and the set of disc
 * states seen along the way.
 */
package com.weltarel.taumiex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.dysk.Dysk;
import com.weltarel.taumiex.menu.MenuGame;
import com.weltarel.taumiex.players.PlayerUser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A whole match in each arena, against the CPU and against a second player, with each control type. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchTest extends TaumiTestBase {

    /**
     * The order in which the setup's arena arrow steps through the names; choose() presses it
     * until the text matches.
     */
    private static final String[] AREAS = {"Elektro", "Industrio", "Tekno", "Retro", "Plazmo A", "Plazmo B"};

    /**
     * Twelve cases, named like "Tekno pvp=false joy=3".
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0} pvp={1} joy={2}")
    public static List<Object[]> matches() {
        List<Object[]> matches = new ArrayList<>();
        for (int i = 0; i < AREAS.length; i++) {
            // Against the CPU the control type runs 1, 2, 3, 1, 2, 3 over the arenas. Against a
            // player it runs 1, 2, 1, 2, so those matches never use type 3.
            matches.add(new Object[] {AREAS[i], false, i % 3 + 1});
            matches.add(new Object[] {AREAS[i], true, i % 2 + 1});
        }
        return matches;
    }

    private final String area;
    private final boolean pvp;
    private final int joy;

    public MatchTest(String area, boolean pvp, int joy) {
        this.area = area;
        this.pvp = pvp;
        this.joy = joy;
    }

    @Test
    public void aMatchIsPlayedToItsEnd() {
        // 5 points and 1 min are the lowest choices on the setup screen, so the match ends
        // soonest.
        match(area, pvp, joy, "5", "1 min");
        GameDriver driver = (GameDriver) boot(Boots.game_starter);
        // At most 300 steps for the START banner to leave, so a stuck banner fails the assertion
        // instead of hanging the test.
        for (int i = 0; i < 300 && driver.isActive(); i++)
            step(1);
        assertFalse("the START banner passes", driver.isActive());
        // untilThrown() waits until the starter has sent the disc away from the centre.
        untilThrown();

        Set<Object> discStates = new HashSet<>();
        // The 10000-step cap turns a match that never ends into a failed assertion. Every step
        // adds the disc's state to the set.
        for (int i = 0; i < 10000 && state() == MenuGame.ID_GAME; i++) {
            play(1);
            discStates.add(field(dysk(), "state"));
        }
        assertEquals("the continue menu opens", MenuGame.ID_CONTINUE, state());
        Object table = boot(Boots.point_table);
        int left = (Integer) field(table, "leftPoints"), right = (Integer) field(table, "rightPoints");
        // && binds tighter than ||. The match ends when a side reaches 5, or when the clock reads
        // 0 with the score uneven, because a tie plays on.
        assertTrue(left + ":" + right, left == 5 || right == 5 || (Integer) field(table, "time") == 0 && left != right);
        // The left side's lead must show the WIN banner on the starter, and any other result the
        // LOSE banner.
        assertEquals("the winner's banner", left > right ? GameDriver.STATE_WIN : GameDriver.STATE_LOSE, field(driver, "state"));
        int userState = (Integer) field(user(Boots.taumi), "state");
        assertTrue(userState == PlayerUser.STATE_WIN || userState == PlayerUser.STATE_LOSE);
        // with the touch control the user's throws roll, and the CPU's may all be rolls or powers
        assertTrue("the disc flies", discStates.contains(Dysk.STATE_MOVE) || discStates.contains(Dysk.STATE_ROLL_MOVE));
        // A STOP state must appear in every arena except Plazmo B, and must never appear there.
        assertEquals("players catch it, but in Plazmo B", !area.equals("Plazmo B"), discStates.contains(Dysk.STATE_STOP));
    }
}
