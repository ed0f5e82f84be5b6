package unnamed;

public final class LevelData {
	private SpriteState config = new SpriteState();
	private TileMap[] sprites = new TileMap[0];
	private ImageFlags[] tiles = new ImageFlags[0];
	private Animation[] frames = new Animation[0];
	private int[] indices = new int[0];
	private String[] names;

	public final SpriteState getConfig() {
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


}
