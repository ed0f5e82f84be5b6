package com.rennolix.jbf;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * Rennolix {@link GameCanvas} class. A {@link JBMIDlet} class sets a GameScreen
 * to the Display. Thread inside of this canvas is the game loop.
 */
public abstract class GameScreen extends GameCanvas implements Runnable {

    /**
     * Whether the game loop is running.
     */
    protected boolean running = false;
    /**
     * Flag for the user if application must pause.
     */
    protected boolean paused = false;

    /**
     * Create a new GameScreen class. Key events are not suppressed.
     */
    protected GameScreen() {
	// Passing false keeps key events delivered to keyPressed and related callbacks as well as to
	// getKeyStates.
	super(false);
    }
}
