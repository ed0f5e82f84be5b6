/*
 * One wave of a level: the enemies it is made of, the enemy count that GameSession reads as
 * enemies still to come, and the birth delay used as the spawn timer's period.
 */
package unnamed;

public final class Wave {

  private Enemy[] enemies;
  private int birthDelay;
  private int enemyCount;

  public Wave(int capacity) {
    enemies = new Enemy[capacity];
  }

  public final int getEnemyCount() {
    return enemyCount;
  }

  public final void setEnemyCount(int enemyCount) {
    this.enemyCount = enemyCount;
  }

  /**
   * Scans from the last slot and returns the first enemy whose race differs from the given one, or
   * null if every enemy matches.
   */
  public final Enemy findEnemy(RaceInfo race) {
    for (int i = enemies.length - 1; i >= 0; i--) {
      if (!enemies[i].getRace().equals(race)) {
        return enemies[i];
      }
    }
    return null;
  }

  public final void setEnemies(Enemy[] enemies) {
    this.enemies = enemies;
  }

  public final int getBirthDelay() {
    return birthDelay;
  }

  public final void setBirthDelay(int birthDelay) {
    this.birthDelay = birthDelay;
  }
}
