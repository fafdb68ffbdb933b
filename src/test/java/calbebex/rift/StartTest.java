/*
 * Starts the desktop game from a stored save and checks that closing the window, while the game
 * screen's loading image is still attached, writes that save's checkpoint, cutscene and money back
 * unchanged.
 */
package calbebex.rift;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

/** The desktop start, from the loading screen. */
public class StartTest {
    private GameRun run;

    @Before
    public void newRun() throws Exception {
        run = new GameRun();
    }

    @Test
    public void closingTheWindowDuringTheSlideInSavesTheStoredLevelAndMoney() throws Exception {
        run.store("main_game_preferences", GameRun.save(2, 1, 1234));
        // The window closes on the first frame of the game screen, long before the slide-in ends.
        run.play(game -> game.gameScreen != null && game.gameScreen.loadingImage.hasParent());
        // The three values passed to GameRun.save come back in order under checkpoint,
        // last_cutscene and current_money.
        Properties saved = run.prefs("main_game_preferences");
        assertEquals("2", saved.getProperty("checkpoint"));
        assertEquals("1", saved.getProperty("last_cutscene"));
        assertEquals("1234", saved.getProperty("current_money"));
    }
}
