package unnamed;

/**
 * Holds the units taking turns, together with an index and a time value.
 */
public final class TurnQueue {
    /**
     * An index and a time value kept with the units.
     */
    private Enemy[] units;
    private int index;
    private int time;

    public TurnQueue(int size) {
        this.units = new Enemy[size];
    }

    /**
     * Gets the time.
     */
    public final int getTime() {
        return time;
    }

    /**
     * Sets the time.
     */
    public final void setTime(int time) {
        this.time = time;
    }

    /**
     * Finds the unit that either belongs to an opponent of the specified
     * hero or that is an independent unit.
     */
    public final Enemy findOpponent(RaceInfo hero) {
        // Scans from the end, so the last matching unit wins. Every slot must be non-null; a queue
        // built by the constructor holds nulls until setUnits.
        for (int i = units.length - 1; i >= 0; --i) {
            if (units[i].getRace() == null || !units[i].getRace().equals(hero)) {
                return units[i];
            }
        }
        return null;
    }

    /**
     * Sets the units in this queue.
     */
    public final void setUnits(Enemy[] units) {
        this.units = units;
    }

    /**
     * Gets the index.
     */
    public final int getIndex() {
        return index;
    }

    /**
     * Sets the index.
     */
    public final void setIndex(int index) {
        this.index = index;
    }
}
