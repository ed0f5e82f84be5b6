package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/**
 * An enemy that walks a Path, carrying a health bar sprite and timed poison and slow effects.
 */
public final class Enemy extends Classification {
  private Path route;
  private int routeStep;
  private int targetX;
  private int targetY;
  private int health;
  private int maxHealth;
  private double speed;
  private boolean alive;
  private boolean escaped;
  private double fractionalMove;
  private LayerManager layers;
  private Projectile weakness;
  private Projectile robustness;
  private int[] frames;
  private byte classification;
  private RaceInfo race;
  private int moneyReward, scoreReward;
  private int frameDelay;
  private long lastFrameTime;
  private int frameCount;
  private ProgressBar healthBar;
  private Image healthBarImage;
  private Sprite healthBarSprite;

  private int poisonAmount;
  private int poisonDelay;
  private long lastPoisonTime;

  private double slowAmount;
  private int slowDuration;
  private long lastSlowTime;

  public Enemy(String imagePath, int frameCount) {
    // All frameCount*4 frames sit in one horizontal strip. For example, a 192 px sheet with
    // frameCount 3 gives 16 px frames.
    super(imagePath, ImageCache.getInstance().loadImage(imagePath).getWidth() / (frameCount * 4), ImageCache
        .getInstance().loadImage(imagePath).getHeight());
    this.frameCount = frameCount;
    alive = true;
    escaped = false;
    fractionalMove = 0;
  }

  protected final Sprite getSprite() {
    // A null healthBar marks the first call. It is assigned before the nested getSprite calls
    // below, which stops them re-entering this block.
    if (healthBar == null) {
      frames = new int[frameCount];
      for (int f = 0; f < frameCount; f++) {
        frames[f] = f;
      }
      super.getSprite().setFrameSequence(frames);

      healthBar = new ProgressBar();
      healthBar.setColor(0xff0000);
      healthBar.setSize(getSprite().getWidth(), 4);
      healthBar.setPercent(100);
      healthBarImage = Image.createImage(getSprite().getWidth(), 4);
      healthBar.paint(healthBarImage.getGraphics());
      healthBarSprite = new Sprite(healthBarImage);
      healthBarSprite.setPosition(getX2(), getY2()
          - healthBarSprite.getHeight() - 1);
    }

    return super.getSprite();
  }

  private void updateHealthBar() {
    if (healthBar == null) {
      return;
    }
    Graphics g = healthBarImage.getGraphics();
    if (poisonAmount > 0 && slowAmount > 0) {
      healthBar.setColor(0x8888);
    } else if (poisonAmount > 0) {
      healthBar.setColor(0xff00);
    } else if (slowAmount > 0) {
      healthBar.setColor(0xffff);
    } else {
      healthBar.setColor(0xff0000);
    }
    // Uses integer percent, so health 37 of 50 draws 74.
    healthBar.setPercent(health * 100 / maxHealth);
    healthBar.paint(g);
    healthBarSprite.setImage(healthBarImage, getSprite().getWidth(), 4);
  }
  
  /**
   * Copies properties of instance.
   * @return Instance properties copy.
   */
  public final Enemy copy(){
    // Copies only the configuration, not position, effects or alive state. The clone's maxHealth
    // becomes this enemy's current health.
    Enemy clone;
    (clone = new Enemy(this.getImagePath(), this.frameCount))
    .setId(this.getId());
    clone.classification = this.classification;
    clone.setHealth(health);
    clone.robustness = this.robustness;
    clone.weakness = this.weakness;
    clone.speed = this.speed;
    clone.setName(this.getName());
    clone.setRoute(this.route);
    clone.setType(this.getType());
    clone.moneyReward = this.moneyReward;
    clone.scoreReward = this.scoreReward;
    clone.race = this.race;
    clone.frameDelay = this.frameDelay;
    return clone;
  }
  
  private void setAnimationFrame(int row) {
    for (int f = frameCount - 1; f >= 0; f--) {
      // Group `row` uses frames row*frameCount .. row*frameCount+frameCount-1, so with frameCount
      // 3, row 2 uses frames 6..8.
      frames[f] = (row * frameCount) + f;
    }
    getSprite().setFrameSequence(frames);
  }

  /**
   * Gets the race.
   *
   * @return the race
   */
  public final RaceInfo getRace() {
    return race;
  }

  /**
   * Sets the race.
   *
   * @param info the new race
   */
  public final void setRace(RaceInfo info) {
    race = info;
  }

  /**
   * Sets the frame delay.
   *
   * @param delay the new frame delay
   */
  public final void setFrameDelay(int delay) {
    frameDelay = delay;
  }

  /**
   * Gets the score reward.
   *
   * @return the score reward
   */
  public final int getScoreReward() {
    return scoreReward;
  }

  /**
   * Sets the score reward.
   *
   * @param y the new score reward
   */
  public final void setScoreReward(int y) {
    scoreReward = y;
  }

  /**
   * Gets the money reward.
   *
   * @return the money reward
   */
  public final int getMoneyReward() {
    return moneyReward;
  }

  /**
   * Sets the money reward.
   *
   * @param x the new money reward
   */
  public final void setMoneyReward(int x) {
    moneyReward = x;
  }

  /**
   * Gets the classification.
   *
   * @return the classification
   */
  public final byte getClassification() {
    return classification;
  }

  /**
   * Sets the classification.
   *
   * @param value the new classification
   */
  public final void setClassification(byte value) {
    classification = value;
  }

  public final void slow(double amount, int duration) {
    // Undoes any active slow first so slows never stack. The cap keeps speed at 0.5 or above, so
    // speed 2 slowed by 3 becomes 0.5.
    if (slowAmount > 0) {
      speed += slowAmount;
    }
    if (amount >= speed) {
      amount = Math.max(0, speed - 0.5);
    }
    slowAmount = amount;
    slowDuration = duration;
    speed -= amount;
    lastSlowTime = System.currentTimeMillis();
  }

  /**
   * Sets the poison.
   *
   * @param amount the amount
   * @param delay the delay
   */
  public final void setPoison(int amount, int delay) {
    poisonAmount = amount;
    poisonDelay = delay;
    // Reapplying replaces the amount and delay but keeps a running timer, so the next tick is not
    // pushed back.
    if (lastPoisonTime == 0) {
      lastPoisonTime = System.currentTimeMillis();
    }
  }

  /**
   * Gets the health.
   *
   * @return the health
   */
  public final int getHealth() {
    return health;
  }

  /**
   * Sets the health.
   *
   * @param newHealth the new health
   */
  public final synchronized void setHealth(int newHealth) {
    health = newHealth;
    // The first call fixes maxHealth. At zero or below the sprites leave the layers, so addTo must
    // have run first.
    if (maxHealth == 0) {
      maxHealth = health;
    }
    updateHealthBar();
    if (health <= 0) {
      alive = false;
      layers.remove(getSprite());
      layers.remove(healthBarSprite);
    }
  }

  /**
   * Sets the route.
   *
   * @param newRoute the new route
   */
  public final void setRoute(Path newRoute) {
    route = newRoute;
    if (route == null) {
      return;
    }
    // getNextX(-1) gives the route start. setSpritePosition creates the health bar sprite before
    // it is used on the next line.
    targetX = route.getNextX(-1);
    targetY = route.getNextY(-1);
    this.setSpritePosition(targetX, targetY);
    healthBarSprite.setPosition(getSprite().getX(), getY2()
        - healthBarSprite.getHeight() - 1);
    routeStep = 0;
  }

  /**
   * Checks for escaped.
   *
   * @return true, if successful
   */
  public final boolean hasEscaped() {
    return escaped;
  }

  /**
   * Sets the speed.
   *
   * @param newSpeed the new speed
   */
  public final void setSpeed(double newSpeed) {
    speed = newSpeed;
  }

  /**
   * Gets the robustness.
   *
   * @return the robustness
   */
  public final Projectile getRobustness() {
    return robustness;
  }

  /**
   * Sets the robustness.
   *
   * @param newRobustness the new robustness
   */
  public final void setRobustness(Projectile newRobustness) {
    robustness = newRobustness;
  }

  /**
   * Gets the weakness.
   *
   * @return the weakness
   */
  public final Projectile getWeakness() {
    return weakness;
  }

  /**
   * Sets the weakness.
   *
   * @param newWeakness the new weakness
   */
  public final void setWeakness(Projectile newWeakness) {
    weakness = newWeakness;
  }

  /**
   * Gets the x2.
   *
   * @return the x2
   */
  public final int getX2() {
    return getSprite().getX();
  }

  /**
   * Gets the y2.
   *
   * @return the y2
   */
  public final int getY2() {
    // The foot point, 15 px above the sprite's bottom. setSpritePosition is its inverse, so height
    // 40 at y=100 gives 125.
    return getSprite().getY() + (getSprite().getHeight() - 15);
  }

  /**
   * Sets the sprite position.
   *
   * @param x the x
   * @param y the y
   */
  private void setSpritePosition(int x, int y) {
    getSprite().setPosition(x, y - getSprite().getHeight() + 15);
  }

  /**
   * Checks if is alive.
   *
   * @return true, if is alive
   */
  public final boolean isAlive() {
    return alive;
  }

  /**
   * Adds the to.
   *
   * @param manager the manager
   * @param index the index
   */
  public final void addTo(LayerManager manager, int index) {
    layers = manager;

    layers.insert(getSprite(), index);
    // Index 0 is the front-most LayerManager layer, so the bar draws over every enemy.
    layers.insert(healthBarSprite, 0);
  }

  /**
   * Update.
   */
  public final void update() {
    if (alive == false) {
      return;
    }

    // Snap to the waypoint when within one step on an axis, so movement never overshoots and
    // oscillates.
    if (getSprite().getX() + speed > targetX
        && getSprite().getX() - speed < targetX) {
      setSpritePosition(targetX, getY2());
    }
    if (getY2() + speed > targetY && getY2() - speed < targetY) {
      this.setSpritePosition(getSprite().getX(), targetY);
    }

    if (getSprite().getX() == targetX && getY2() == targetY) {
      try {
        // each route direction selects its row of the sprite sheet
        switch (route.getSegmentDirection(routeStep)) {
          case 1:
            setAnimationFrame(2);
            break;
          case 2:
            setAnimationFrame(3);
            break;
          case 4:
            setAnimationFrame(1);
            break;
          case 8:
            setAnimationFrame(0);
            break;
        }
        targetX = route.getNextX(routeStep);
        targetY = route.getNextY(routeStep);
      } catch (Exception e) {
        alive = false;
        layers.remove(getSprite());
        layers.remove(healthBarSprite);
        escaped = true;
      }
      routeStep++;
    } else if (getSprite().getX() < targetX) {
      // Moves one axis at a time, x before y, by the integer part of speed plus carry.
      getSprite().move((int) (speed + fractionalMove), 0);
    } else if (getSprite().getX() > targetX) {
      getSprite().move((int) -(speed + fractionalMove), 0);
    } else if (getY2() < targetY) {
      getSprite().move(0, (int) (speed + fractionalMove));
    } else if (getY2() > targetY) {
      getSprite().move(0, (int) -(speed + fractionalMove));
    }

    // Carries the fraction, so speed 1.5 moves 1, 2, 1, 2 … pixels.
    fractionalMove = (speed + fractionalMove) % 1;

    long now = System.currentTimeMillis();
    if (poisonAmount > 0) {
      // Poison weakens by 1 each tick: amount 3 deals 3+2+1=6. The timer returns to 0 so a later
      // setPoison restarts it.
      if (now - lastPoisonTime > poisonDelay) {
        setHealth(health - poisonAmount);
        poisonAmount--;
        lastPoisonTime = poisonAmount == 0 ? 0 : now;
      }
    }

    // When the slow expires, speed is restored and the bar colour redrawn.
    if (slowAmount > 0 && now - lastSlowTime > slowDuration) {
      speed += slowAmount;
      slowAmount = slowDuration = 0;
      lastSlowTime = 0;
      updateHealthBar();
    }

    if (now - lastFrameTime > frameDelay) {
      getSprite().nextFrame();
      lastFrameTime = System.currentTimeMillis();
    }

    // move the healthbar above the enemy
    healthBarSprite.setPosition(getSprite().getX(), getSprite().getY()
        - healthBarSprite.getHeight() - 1);
  }

}
