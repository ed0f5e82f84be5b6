package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * A parallel 'layer' on the map that is used to track
 * the objects which are in the World.
 */
public final class ObjectMap extends LayerWrapper {

	// ////////////////////////////////////////////////////////////////
	// Members
	// ////////////////////////////////////////////////////////////////

	/**
	 * Hashtable to track the offset in the objectLayer to where a specific
	 * object can be found.
	 */
	private Hashtable objects = new Hashtable();
    
	// ////////////////////////////////////////////////////////////////
	// Constructor
	// ////////////////////////////////////////////////////////////////
	 
	/**
	 * Constructor of this class.
	 * 
	 * @param columns the number of columns in the map.
	 * @param rows    the number of rows in the map.
	 * @param image   the image to use for rendering the objects.
	 */
	public ObjectMap(int columns, int rows, Image image) {
		// The image is passed on to LayerWrapper, which renders the object tiles.
		super(columns, rows, image);
	} // ObjectMap(int, int, Image)

	/**
	 * Returns whether this object map has an object at the given column and row.
	 * 
	 * @param column	the column to check for objects.
	 * @param row		the row to check for objects.
	 * @return true if this object map has an object at the given column and row;
	 *         false otherwise.
	 */
	public final boolean hasObject(int column, int row) {
		// Any cell value above zero counts as occupied; removeObject writes 0, so an emptied cell
		// reads as free.
		if (getCell(column, row) > 0) return true;
		return false;
	} // hasObject(int, int)
	
	/**
	 * Returns the object stored at the given column and row.
	 * 
	 * @param column	the column to get the object from.
	 * @param row		the row to get the object from.
	 * @return the object stored at the given column and row;
	 *         null if there is not a corresponding object.
	 */
	public final PlayerUnit getObject(int column, int row) {
		// The key is the row-major offset: with 20 columns, column 3 of row 2 gives 2 * 20 + 3 =
		// 43. Returns null when nothing is stored there.
		return (PlayerUnit) objects.get(new Integer(row * getColumnCount() + column));
	} // getObject(int, int)

	/**
	 * Places the given object at the given column and row.
	 * 
	 * @param object	the object to place in the object-map.
	 * @param column	the column to place the object at.
	 * @param row		the row to place the object at.
	 * @param tileIndex	the index of the tile in the map layer that is used
	 *                  to render this object.
	 */
	public final void putObject(PlayerUnit object, int column, int row, int tileIndex) {
		// The drawn tile is tileIndex plus the unit's own image index. An object already stored at
		// the same offset is replaced in the table.
		setCell(column, row, tileIndex + object.getImageIndex());
		objects.put(new Integer(row * getColumnCount() + column), object);
	} // putObject(PlayerUnit, int, int, int)

	/**
	 * Removes the object stored at the given column and row.
	 * 
	 * @param column	the column to remove the object from.
	 * @param row		the row to remove the object from.
	 */
	public final void removeObject(int column, int row) {
		// Clearing the cell to 0 and dropping the table entry keep hasObject and getObject in
		// step. Removing an empty cell has no effect.
		setCell(column, row, 0);
		objects.remove(new Integer(row * getColumnCount() + column));
	} // removeObject(int, int)
} // class ObjectMap
