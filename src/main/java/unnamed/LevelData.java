/*
 * Holds the parts of a loaded level behind getters and setters, and every array field except names
 * starts empty, so the getters return non-null arrays before any setter runs.
 */
package unnamed;

public final class LevelData {
	private MapHeader config = new MapHeader();
	private TileMap[] sprites = new TileMap[0];
	private ImageFlags[] tiles = new ImageFlags[0];
	private Animation[] frames = new Animation[0];
	private int[] indices = new int[0];
	private String[] names;
	private PixelData[] images = new PixelData[0];
	private SlotTable[] objects = new SlotTable[0];

	public final MapHeader getConfig() {
		return config;
	}

	public final TileMap[] getSprites() {
		return sprites;
	}

	public final ImageFlags[] getTiles() {
		return tiles;
	}

	public final Animation[] getFrames() {
		return frames;
	}

	public final int[] getIndices() {
		return indices;
	}

	/**
	 * Setters store the passed array itself, so a caller's later changes show through the getters,
	 * and passing null replaces the empty default.
	 */
	public final void setSprites(TileMap[] sprites) {
		this.sprites = sprites;
	}

	public final void setFrames(Animation[] frames) {
		this.frames = frames;
	}

	public final void setTiles(ImageFlags[] tiles) {
		this.tiles = tiles;
	}

	public final void setIndices(int[] indices) {
		this.indices = indices;
	}

	public final void setNames(String[] names) {
		this.names = names;
	}

	public final PixelData[] getImages() {
		return images;
	}

	public final void setImages(PixelData[] images) {
		this.images = images;
	}

	public final SlotTable[] getObjects() {
		return objects;
	}

	public final void setObjects(SlotTable[] objects) {
		this.objects = objects;
	}


}
