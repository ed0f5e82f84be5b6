/*
 * Decodes a table of fixed-layout block records from the chunk into ImageFlags objects, one for
 * each count in the config header's getOffsetX(), and hands the finished array to the level data.
 * Each record holds, in this order, four scaled layer ints, two ints, two shorts, three unsigned
 * bytes and one flags byte.
 */
package unnamed;

public final class BlockPropertyReader extends Chunk {

    private final Logger logger;

    public BlockPropertyReader() {
        logger = Logger.forClass(getClass());
    }

    public final void parse(LevelData levelData) {
        MapHeader tile;
        ImageFlags[] blocks = new ImageFlags[(tile = levelData.getConfig()).getOffsetX()];
        int divisor = 1;
        int cursor = tile.getCursor();
        if (tile.getSizeW() == 0) {
            // Layer values are divided only when getSizeW() is zero; otherwise the divisor stays
            // 1. For example, frameX 16, playerX 16 and spawnX 7 give 16 * 16 * (8 / 8) = 256.
            divisor = tile.getFrameX() * tile.getPlayerX() * ((tile.getSpawnX() + 1) / 8);
        }
        logger.info((new StringBuffer()).append("Reading [").append(tile.getOffsetX()).append("] block properties...").toString());
        for (int j = 0; j < tile.getOffsetX(); j++) {
            ImageFlags block;
            (block = new ImageFlags()).setLayerValue(0, super.readInt() / divisor);
            block.setLayerValue(1, super.readInt() / divisor);
            block.setLayerValue(2, super.readInt() / divisor);
            block.setLayerValue(3, super.readInt() / divisor);
            block.setSlotValue(1, super.readInt());
            block.setSlotValue(2, super.readInt());
            block.setSlotValue(3, super.readShort());
            block.setSlotValue(4, super.readShort());
            block.setSlotValue(5, super.readUnsignedByte());
            block.setSlotValue(6, super.readUnsignedByte());
            block.setSlotValue(7, super.readUnsignedByte());
            // The low four bits set bit flags 20, 24, 36 and 40, and the high four bits set layer
            // flags 0 to 3, so a value of 0x21 sets bit flag 20 and layer flag 1.
            int flags = super.readUnsignedByte();
            block.setBitFlag(20, (flags & 1) != 0);
            block.setBitFlag(24, (flags & 2) != 0);
            block.setBitFlag(36, (flags & 4) != 0);
            block.setBitFlag(40, (flags & 8) != 0);
            block.setLayerFlag(0, (flags & 0x10) != 0);
            block.setLayerFlag(1, (flags & 0x20) != 0);
            block.setLayerFlag(2, (flags & 0x40) != 0);
            block.setLayerFlag(3, (flags & 0x80) != 0);
            if (cursor >= 0) {
                block.getSlotValue(cursor);
            }
            blocks[j] = block;
        }
        levelData.setTiles(blocks);
    }
}
