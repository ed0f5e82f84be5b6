/*
 * Mutable player state for one game. GameSession overwrites money, lives, countdown and level at
 * each level start, while the score is reset only when a new game is prepared, so it carries
 * across levels.
 */
package unnamed;

public final class PlayerStats {

  private int money;
  /**
   * Not bounded here; GameSession takes a value of 0 or less as game over.
   */
  private int lives;
  private int score;
  private int countdown;
  private Level level;
  private RaceInfo race;

  public final int getScore() {
    return score;
  }

  public final void setScore(int score) {
    this.score = score;
  }

  public final int getMoney() {
    return money;
  }

  public final void setMoney(int money) {
    this.money = money;
  }

  public final int getLives() {
    return lives;
  }

  public final void setLives(int lives) {
    this.lives = lives;
  }

  public final int getCountdown() {
    return countdown;
  }

  public final void setCountdown(int countdown) {
    this.countdown = countdown;
  }

  public final Level getLevel() {
    return level;
  }

  public final void setLevel(Level level) {
    this.level = level;
  }

  public final RaceInfo getRace() {
    return race;
  }

  public final void setRace(RaceInfo race) {
    this.race = race;
  }
}
