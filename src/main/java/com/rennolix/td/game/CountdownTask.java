/*
 * Timer task run once per tick that counts the player's countdown down by one and, when it reaches
 * zero, frees cached images, spawns through the session, then either cancels after the last wave
 * or restarts the countdown from the level's wave duration.
 */
package com.rennolix.td.game;

import java.util.TimerTask;

import unnamed.ImageCache;
import unnamed.Level;

final class CountdownTask extends TimerTask {
    private boolean paused;
    private final boolean startPaused;
    private final GameSession session;

    CountdownTask(GameSession session, final boolean startState)  {
        this.session = session;
        this.startPaused = startState;
        // Starting from startPaused means a task created paused spawns on its first run, then
        // clears the flag and skips the last-wave check that time.
        this.paused = startPaused;
    }

    public final void run() {
        if (session.player.getCountdown() == 0 || paused) {
            ImageCache.getInstance().clearCache();
            System.gc();
            GameSession.spawn(session, paused);
            if(paused) {
                paused = false;
            } else {
                // The current level is looked up by the session's level index.
                final Level level = (Level) GameSession.getLevels(session).elementAt(GameSession.getLevelIndex(session));
                // stop once the last wave has been reached
                if(level.getCurrentWaveIndex() >= level.getWaves().length - 1) {
                    cancel();
                } else {
                    session.player.setLevel(level);
                    session.player.setCountdown(session.player.getLevel().getWaveDuration());
                }
            }
        } else {
            session.player.setCountdown(session.player.getCountdown() - 1);
        }
    }
}
