/*
 * A projectile flies from its launch position to an Enemy over six update calls and then applies
 * damage, poison and slow to it. copy clones a template's configuration as an idle shot.
 * setPosition records the launch point and hides the sprite. update moves the visible sprite
 * toward the target, and resets it to the launch point on arrival or when the target is missing,
 * dead or escaped.
 */
package unnamed;

import javax.microedition.lcdui.game.LayerManager;

public final class Projectile extends Classification {

	private int x;

	private int y;

	private int damage;

	private byte targetMask;
	
	private Enemy target;

	private boolean idle;

	private int poisonDamage;

	private int poisonDelay;

	private double slowFactor;

	private int slowDuration;
	
	public Projectile(final String src) {
		super(
				src, 
				ImageCache.getInstance().loadImage(src).getWidth(), 
				ImageCache.getInstance().loadImage(src).getHeight());
	}

	public final Projectile copy() {
		Projectile copy = new Projectile(getImagePath());
		copy.setType(getType());
		// targetMask is copied before setTarget so that the mask check there passes.
		copy.targetMask = targetMask;
		copy.damage = damage;
		copy.setTarget(target);
		copy.setId(getId());
		copy.idle = true;
		copy.setName(getName());
		copy.setPoison(poisonDamage, poisonDelay);
		copy.setSlow(slowFactor, slowDuration);
		return copy;
	}

	/**
	 * Counts the moves made since the last reset, from 0 to STEP_COUNT.
	 */
	private byte phase = 0;

	private void reset() {
		phase = 0;
		idle = true;
		getSprite().setPosition(x, y);
		getSprite().setVisible(false);
	}
	
	public final void setPosition(final int x, final int y) {
		this.x = x;
		this.y = y;
		reset();
	}
	
	public final void addToLayer(final LayerManager layers, final int layer) {
		layers.insert(getSprite(), layer);
	}

	public final void removeFromLayer(final LayerManager layers) {
		layers.remove(getSprite());
	}
	
	public final boolean isIdle() {
		return idle;
	}

	public final void setIdle(final boolean idle) {
		this.idle = idle;
	}

	public final double getSlowFactor() {
		return slowFactor;
	}

	public final int getSlowDuration() {
		return slowDuration;
	}

	public final void setSlow(final double slowFactor, final int slowDuration) {
		this.slowFactor = slowFactor;
		this.slowDuration = slowDuration;
	}

	public final int getPoisonDamage() {
		return poisonDamage;
	}

	public final int getPoisonDelay() {
		return poisonDelay;
	}

	public final void setPoison(final int poisonDamage, final int poisonDelay) {
		this.poisonDamage = poisonDamage;
		this.poisonDelay = poisonDelay;
	}

	public final byte getTargetMask() {
		return targetMask;
	}

	public final void setTargetMask(final byte typeMask) {
		this.targetMask = typeMask;
	}

	public final int getDamage() {
		return this.damage;
	}

	public final void setDamage(final int damage) {
		this.damage = damage;
	}

	public final Enemy getTarget() {
		return target;
	}

	public final void setTarget(final Enemy target) {
		if (target == null) {
			this.target = null;
			return;
		}

		// A target sharing no classification bit with the mask is ignored, and the previous target
		// is kept.
		if ((targetMask & target.getClassification()) == 0) {
			return;
		}

		this.target = target;
	}

	private static final int STEP_COUNT = 6;

	public final void update() {
		if (idle || target == null || !target.isAlive() || target.hasEscaped()) {
			reset();
			return;
		}

		getSprite().setVisible(true);

		/* Move to target */
		phase++;
		// Each step moves phase/6 of the remaining distance, using integer division. At phase 6
		// the fraction is whole, so the sprite lands exactly; 60 pixels are covered as 10, 16, 17,
		// 11, 5 and 1.
		getSprite().move(
				((target.getX2() - getSprite().getX()) * phase) / STEP_COUNT,
				((target.getY2() - getSprite().getY()) * phase) / STEP_COUNT);

		/* Project has arrived at the target ? */
		if (phase == STEP_COUNT) {
			int actualDamage = damage;
			// Damage 7 becomes 14 against the target's weakness type and 3 against its robustness
			// type.
			if (this.getType() == target.getWeakness().getType()) {
				actualDamage <<= 1;
			}
			else if (this.getType() == target.getRobustness().getType()) {
				actualDamage /= 2;
			}
			target.setHealth(target.getHealth() - actualDamage);

			if (poisonDamage > 0) {
				target.setPoison(poisonDamage, poisonDelay);
			}

			if (slowFactor > 0) {
				target.slow(slowFactor, slowDuration);
			}

			// reset leaves idle true, so setIdle(false) is needed before the projectile moves
			// again.
			reset();
		}
	}
}
