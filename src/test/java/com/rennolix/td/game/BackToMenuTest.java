/*
 * Drives the running phone through a full menu round trip. It starts a game, opens the pause menu
 * with the right soft key and picks its second entry. It then waits for the main menu and checks
 * that DOWN still moves its selection.
 */
package com.rennolix.td.game;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.GameLoopCanvas;
import unnamed.MenuModel;
import unnamed.Phone;

/** From a game back to the main menu through the pause menu, with sounds declined. */
public class BackToMenuTest {
    private static final int RIGHT_SOFT_KEY = -7;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    /**
     * Null while the current screen is not the game canvas, so the await conditions check for null
     * before reading the menu's name.
     */
    private static MenuModel menu() {
        return Phone.current() instanceof GameLoopCanvas ? ((GameLoopCanvas) Phone.current()).getCurrentMenu() : null;
    }

    @Test
    public void thePauseMenusMainMenuShowsTheMainMenuThatStillTakesKeys() throws Exception {
        Phone.startGame();
        Phone.key(RIGHT_SOFT_KEY);
        Phone.await("the pause menu", () -> menu() != null && menu().getName().equals("P0"));
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE); // Main Menu
        Phone.await("the main menu", () -> menu() != null && menu().getName().equals("M0"));
        // Pressing DOWN once must advance the selection by exactly one, which shows the main menu
        // still handles keys after leaving the game.
        final int selected = menu().getSelectedIndex();
        Phone.key(Phone.DOWN);
        assertEquals(selected + 1, menu().getSelectedIndex());
    }
}
