package com.rennolix.jbf;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameLoopCanvas;
import unnamed.MenuModel;
import unnamed.MidiPlayer;

/**
 * This abstract class must be extended for each game. It keeps track of the
 * {@link GameScreen} and the menu canvas, and is driven by the event system in
 * the {@link GameManager} class.
 */
public abstract class JBMIDlet extends MIDlet {
	/*** A {@link GameScreen} instance of Game ***/
	protected GameScreen gameCanvas;
	/*** A {@link GameLoopCanvas} instance of Game ***/
	protected GameLoopCanvas menuCanvas;

	/**
	 * This listener is notified when application start. This method needs
	 * startGame(String name) to play a game
	 * 
	 * 
	 * @see javax.microedition.midlet.MIDlet#startApp()
	 */
	protected final void startApp() {
		// resumed after a pause: the canvases still run, a game not left for
		// the pause menu goes on
		if (menuCanvas != null) {
			// After a system pause the game goes on only if the pause menu is not showing. A game
			// left for the pause menu stays paused until the menu resumes it.
			if (gameCanvas != null && Display.getDisplay(this).getCurrent() != menuCanvas) {
				gameCanvas.paused = false;
				onResume();
			}
			return;
		}
		// initialize singleton GameManager class
		GameManager.getInstance().midlet = this;
		// add a splash image to read
		GameManager.getInstance().handleEvent(new ActionMessage(this, "si:/res/intro.png"));
		// read application configuration xml definitions
		GameManager.getInstance().handleEvent(
				new ActionMessage(this, "load_config_xml:"));
		// create new GameLoopCanvas
		menuCanvas = new GameLoopCanvas(this);
		Display.getDisplay(this).setCurrent(menuCanvas);
		// run GameLoopCanvas
		Thread t = new Thread(menuCanvas);
		t.start();

	}

	/**
	 * This listener is notified when application pause. Sets the paused flag
	 * of the game canvas and calls onPause().
	 * 
	 * @see javax.microedition.midlet.MIDlet#pauseApp()
	 */
	protected final void pauseApp() {
		// While only the menu is shown there is no game to pause.
		if (gameCanvas == null)
			return;
		gameCanvas.paused = true;
		onPause();
	}

	/**
	 * This listener is notified when application destroy. Disables the midi
	 * player and stops the menu canvas before notifyDestroyed.
	 * 
	 * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
	 */
	protected final void destroyApp(boolean unconditional)
			throws MIDletStateChangeException {
		MidiPlayer.getInstance().disable();
		// Music and the menu loop are stopped before the platform is told the application is gone.
		menuCanvas.stop();
		notifyDestroyed();
	}

	/**
	 * This method displays the GameMenu on a Display
	 */
	protected final void showMenu() {
		Display.getDisplay(this).setCurrent(menuCanvas);
		menuCanvas.paused = false;
	}

	/**
	 * This method initializes a GameScreen via initGame(), starts its thread
	 * and assigns the Display to it.
	 * 
	 * @param name
	 *            is the game name or id of the game
	 */
	protected final void startGame(String name) {
		// initGame must assign gameCanvas. Otherwise this throws before any game thread starts.
		initGame();
		if (gameCanvas == null) {
			throw new NullPointerException("jbGameCanvas is null");
		}
		gameCanvas.running = true;
		Thread t = new Thread(gameCanvas);
		t.start();
		Display.getDisplay(this).setCurrent(gameCanvas);
	}

	/**
	 * Pauses the menu canvas, calls onResume(), unpauses the existing
	 * gameCanvas and assigns the Display to it.
	 * 
	 * @param name
	 *            is the game name or id of the game
	 */
	protected final void reloadGame(String name) {
		// Requires a gameCanvas that still exists, left paused by pauseApp.
		menuCanvas.paused = true;
		onResume();
		gameCanvas.paused = false;
		Display.getDisplay(this).setCurrent(gameCanvas);
	}

	/**
	 * This listener is notified when application pause.
	 */
	protected abstract void onPause();

	/**
	 * This listener is notified when a game is resumed.
	 */
	protected abstract void onResume();

	/**
	 * This method inits the game. It must create the GameScreen and assign it
	 * to gameCanvas.
	 */
	protected abstract void initGame();

	/**
	 * Called when returning to the menu.
	 */
	protected abstract void onReturnToMenu();

	public void openPauseMenu() {
		// Pauses the game on the same path as a system pause, so onPause runs, then shows the
		// pause menu.
		pauseApp();
		MenuModel pause = GameManager.getInstance().getMenu("P0");
		menuCanvas.setMenu(pause, null);
		showMenu();
	}

	/**
	 * This method returns GameScreen.
	 * 
	 * @return GameScreen returns a JBGame reference
	 */
	public GameScreen getJbGameCanvas() {
		return this.gameCanvas;
	}

}
