/*
 * A floor trap that starts animating once an enemy touches it, shakes the board on its
 * next-to-last frame, and damages every touching enemy on its last frame. Set the frames, count,
 * timings and position, then call buildSprite and addToLayer before calling update each tick. copy
 * clones only the configuration, not the sprite, position or timing state.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class Trap extends PlainGameObject {

	private int frameIndex;

	private int damage;
	
	private int delay;
	
	private int period;
	
	private int frameCount;

	/**
	 * Holds up to four sheet paths; frameIndex picks the one buildSprite uses.
	 */
	private String[] frameImages = new String[4];

	private int posX;

	private int posY;
	
	private boolean triggered;

	private long lastHitTime;

	private long lastFrameTime;

	private Sprite sprite;
	
	public final Trap copy() {
		Trap t = new Trap();

		t.period = period;

		t.damage = damage;
		
		t.delay = delay;

		t.setId(getId());
		
		t.setName(getName());
		
		t.frameCount = frameCount;

		for (int i = frameImages.length - 1; i >= 0; i--) {
			t.frameImages[i] = frameImages[i];
		}

		return t;
	}
	
	public final void buildSprite() {
		// Each frame is the image width divided by frameCount, so a 60-pixel sheet with 4 frames
		// gives 15-pixel frames.
		this.sprite = new Sprite(
				ImageCache.getInstance().loadImage(frameImages[frameIndex]), 
				ImageCache.getInstance().loadImage(frameImages[frameIndex]).getWidth() / frameCount, 
				ImageCache.getInstance().loadImage(frameImages[frameIndex]).getHeight());

		int[] sequence = new int[frameCount];
		for (int i = sequence.length - 1; i >= 0; i--) {
			sequence[i] = i;			
		}
		
		sprite.setFrameSequence(sequence);

		sprite.setPosition(posX, posY);

		// Only the bottom 15 pixels of the sprite count for collisions.
		sprite.defineCollisionRectangle(0, sprite.getHeight() - 15, sprite.getWidth(), 15);
	}

	public final void setFrameImage(String src, int index) {
		frameImages[index] = src;
	}
	
	public final void setFrameCount(int frameCount) {
		this.frameCount = frameCount;
	}

	public final void setFrameIndex(int frameIndex) {
		this.frameIndex = frameIndex;
	}

	public final void setPeriod(int period) {
		this.period = period;
	}

	public final int getDamage() {
		return damage;
	}

	public final void setDamage(int damage) {
		this.damage = damage;
	}

	public final int getDelay() {
		return delay;
	}

	public final void setDelay(int delay) {
		this.delay = delay;
	}

	public final void setPosition(int x, int y) {
		if (sprite == null) {
			this.posX = x;
			this.posY = y;
		}
		else {
			// Once the sprite exists it moves directly, and posX/posY are left unchanged.
			sprite.setPosition(x, y);
		}
	}

	public final int getSpriteWidth() {
		return sprite.getWidth();
	}

	public final int getSpriteHeight() {
		return sprite.getHeight();
	}

	public final void addToLayer(LayerManager layers, int layer) {
		layers.insert(sprite, layer);
	}

	public final void removeFromLayer(LayerManager layers) {
		layers.remove(sprite);
		sprite = null;
		posX = 0;
		posY = 0;
	}

	private boolean collidesWith(Enemy enemy) {
		if (sprite == null) {
			return false;
		}
		else {
			return sprite.collidesWith(enemy.getSprite(), false);
		}
	}

	public final void update(GameBoard board, Vector enemies) {
		/* Current time in ms since 1970-01-01 */
		long now = System.currentTimeMillis();
		
		/* The trap is not ready !*/
		if (period > now - lastHitTime) {
			return;
		}
		
		// With 4 frames, a touch at frame 0 advances to 1, then 2. Frame 2 shakes the board and
		// advances to 3, and frame 3 deals damage and wraps to 0. The shake and damage branches
		// run only when this first test fails, and a new scan waits delay ms after lastFrameTime.
		if (!triggered && delay < now - lastFrameTime) {
			for (int i = enemies.size() - 1; i >= 0; i--) {
				if (collidesWith((Enemy) enemies.elementAt(i))) {
					triggered = true;
					break;
				}
			}
		}
		else if (sprite.getFrame() == sprite.getFrameSequenceLength() - 2) {
			board.shake();
		}
		else if (sprite.getFrame() == sprite.getFrameSequenceLength() - 1) {
			for (int i = enemies.size() - 1; i >= 0; i--) {
				Enemy enemy = (Enemy) enemies.elementAt(i);
				if (collidesWith(enemy)) {
					enemy.setHealth(enemy.getHealth() - damage);
				}
			}
			
			// Advancing from the last frame wraps the sequence back to frame 0.
			sprite.nextFrame();
			triggered = false;
			lastFrameTime = now;			
		}
		
		if (triggered) {
			sprite.nextFrame();
			lastHitTime = now;			
		}
	}
}
