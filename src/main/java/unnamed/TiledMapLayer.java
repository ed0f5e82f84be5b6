/*
 * Converts a TileMap's block grid into a MIDP TiledLayer. The grid and tile sizes come from the
 * map header, and each animation block becomes an animated tile that starts at its current frame.
 * Each cell gets either the matching animated tile id or the block's layer value 0 as a static
 * tile index.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class TiledMapLayer {

    private final TiledLayer tiledLayer;
    private final int animatedTileIds[];

    public TiledMapLayer(TileMap tilemap, int layerIndex, Image tileSheetImage, boolean opaque) {
        LayerWrapper.requireNonNull(tilemap, "layer");
        LayerWrapper.requireNonNull(tileSheetImage, "tileSheetImage");
        MapHeader tileInfo;
        int columns = (tileInfo = tilemap.getHeader()).getSizeH();
        int rows = tileInfo.getSpawnY();
        int tileWidth = tileInfo.getFrameX();
        int tileHeight = tileInfo.getPlayerX();
        tiledLayer = new TiledLayer(columns, rows, tileSheetImage, tileWidth, tileHeight);
        Animation[] animations;
        // A map without animation blocks is treated as having none.
        if ((animations = tilemap.getAnimBlocks()) == null) {
            animations = new Animation[0];
        }
        animatedTileIds = new int[animations.length];
        for (int i = 0; i < animations.length; i++) {
            // createAnimatedTile returns the ids -1, -2 and so on, in creation order.
            int animatedTile = tiledLayer.createAnimatedTile(animations[i].getCurrentFrame());
            animatedTileIds[i] = animatedTile;
        }

        short[][] cells = tilemap.getLayerData();
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                int tileIndex;
                if (tilemap.isAnimatedBlock(j, i)) {
                    // negative block indices refer to animated tiles, starting at -1
                    tileIndex = tilemap.getBlockIndex(j, i);
                    // For example, a block index of -2 reads animatedTileIds[1].
                    tileIndex = animatedTileIds[-tileIndex - 1];
                } else {
                    // In a TiledLayer, a tile index of 0 leaves the cell empty.
                    tileIndex = tilemap.getBlock(j, i).getLayerValue(0);
                }
                // i walks the rows and j the columns, and setCell takes the column first.
                tiledLayer.setCell(j, i, tileIndex);
            }
        }

    }

    public final TiledLayer getTiledLayer() {
        return tiledLayer;
    }
}
