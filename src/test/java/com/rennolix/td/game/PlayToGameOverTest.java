/*
 * Drives the running game the way a player would, by key presses on the emulated phone. It flips
 * the FPS setting in menu M2, starts a game and forces a game over, then checks the score lines on
 * the top-scores menu T0. Finally it builds new SettingsStore objects on the same names, as a
 * restarted MIDlet would, and checks that they read back what was saved. Phone.start runs the
 * MIDlet once per JVM, so this test shares the game's singletons and stores with the other test
 * classes.
 */
package com.rennolix.td.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.rennolix.jbf.GameManager;
import com.rennolix.jbf.SettingsStore;

import unnamed.GameLoopCanvas;
import unnamed.MenuModel;
import unnamed.Phone;
import unnamed.ScoreSubmitter;

/**
 * From the main menu into the game and to its end, as a player goes; the
 * settings and scores stored on the way come back from RMS after a restart.
 */
public class PlayToGameOverTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    private static MenuModel menu() {
        // The cast fails if another screen, such as the game board, is current, so call this only
        // while a menu canvas is showing.
        return ((GameLoopCanvas) Phone.current()).getCurrentMenu();
    }

    @Test
    public void settingsAndScoresSurviveARestart() throws Exception {
        final SettingsStore scores = GameManager.getInstance().gameSettings;
        // Storing a top of 900 before playing means the score of 150 set below can't beat it,
        // which the assertion on the status line relies on.
        scores.setAndSave("score:mytop", "900");
        scores.setAndSave("score:myname", "ann");

        // Settings: FPS on
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertEquals("M2", menu().getName());
        // The current value is read rather than assumed because it persists in RMS; RIGHT cycles
        // it, so "on" is expected to become "off" and any other value "on".
        final String fps = GameManager.getInstance().menuSettings.get("M2-fps");
        Phone.key(Phone.RIGHT);
        final String chosen = "on".equals(fps) ? "off" : "on";
        assertEquals(chosen, GameManager.getInstance().menuSettings.get("M2-fps"));
        Phone.key(Phone.UP);
        Phone.key(Phone.FIRE); // Back
        assertEquals("M0", menu().getName());
        // This undoes the earlier DOWN, leaving the first main-menu item selected, which is the
        // one Phone.startGame's FIRE picks.
        Phone.key(Phone.UP);

        // Start game, race, story and map screens
        final GameSession session = Phone.startGame();
        session.player.setScore(150);
        // With no lives left the game ends with 150 points; the wait below then lasts until the T0
        // menu appears with a status line that begins with the score title and a ';'.
        session.player.setLives(0);
        Phone.await("the top scores after the game over", () -> Phone.current() instanceof GameLoopCanvas
                && menu().getName().equals("T0") && menu().getStatus().startsWith(ScoreSubmitter.titleScoreStart + ";"));
        // The check uses indexOf > 0, not >= 0, because the title always occupies position 0, so
        // the score text has to come after it.
        assertTrue(menu().getStatus(), menu().getStatus().indexOf(ScoreSubmitter.titleYourScore + " : 150") > 0);
        assertTrue("a top score not beaten stays", menu().getStatus().indexOf(ScoreSubmitter.titleYourTopScore + " : 900") > 0);

        // what a restarted MIDlet reads from RMS
        final SettingsStore storedScores = new SettingsStore("GAME_SETTINGS");
        assertEquals("150", storedScores.get("score:mylast"));
        assertEquals("900", storedScores.get("score:mytop"));
        assertEquals("ann", storedScores.get("score:myname"));
        assertEquals(chosen, new SettingsStore("MENU_SETTINGS").get("M2-fps"));
        // Each of the two accented letters needs two bytes in UTF-8, so this round trip checks
        // that the store keeps text whose byte length exceeds its letter count.
        new SettingsStore("NAMES").setAndSave("score:myname", "Zo\u00eb \u00d8rsted");
        assertEquals("a name of more bytes than letters", "Zo\u00eb \u00d8rsted", new SettingsStore("NAMES").get("score:myname"));
    }
}
