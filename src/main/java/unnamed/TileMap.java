/*
 * Holds one layer of block indices as rows of columns, together with the block images and the
 * animated blocks they refer to. Non-negative entries index blocks directly. A negative entry
 * names an animation whose current frame supplies the block index, so getBlock can return a
 * different block from call to call. Each accessor checks its coordinates against the grid size
 * first.
 */
package unnamed;

public final class TileMap {
	
	private final MapHeader header;
	
	private final short[][] layerData;
	
	private final ImageFlags[] blocks;
	
	private final Animation[] animBlocks;
	
	private final int width;
	private final int height;

	public TileMap(final MapHeader header, final short[][] layerData, final ImageFlags[] blocks,
			final Animation[] animBlocks) {
		LayerWrapper.requireNonNull(header, "mapHeader");
		LayerWrapper.requireNonNull(layerData, "layerData");
		LayerWrapper.requireNonNull(blocks, "blocks");
		LayerWrapper.requireNonNull(animBlocks, "animBlocks");

		this.header = header;
		this.layerData = layerData;
		this.blocks = blocks;
		this.animBlocks = animBlocks;
        // The width is taken from the first row only; empty layer data gives a 0 by 0 map.
        if(layerData.length > 0){
            width  = layerData[0].length;
        }else{
            width = 0;
        }
        height = layerData.length;
	}

	public final MapHeader getHeader() {
		return this.header;
	}

	public final short[][] getLayerData() {
		return layerData;
	}

	public final Animation[] getAnimBlocks() {
		return this.animBlocks;
	}

	/**
	 * Returns the block index at the specified coordinates in the block
	 * coordinates system
	 */
	public final int getBlockIndex(final int blockX, final int blockY) {
		LayerWrapper.requireInRange(blockX, "blockX", 0, width - 1);
		LayerWrapper.requireInRange(blockY, "blockY", 0, height - 1);

		// The entry is read as layerData[row][column] and returned raw, so it may be negative.
		int blockIndex = layerData[blockY][blockX];
		return blockIndex;
	}

	public final ImageFlags getBlock(final int blockX, final int blockY) {
		LayerWrapper.requireInRange(blockX, "blockX", 0, width - 1);
		LayerWrapper.requireInRange(blockY, "blockY", 0, height - 1);

		int blockIndex = layerData[blockY][blockX];
		if (blockIndex < 0) {
			// -1 selects animBlocks[0] and -3 selects animBlocks[2].
			blockIndex = animBlocks[-blockIndex - 1].getCurrentFrame();
		}

		LayerWrapper.requireInRange(blockIndex, "blockIndex", 0, blocks.length - 1);
		return blocks[blockIndex];
	}

	/**
	 * Checks whether block at the specified coordinates is
	 * an animated block
	 */
	public final boolean isAnimatedBlock(final int blockX, final int blockY) {
		LayerWrapper.requireInRange(blockX, "blockX", 0, width - 1);
		LayerWrapper.requireInRange(blockY, "blockY", 0, height - 1);
		
		return layerData[blockY][blockX] < 0;
	}
}
