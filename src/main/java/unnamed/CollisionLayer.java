/*
 * Treats each cell of a wrapped tiled layer as solid only when its value is above zero.
 */
package unnamed;

import javax.microedition.lcdui.game.TiledLayer;

public final class CollisionLayer extends LayerWrapper {

	public CollisionLayer(final TiledLayer layer) {
		super(layer);
	}
	
	public final boolean isSolid(final int col, final int row) {
		return getCell(col, row) > 0;
	}
}
