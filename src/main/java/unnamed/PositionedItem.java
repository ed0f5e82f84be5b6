package unnamed;

/**
 * Until set, an item is visible, sits at the origin and has size 0 by 0.
 */
public abstract class PositionedItem {

	/*
	 * Horizontal position of the upper left corner of the item
	 */
	private int x;

	/*
	 * Vertical position of the upper left corner of the item
	 */
	private int y;

	/*
	 * Horizontal measurement of the item in pixels
	 */
	private int width;

	/*
	 * Vertical measurement of the item in pixels
	 */
	private int height;

	/*
	 * True if the item is currently visible
	 */
	private boolean visible = true;

	public final boolean isVisible() {
		return visible;
	}

	/*
	 * Set the visible boolean for this object
	 */
	public void setVisible2(final boolean v) {
		visible = v;
	}

	/*
	 * Set the x and y position for the upper left corner of this object
	 */
	public void setPosition(final int x1, final int y1) {
		// Values are stored without checks, so negative or off-screen positions are kept as given.
		x = x1;
		y = y1;
	}

	/*
	 * Get x position for the upper left corner of this object
	 */
	public final int getX() {
		return x;
	}

	/*
	 * Get y position for the upper left corner of this object
	 */
	public final int getY() {
		return y;
	}

	/*
	 * Sets the width and height for this item.
	 */
	public void setSize(final int w, final int h) {
		// No range check is made; zero or negative sizes are stored as given.
		width = w;
		height = h;
	}

	/*
	 * Get the current height of this item.
	 */
	public int getHeight2() {
		return height;
	}

	/*
	 * Get the current width for this item
	 */
	public int getWidth2() {
		return width;
	}
}
