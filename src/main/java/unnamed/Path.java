/*
 * Holds a named polyline of grid points, stored in pixels, and reports each segment's direction,
 * its end, and the point at which it ends.
 */
package unnamed;

import java.util.Vector;

public final class Path {

	private String name;
	private Vector xs = new Vector();
	private Vector ys = new Vector();

	public final String getName() {
		return name;
	}

	public final void setName(final String name) {
		this.name = name;
	}

	public final int getPointCount() {
		return xs.size();
	}

	/* Pixels */
	public final void addPoint(final int x, final int y) {
		// Grid coordinates are multiplied by 15, so (2, 3) is stored as (30, 45).
		xs.addElement(new Integer(x * 15));
		ys.addElement(new Integer(y * 15));
	}

	/* Direction flag of the segment: 16 end, 4 up, 8 down, 1 left, 2 right */
	public final int getSegmentDirection(final int index) {
		// The last point, and any later index, has no segment after it.
		if (index >= xs.size() - 1) {
			return 16;
		}
		else {
			int x1 = ((Integer) xs.elementAt(index)).intValue();
			int y1 = ((Integer) ys.elementAt(index)).intValue();

			int x2 = ((Integer) xs.elementAt(index + 1)).intValue();
			int y2 = ((Integer) ys.elementAt(index + 1)).intValue();

			// Equal x means a vertical segment; (1,1) to (1,3) gives 8. Two identical points also
			// give 8.
			if (x1 == x2) {
				if (y1 > y2) {
					return 4;
				}
				else {
					return 8;
				}
			}
			else {
				if (x1 > x2) {
					return 1;
				}
				else {
					return 2;
				}
			}
		}
	}

	/**
	 * index + 1 must be below getPointCount().
	 */
	public final int getNextX(final int index) {
		return ((Integer) xs.elementAt(index + 1)).intValue();
	}

	public final int getNextY(final int index) {
		return ((Integer) ys.elementAt(index + 1)).intValue();
	}
}
