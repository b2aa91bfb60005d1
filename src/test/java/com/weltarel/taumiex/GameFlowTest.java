/*
 * Tests of the whole match flow through the activity. They cover loading with its percentage count
 * and the switch to game music, and back and activity pause opening the quick menu over the frozen
 * game. They also cover the continue menu after a win, which either restarts the match at nil or
 * returns to the level setup.
 */
package com.weltarel.taumiex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.weltarel.taumiex.boot.Boots;
import com.weltarel.taumiex.dysk.Dysk;
import com.weltarel.taumiex.levels.CoreGames;
import com.weltarel.taumiex.menu.MenuGame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Loading a match, pausing it, and the continue menu at its end. */
public class GameFlowTest extends TaumiTestBase {

    @Test
    public void loadingCountsThenTheMatchShowsWithItsMusic() {
        toSetup(false);
        activity.findViewById(R.id.MenuLevelConfigStart).performClick();
        List<Integer> counts = new ArrayList<>();
        // Up to 100 frames; each "Loading N%" text seen on the loading screen adds its number.
        for (int i = 0; i < 100 && state() != MenuGame.ID_GAME; i++) {
            frames(1);
            if (state() == MenuGame.ID_LOADING && text(R.id.lodadinTxt).matches("Loading \\d+%"))
                counts.add(Integer.parseInt(text(R.id.lodadinTxt).replaceAll("\\D", "")));
        }
        assertFalse("the loading screen counts", counts.isEmpty());
        assertTrue(activity.getPanelView() instanceof CoreGames);
        assertFalse(sounds().isPlayMusicMenu());
        assertTrue("the game music plays", ((MediaPlayer) field(sounds(), "musicGame")).isPlaying());
    }

    @Test
    public void backPausesTheMatchUntilContinueOrMenu() {
        match("Elektro");
        step(50);
        back();
        assertEquals(MenuGame.ID_QUICK, state());
        assertTrue(activity.getPanelView() instanceof MenuGame);
        // The quick menu's background is the game's own bitmap object, and a null myThread means
        // the game loop is stopped.
        assertSame("over the frozen game", game().getBgBitmap(), field(activity.getMenuGame().getUnderMenu(MenuGame.ID_QUICK), "bgImg"));
        assertNull(field(game(), "myThread"));

        // A second back continues the match like the Continue button does.
        back();
        assertEquals("back continues too", MenuGame.ID_GAME, state());
        back();
        click(R.id.MenuGameQuicButtonContinue);
        assertEquals(MenuGame.ID_GAME, state());
        assertTrue(activity.getPanelView() instanceof CoreGames);
        assertNotNull("the game runs again", field(game(), "myThread"));

        // Pausing and resuming the activity leaves the match in the quick menu with its loop
        // stopped.
        controller.pause();
        frames(2);
        controller.resume();
        frames(2);
        assertEquals("pausing the activity pauses the match", MenuGame.ID_QUICK, state());
        assertNull(field(game(), "myThread"));

        click(R.id.MenuGameQuicButtonMenu);
        // 60 frames for the return to the level setup.
        frames(60);
        assertEquals(MenuGame.ID_LEVEL_CONFIG, state());
        assertNull("the match is over", activity.getGame());
    }

    @Test
    public void continueMenuRetriesAtNilOrReturnsToTheSetup() {
        match("Elektro");
        untilThrown();
        winByFiveGoals();
        assertSame(game().getBgBitmap(), field(activity.getMenuGame().getUnderMenu(MenuGame.ID_CONTINUE), "bgImg"));

        click(R.id.MenuGameContinueButtonContinue);
        game().stopProcess();
        assertEquals(MenuGame.ID_GAME, state());
        assertTrue(activity.getPanelView() instanceof CoreGames);
        step(1);
        Object table = boot(Boots.point_table);
        assertEquals(0, field(table, "leftPoints"));
        assertEquals(0, field(table, "rightPoints"));
        // The clock is back at 59 seconds or more.
        assertTrue((Integer) field(table, "time") >= 59);
        assertTrue("the START banner again", boot(Boots.game_starter).isActive());
        assertEquals(Dysk.STATE_PUT_CENTER, field(dysk(), "state"));
        untilThrown();

        winByFiveGoals();
        click(R.id.MenuGameContinueButtonMenu);
        frames(60);
        assertEquals(MenuGame.ID_LEVEL_CONFIG, state());
        assertNull(activity.getGame());
    }

    /**
     * Five right goals end the match; up to 1000 frames are stepped until the continue menu
     * replaces the game.
     */
    private void winByFiveGoals() {
        PointTable table = (PointTable) boot(Boots.point_table);
        for (int i = 0; i < 5; i++)
            table.goalRight();
        for (int i = 0; i < 1000 && state() == MenuGame.ID_GAME; i++)
            step(1);
        assertEquals(MenuGame.ID_CONTINUE, state());
    }
}
