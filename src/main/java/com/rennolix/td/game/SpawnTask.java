/*
 * Timer task that adds one enemy per run: a copy of the wave's enemy for the player's race, given
 * a random route of the level, inserted into the board layers and recorded, cancelling itself once
 * the wave's count reaches zero.
 */
package com.rennolix.td.game;

import java.util.TimerTask;

import unnamed.Enemy;
import unnamed.Wave;
import unnamed.Level;

final class SpawnTask extends TimerTask {
    private final Wave wave;
    private final Level level;
    private final GameSession session;

    SpawnTask(GameSession session, final Wave wave, final Level level)  {
        this.session = session;
        this.wave = wave;
        this.level = level;
    }

    public final void run() {
        if(wave.getEnemyCount() > 0) {
            final Enemy enemy = ((wave.findEnemy(session.player.getRace())).copy());
            enemy.setRoute(level.getRoutes()[GameSession.getRandom(session).nextInt(level.getRoutes().length)]);
            // Layer index is 4 plus towers plus enemies plus 1 when an effect exists, so the new
            // enemy goes after those layers, e.g. 3 towers, 2 enemies and an effect give 10.
            enemy.addTo(session.board.getLayers(), 4 + GameSession.getTowers(session).size() + GameSession.getEnemies(session).size() + (session.board.getEffect() == null ? 0 : 1));
            GameSession.getEnemies(session).addElement(enemy);
            wave.setEnemyCount(wave.getEnemyCount() - 1);
            if(wave.getEnemyCount() == 0) {
                cancel();
            }
        }
    }
}
