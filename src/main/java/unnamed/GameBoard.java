/*
 * Loads a level resource and builds the board: the first three loaded maps become the tile,
 * collision and base layers, and the range, tower and object layers, a cursor and a particle trail
 * are sized from the given grid, all handed to one LayerManager that paint draws. Grid methods
 * check coordinates against the tile layer's counts, while pixel methods divide by 15 first.
 * addActor queues an actor, and each updateActors call advances it, writing its frame into its
 * cell and the two rows above until its tick returns 4.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.LayerManager;

public final class GameBoard {

	private LayerManager layers;
	private LayerWrapper tileLayer;
	private CollisionLayer blockLayer; // all collision tiles
	private DirtyTiledLayer rangeLayer; // the range field
	private LayerWrapper upperLayer, lowerLayer;
	private LayerWrapper baseLayer;
	private ObjectMap groundLayer; // the actors
	public GridSprite cursor; // the cursor
	private Vector actors;
	/**
	 * Tower-set image width divided by 15, used as the cell offset between an actor's lower, upper
	 * and ground rows.
	 */
	private int tileSize;

	private ParticleTrail deadAnimation;
	private Trap effect;

	private boolean shaking = false;
	private int shakeOffset = 0;

	public GameBoard(int columns, int rows, RaceInfo info, String uri) {

		final InputStream in = getClass().getResourceAsStream(uri);
		final LevelData data = MapLoader.load(in);
		actors = new Vector();
		layers = new LayerManager();

		TiledMapLayer tmlayer = new TiledMapLayer(data.getSprites()[0], 0, ImageCache.getInstance().loadImage(info.getTileset()), false);
		tileLayer = new LayerWrapper(tmlayer.getTiledLayer());

		tmlayer = new TiledMapLayer(data.getSprites()[1], 0, ImageCache.getInstance().loadImage(info.getTileset()), false);
		blockLayer = new CollisionLayer(tmlayer.getTiledLayer());

		rangeLayer = new DirtyTiledLayer(columns, rows, ImageCache.getInstance().loadImage("/res/image/ingame/range.png"));

		tmlayer = new TiledMapLayer(data.getSprites()[2], 0, ImageCache.getInstance().loadImage(info.getTileset()), false);
		baseLayer = new LayerWrapper(tmlayer.getTiledLayer());
		lowerLayer = new LayerWrapper(columns, rows, ImageCache.getInstance().loadImage(info.getTowerset()));
		upperLayer = new LayerWrapper(columns, rows, ImageCache.getInstance().loadImage(info.getTowerset()));
		groundLayer = new ObjectMap(columns, rows, ImageCache.getInstance().loadImage(info.getTowerset()));
		cursor = new GridSprite(ImageCache.getInstance().loadImage("/res/image/ingame/cursor.png"));

		deadAnimation = new ParticleTrail(ImageCache.getInstance().loadImage("/res/image/ingame/dead.png"), this.layers, 3, true);
		rangeLayer.addTo(layers);
		lowerLayer.addTo(layers);
		baseLayer.addTo(layers);
		upperLayer.addTo(layers);
		cursor.addToLayer(layers);
		groundLayer.addTo(layers);
		blockLayer.addTo(layers);
		tileLayer.addTo(layers);

		// Example: a 225-pixel-wide tower set gives 15, so updateActors writes ground cells from
		// 30 and upper cells from 15.
		tileSize = ImageCache.getInstance().loadImage(info.getTowerset()).getWidth() / 15;

		// The stream is closed after every layer is built, and a failure to close is printed
		// without stopping construction.
		try {
			// close the input stream
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public final LayerManager getLayers() {
		return layers;
	}

	public final int getPixelWidth() {
		return tileLayer.getPixelWidth();
	}

	public final int getPixelHeight() {
		return tileLayer.getPixelHeight();
	}

	public final int getColumnCount() {
		return tileLayer.getColumnCount();
	}

	public final int getRowCount() {
		return tileLayer.getRowCount();
	}

	public final void addActor(final PlayerUnit actor, final int x, final int y) {
		// A column or row at or past the tile layer's count throws; the actor is only queued here
		// and reaches the board through updateActors.
		if (x >= this.getColumnCount() || y >= this.getRowCount()) {
			throw new ArrayIndexOutOfBoundsException();
		}
		actor.setTilePosition(x, y);
		actors.addElement(actor);
	}

	public final void clearTile(final int x, final int y) {
		if (x >= this.getColumnCount() || y >= this.getRowCount()) {
			throw new ArrayIndexOutOfBoundsException();
		}
		// Undoes what updateActors wrote: the object at the tile, and the cells one and two rows
		// above where those rows exist.
		groundLayer.removeObject(x, y);
		if (y > 0) {
			upperLayer.setCell(x, y - 1, 0);
			if (y > 1) {
				lowerLayer.setCell(x, y - 2, 0);
			}
		}
	}

	public final void flushEffect() {
		if (effect == null) {
			return;
		}
		effect.removeFromLayer(layers);
		effect = null;
	}

	public final void playDeadAnimation(final int x, final int y) {
		deadAnimation.spawn(x, y);
	}

	public final void moveCursor(final int x, final int y) {
		if (x >= this.getColumnCount() || y >= this.getRowCount()) {
			throw new ArrayIndexOutOfBoundsException();
		}
		cursor.setCell(x, y);
	}

	public final void setRange(final int x, final int y, final int range) {
		if (x >= this.getColumnCount() || y >= this.getRowCount()) {
			throw new ArrayIndexOutOfBoundsException();
		}
		// A tile is marked only when it is neither solid nor holding an object.
		final boolean marked = (blockLayer.isSolid(x, y) || groundLayer.hasObject(x, y)) != true;
		rangeLayer.markDirty(x, y, range, marked);
	}

	public final void clearRange() {
		rangeLayer.flush();
	}

	public final int toTileX(final int pixels) {
		// Example: pixel 47 gives 47 / 15 = 3; a result at or past the column count throws.
		final int x = pixels / 15;
		if (x >= this.getColumnCount()) {
			throw new ArrayIndexOutOfBoundsException();
		}
		return x;
	}

	public final int toTileY(final int pixels) {
		final int y = pixels / 15;
		if (y >= this.getRowCount()) {
			throw new ArrayIndexOutOfBoundsException();
		}
		return y;
	}

	public final int getGround(final int x, final int y) {
		return groundLayer.getCell(x, y);
	}

	public final PlayerUnit getActorAt(final int x, final int y) {
		return groundLayer.getObject(x, y);
	}

	public final void paint(Graphics g, int x, int y) {
		if (shaking) {
			VibrationManager.getInstance().vibrate(50);
			// Starting from -5, set by shake, the offset flips sign and shrinks by one each frame:
			// 4, -3, 2, -1, 0, so five frames are shaken with a vibration each, and 0 ends it.
			shakeOffset = shakeOffset > 0 ? -shakeOffset + 1 : -shakeOffset - 1;
			if (shakeOffset == 0) {
				shaking = false;
			}
		}
		layers.paint(g, 0, 20 + shakeOffset);
	}

	public final boolean isBlockedAt(final int x, final int y) {
		return blockLayer.isSolid(x / 15, y / 15);
	}

	public final boolean isGroundAt(final int x, final int y) {
		return groundLayer.hasObject(x / 15, y / 15);
	}

	public final Trap getEffect() {
		return effect;
	}

	public final void shake() {
		this.shakeOffset = -5;
		this.shaking = true;
	}

	public final void updateActors() {
		// Walks backwards so that removeElementAt does not shift actors that are still unvisited.
		for (int a = actors.size() - 1; a >= 0; a--) {
			final PlayerUnit actor = (PlayerUnit) actors.elementAt(a);
			final byte health = actor.tickFrame();
			// A tick result of 4 fixes the actor: it leaves the list, becomes a ground object with
			// cell 2 * tileSize, and its image index fills the rows above.
			if (health == 4) {
				actors.removeElementAt(a);
				groundLayer.putObject(actor, actor.getTileX(), actor.getTileY(), 2 * tileSize);
				if (actor.getTileY() > 0) {
					upperLayer.setCell(actor.getTileX(), actor.getTileY() - 1, actor.getImageIndex() + tileSize);
					if (actor.getTileY() > 1) {
						lowerLayer.setCell(actor.getTileX(), actor.getTileY() - 2, actor.getImageIndex());
					}
				}
				// Only one effect shows at a time, inserted at manager index 0; later heroes are
				// ignored until flushEffect clears it.
				if (actor.getHero() != null && effect == null) {
					effect = actor.getHero();
					effect.addToLayer(layers, 0);
				}
			} else {
				// Example with tileSize 15 and health 2: ground cell 32, upper cell 17, lower cell
				// 2; the lower row is skipped while health is 0.
				groundLayer.setCell(actor.getTileX(), actor.getTileY(), health + 2 * tileSize);
				if (actor.getTileY() > 0) {
					upperLayer.setCell(actor.getTileX(), actor.getTileY() - 1, health + tileSize);
					if (actor.getTileY() > 1 && health > 0) {
						lowerLayer.setCell(actor.getTileX(), actor.getTileY() - 2, health);
					}
				}
			}
		}
	}
}
