package unnamed;

/**
 * The Class PlayerUnit.
 */
public final class PlayerUnit extends PlainGameObject {

  /** The type names. */
  private static final String[] typeNames = {
      "Normal", "Spy", "Hero"
  };

  /** The image index. */
  private int imageIndex;

  /** The menu image index. */
  private int menuImageIndex;

  /** The big image index. */
  private int bigImageIndex;

  /** The cost. */
  private int cost;

  /** The range. */
  private int range;

  /** The fire. */
  private Projectile fire;

  /** The race. */
  private RaceInfo race;

  /** The hero. */
  private Trap hero;

  /** The tile x. */
  private int tileX;

  /** The tile y. */
  private int tileY;

  /** The fire delay. */
  private int fireDelay;

  /** The last fire time. */
  private long lastFireTime;

  /** The upgrade-to id. */
  private String upgradeToId;

  /** The speed. */
  private int speed;
  
  /** The frame counter. */
  private byte frameCounter;
  
  /** The frame delay. */
  private int frameDelay;
  
  /** The last frame time. */
  private long lastFrameTime;

  /**
   * Type from name.
   *
   * @param typeName the type name
   * @return the int
   */
  public static int typeFromName(String typeName) {
    // Matching ignores case, so "spy" and "SPY" both give 1. A null or unknown name matches
    // nothing and throws.
    for (int t = typeNames.length - 1; t >= 0; t--) {
      if (typeNames[t].equalsIgnoreCase(typeName)) {
        return t;
      }
    }
    throw new RuntimeException("Player unit type could not be parsed.");
  }
  
  /**
   * fire and hero get their own copies, while race is shared. Tile position, lastFireTime,
   * lastFrameTime and frameCounter are not copied, so the clone starts them at zero.
   */
  public final PlayerUnit copy(){
    PlayerUnit clone;
    (clone = new PlayerUnit()).setId(getId());
    clone.cost = this.cost;
    if(this.fire!=null){
      clone.fire = this.fire.copy();
    }
    if(this.hero!=null){
      clone.hero = this.hero.copy();
    }
    clone.setType(getType());
    clone.range = this.range;
    clone.setName(getName());
    clone.imageIndex = this.imageIndex;
    clone.menuImageIndex = this.menuImageIndex;
    clone.speed = this.speed;
    clone.fireDelay = this.fireDelay;
    clone.frameDelay = frameDelay;
    clone.race = race;
    clone.bigImageIndex = this.bigImageIndex;
    if(this.upgradeToId!=null){
      clone.upgradeToId = this.upgradeToId;
    }
    return clone;
  }
  
  /**
   * Tick frame.
   *
   * @return the byte
   */
  public final byte tickFrame() {
    // The frame advances at most once per frameDelay milliseconds. frameCounter is a byte, so it
    // wraps from 127 to -128.
    if ((System.currentTimeMillis() - lastFrameTime) > frameDelay) {
      lastFrameTime = System.currentTimeMillis();
      return ++frameCounter;
    }
    return frameCounter;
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
   * Gets the hero.
   *
   * @return the hero
   */
  public final Trap getHero() {
    return hero;
  }



  /**
   * Sets the hero.
   *
   * @param trap the new hero
   */
  public final void setHero(Trap trap) {
    hero = trap;
  }
  
  /**
   * Gets the menu image index.
   *
   * @return the menu image index
   */
  public final int getMenuImageIndex() {
    return menuImageIndex;
  }

  /**
   * Sets the menu image index.
   *
   * @param newMenuImageIndex the new menu image index
   */
  public final void setMenuImageIndex(int newMenuImageIndex) {
    menuImageIndex = newMenuImageIndex;
  }

  /**
   * Gets the image index.
   *
   * @return the image index
   */
  public final int getImageIndex() {
    return imageIndex;
  }

  /**
   * Sets the image index.
   *
   * @param newImageIndex the new image index
   */
  public final void setImageIndex(int newImageIndex) {
    imageIndex = newImageIndex;
  }

  /**
   * Gets the big image index.
   *
   * @return the big image index
   */
  public final int getBigImageIndex() {
    return bigImageIndex;
  }

  /**
   * Sets the big image index.
   *
   * @param newBigImageIndex the new big image index
   */
  public final void setBigImageIndex(int newBigImageIndex) {
    bigImageIndex = newBigImageIndex;
  }

  /**
   * Gets the last fire time.
   *
   * @return the last fire time
   */
  public final long getLastFireTime() {
    return lastFireTime;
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
   * @param newRace the new race
   */
  public final void setRace(RaceInfo newRace) {
    race = newRace;
  }

  /**
   * Gets the speed.
   *
   * @return the speed
   */
  public final int getSpeed() {
    return speed;
  }

  /**
   * Sets the speed.
   *
   * @param newSpeed the new speed
   */
  public final void setSpeed(int newSpeed) {
    speed = newSpeed;
  }

  /**
   * Gets the upgrade-to id.
   *
   * @return the upgrade-to id
   */
  public final String getUpgradeToId() {
    return upgradeToId;
  }

  /**
   * Sets the upgrade-to id.
   *
   * @param newUpgradeToId the new upgrade-to id
   */
  public final void setUpgradeToId(String newUpgradeToId) {
    upgradeToId = newUpgradeToId;
  }

  /**
   * Gets the fire delay.
   *
   * @return the fire delay
   */
  public final int getFireDelay() {
    return fireDelay;
  }

  /**
   * Sets the fire delay.
   *
   * @param newFireDelay the new fire delay
   */
  public final void setFireDelay(int newFireDelay) {
    fireDelay = newFireDelay;
  }

  /**
   * Gets the cost.
   *
   * @return the cost
   */
  public final int getCost() {
    return cost;
  }

  /**
   * Sets the cost.
   *
   * @param newCost the new cost
   */
  public final void setCost(int newCost) {
    cost = newCost;
  }

  /**
   * Sets the tile position.
   *
   * @param x the x
   * @param y the y
   */
  public final void setTilePosition(int x, int y) {
    tileX = x;
    tileY = y;
  }

  /**
   * Gets the tile x.
   *
   * @return the tile x
   */
  public final int getTileX() {
    return tileX;
  }

  /**
   * Gets the tile y.
   *
   * @return the tile y
   */
  public final int getTileY() {
    return tileY;
  }

  /**
   * Gets the range.
   *
   * @return the range
   */
  public final int getRange() {
    return range;
  }

  /**
   * Sets the range.
   *
   * @param newRange the new sight fireDelay
   */
  public final void setRange(int newRange) {
    // Range is measured in tiles, as used by isInRange.
    range = newRange;
  }

  /**
   * Gets the fire.
   *
   * @return the fire
   */
  public final Projectile getFire() {
    return fire;
  }

  /**
   * Sets the fire.
   *
   * @param newFire the new fire
   */
  public final void setFire(Projectile newFire) {
    fire = newFire;
  }

  /**
   * Checks if is in range.
   *
   * @param target the target
   * @return true, if is in range
   */
  public final boolean isInRange(Enemy target) {
    // Distance is the larger of the column and row gaps in tiles. Target pixels are divided by 15
    // with integer division. For example, a unit at tile (5,5) with range 2 and a target at pixel
    // (105,60), which is tile (7,4), gives max(2,1) = 2, so the target is in range.
    return this.range >= Math.max(
        Math.abs(this.tileX - target.getX2() / 15),
        Math.abs(this.tileY - target.getY2() / 15));
  }

  /**
   * Fire.
   */
  public final void fire() {
    if (fire == null) {
      // Throws whenever no projectile is set, even on frames where nothing would fire.
      throw new NullPointerException("Fire of player unit is not set.");
    }
    // Fires only on animation frame 4. On any other frame, lastFireTime and the projectile stay
    // unchanged. Because the byte counter wraps, frame 4 recurs every 256 ticks.
    if (frameCounter != 4) {
      return;
    }

    lastFireTime = System.currentTimeMillis();
    // Clearing idle lets Projectile.update start moving the shot toward its target.
    fire.setIdle(false);
  }

}
