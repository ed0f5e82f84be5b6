/*
 * Keeps a bounded trail of static sprites in a layer manager, dropping the oldest one once ten
 * exist. Each spawn inserts a new sprite at a fixed layer position and appends it to effects,
 * which stays in oldest-first order.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class ParticleTrail {

	private final Vector effects;

	private final Image image;
	
	private final LayerManager layers;

	private final int layerIndex;

	private final boolean addOnTop;

	public ParticleTrail(final Image image, final LayerManager layerManager, final int layerIndex, final boolean addOnTop) {
		this.image = image;
		this.layers = layerManager; 
		this.layerIndex = layerIndex; 
		this.addOnTop = addOnTop;
		this.effects = new Vector();
		return;
	}

	private static final int MAX_SIZE = 10;
	
	public final void spawn(final int col, final int row) {

		/* Remove oldest item */
		if (effects.size() == MAX_SIZE) {
			layers.remove((Sprite) effects.elementAt(0));
			effects.removeElementAt(0);
		}

		/* Engage effect */
		Sprite puff = new Sprite(image);

		puff.setPosition(col, row);

		if (addOnTop) {
			// The position is counted back from the end of the list, using the size after any
			// removal; for example, 5 layers and layerIndex 1 insert at 4.
			layers.insert(puff, layers.getSize() - layerIndex);
		}
		else {
			layers.insert(puff, layerIndex);
		}

		/* Track effect */
		effects.addElement(puff);
		return;
	}
}
