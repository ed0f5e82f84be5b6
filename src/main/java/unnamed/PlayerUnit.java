package unnamed;

/**
 * The Class PlayerUnit.
 */
public final class PlayerUnit extends PlainGameObject {

  /** The type names. */
  private static final String[] typeNames = {
      "Normal", "Spy", "Hero"
  };

  /** The health. */
  private int health;

  /** The rank. */
  private int rank;

  /** The ammo. */
  private int ammo;

  /** The team. */
  private int team;

  /** The sight range. */
  private int sightRange;

  /** The attack. */
  private Projectile attack;

  /** The projectile. */
  private RaceInfo projectile;

  /** The equipment. */
  private Trap equipment;

  /** The tile x. */
  private int tileX;

  /** The tile y. */
  private int tileY;

  /** The range. */
  private int range;

  /** The last fire time. */
  private long lastFireTime;

  /** The name. */
  private String name;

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
    for (int t = typeNames.length - 1; t >= 0; t--) {
      if (typeNames[t].equalsIgnoreCase(typeName)) {
        return t;
      }
    }
    throw new RuntimeException("Player unit type could not be parsed.");
  }
  
  public final PlayerUnit copy(){
    PlayerUnit clone;
    (clone = new PlayerUnit()).setKey(getKey());
    clone.team = this.team;
    if(this.attack!=null){
      clone.attack = this.attack.copy();
    }
    if(this.equipment!=null){
      clone.equipment = this.equipment.copy();
    }
    clone.setCount(getCount());
    clone.sightRange = this.sightRange;
    clone.setValue(getValue());
    clone.health = this.health;
    clone.rank = this.rank;
    clone.speed = this.speed;
    clone.range = this.range;
    clone.frameDelay = frameDelay;
    clone.projectile = projectile;
    clone.ammo = this.ammo;
    if(this.name!=null){
      clone.name = this.name;
    }
    return clone;
  }
  
  /**
   * Tick frame.
   *
   * @return the byte
   */
  public final byte tickFrame() {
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
   * Gets the equipment.
   *
   * @return the equipment
   */
  public final Trap getEquipment() {
    return equipment;
  }



  /**
   * Sets the equipment.
   *
   * @param trap the new equipment
   */
  public final void setEquipment(Trap trap) {
    equipment = trap;
  }
  
  /**
   * Gets the rank.
   *
   * @return the rank
   */
  public final int getRank() {
    return rank;
  }

  /**
   * Sets the rank.
   *
   * @param newRank the new rank
   */
  public final void setRank(int newRank) {
    rank = newRank;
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
  public final void setHealth(int newHealth) {
    health = newHealth;
  }

  /**
   * Gets the ammo.
   *
   * @return the ammo
   */
  public final int getAmmo() {
    return ammo;
  }

  /**
   * Sets the ammo.
   *
   * @param newAmmo the new ammo
   */
  public final void setAmmo(int newAmmo) {
    ammo = newAmmo;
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
   * Gets the projectile.
   *
   * @return the projectile
   */
  public final RaceInfo getProjectile() {
    return projectile;
  }

  /**
   * Sets the projectile.
   *
   * @param newProjectile the new projectile
   */
  public final void setProjectile(RaceInfo newProjectile) {
    projectile = newProjectile;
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
   * Gets the name.
   *
   * @return the name
   */
  public final String getName() {
    return name;
  }

  /**
   * Sets the name.
   *
   * @param newName the new name
   */
  public final void setName(String newName) {
    name = newName;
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
   * @param newRange the new range
   */
  public final void setRange(int newRange) {
    range = newRange;
  }

  /**
   * Gets the team.
   *
   * @return the team
   */
  public final int getTeam() {
    return team;
  }

  /**
   * Sets the team.
   *
   * @param newTeam the new team
   */
  public final void setTeam(int newTeam) {
    team = newTeam;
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
   * Gets the sight range.
   *
   * @return the sight range
   */
  public final int getSightRange() {
    return sightRange;
  }

  /**
   * Sets the sight range.
   *
   * @param newSightRange the new sight range
   */
  public final void setSightRange(int newSightRange) {
    sightRange = newSightRange;
  }

  /**
   * Gets the attack.
   *
   * @return the attack
   */
  public final Projectile getAttack() {
    return attack;
  }

  /**
   * Sets the attack.
   *
   * @param newAttack the new attack
   */
  public final void setAttack(Projectile newAttack) {
    attack = newAttack;
  }

  /**
   * Checks if is in range.
   *
   * @param target the target
   * @return true, if is in range
   */
  public final boolean isInRange(Enemy target) {
    return this.sightRange >= Math.max(
        Math.abs(this.tileX - target.getX2() / 15),
        Math.abs(this.tileY - target.getY2() / 15));
  }

  /**
   * Fire.
   */
  public final void fire() {
    if (attack == null) {
      throw new NullPointerException("Fire of player unit is not set.");
    }
    if (frameCounter != 4) {
      return;
    }

    lastFireTime = System.currentTimeMillis();
    attack.setIdle(false);
  }

}
