/*
 * Wraps a sprite cut into 15×16 frames and converts between its pixel position and cells of a
 * 15-pixel grid.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class GridSprite {

	private Sprite sprite;
	
	public GridSprite(final Image image) {
		sprite = new Sprite(image, 15, 16);
	}
	
	public final Sprite getSprite() {
		return sprite;
	}
		
	public final void setVisible(final boolean v) {
		sprite.setVisible(v);
	}
	
	public final int getCol() {
		return sprite.getX() / 15;
	}

	public final int getRow() {
		return (sprite.getY() + 1) / 15;
	}

	public final void setCell(final int col, final int row) {
		// The y is set one pixel higher and getRow adds that pixel back: setCell(2, 3) gives (30,
		// 44), and getRow returns 45 / 15 = 3.
		sprite.setPosition(col * 15, (row * 15) - 1);
	}
	
	public final void addToLayer(final LayerManager layerManager) {
		layerManager.append(sprite);
	}
}
