package com.rennolix.td.game;

import java.util.TimerTask;

import unnamed.Enemy;
import unnamed.SlotSet;
import unnamed.WaveLayout;

final class SpawnTask extends TimerTask {
    private final SlotSet spawnCount;
    private final WaveLayout unitType;
    private final GameSession session;

    SpawnTask(GameSession session, final SlotSet type, final WaveLayout waveType)  {
        this.session = session;
        this.spawnCount = type;
        this.unitType = waveType;
    }

    public final void run() {
        if(spawnCount.getSize() > 0) {
            final Enemy enemy = ((spawnCount.findSlot(session.player.getRace())).copy());
            enemy.setRoute(unitType.getPieces()[GameSession.getRandom(session).nextInt(unitType.getPieces().length)]);
            enemy.addTo(session.hero.getLayers(), 4 + GameSession.getTowers(session).size() + GameSession.getEnemies(session).size() + (session.hero.getEffect() == null ? 0 : 1));
            GameSession.getEnemies(session).addElement(enemy);
            spawnCount.setSize(spawnCount.getSize() - 1);
            if(spawnCount.getSize() == 0) {
                cancel();
            }
        }
    }
}
