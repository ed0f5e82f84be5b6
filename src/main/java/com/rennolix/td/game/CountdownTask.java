package com.rennolix.td.game;

import java.util.TimerTask;

import unnamed.ImageCache;
import unnamed.WaveLayout;

final class CountdownTask extends TimerTask {
    private boolean paused;
    private final boolean startPaused;
    private final GameSession session;

    CountdownTask(GameSession session, final boolean startState)  {
        this.session = session;
        this.startPaused = startState;
        this.paused = startPaused;
    }

    public final void run() {
        if (session.player.getHeight() == 0 || paused) {
            ImageCache.getInstance().clearCache();
            System.gc();
            GameSession.setPaused(session, paused);
            if(paused) {
                paused = false;
            } else {
                final WaveLayout wave = (WaveLayout) GameSession.getWaves(session).elementAt(GameSession.getWaveIndex(session));
                // stop once the last slot has been reached
                if(wave.getCurrentIndex() >= wave.getSlots().length - 1) {
                    cancel();
                } else {
                    session.player.setTileSet(wave);
                    session.player.setHeight(session.player.getTileSet().getTotal());
                }
            }
        } else {
            session.player.setHeight(session.player.getHeight() - 1);
        }
    }
}
