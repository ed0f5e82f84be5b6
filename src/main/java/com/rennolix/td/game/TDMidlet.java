/*
 * Lifecycle hooks of the game: initGame applies the vibration and sound settings, loads game data
 * and creates the canvas. Pause and resume forward to the session when one exists, and returning
 * to the menu ends the session and drops the canvas.
 */
package com.rennolix.td.game;

import com.rennolix.jbf.ActionMessage;
import com.rennolix.jbf.GameManager;
import com.rennolix.jbf.JBMIDlet;

import unnamed.GameDataLoader;
import unnamed.ImageCache;
import unnamed.MusicManager;
import unnamed.VibrationManager;

public class TDMidlet extends JBMIDlet {
    private GameCanvas2 gameCanvas2;

    protected final void initGame() {
        VibrationManager.getInstance().setMidlet(this);
        VibrationManager.getInstance().setVibrationEnabled(GameManager.getInstance().menuSettings.get("M2-vibration").equals("on"));
        MusicManager.getInstance().setEnabled(GameManager.getInstance().isSoundEnabled());
        GameDataLoader.getInstance().load();
        ImageCache.getInstance().clearCache();
        System.gc();

        gameCanvas2 = new GameCanvas2(this);
        // The inherited gameCanvas field is pointed at the same canvas.
        this.gameCanvas = gameCanvas2;
    }

    protected final void onPause() {
        // There is no session before run() builds one or after game over clears it, hence the
        // check.
        if(gameCanvas2.getSession() != null) {
            gameCanvas2.getSession().pause();
        }
        ImageCache.getInstance().clearCache();
        System.gc();
    }

    protected final void onResume() {
        if (gameCanvas2.getSession() != null) {
            gameCanvas2.getSession().resume();
        }
    }

    protected final void onReturnToMenu() {
        if (gameCanvas2.getSession() != null) {
            // State 2 is what the canvas loop treats as game over, so it saves scores and tears
            // the session down.
            gameCanvas2.getSession().setState((byte) 2);
        }
        GameManager.getInstance().post(new ActionMessage(this, "clearti"));
        ImageCache.getInstance().clearCache();
        gameCanvas2 = null;
        VibrationManager.getInstance().setMidlet(null);
    }
}
