/*
 * Holds seven int values addressed by indexes 1 to 7, eight boolean flags addressed 0 to 7, and a
 * layer number.
 */
package unnamed;

public final class SlotTable {

    private int values[];
    private boolean flags[];
    private int layer;

    public SlotTable() {
        values = new int[7];
        flags = new boolean[8];
    }

    public final void setValue(int i, int value) {
        LayerWrapper.requireInRange(i, "index", 1, 7);
        // Index i is stored at i - 1, so index 1 is the first array element.
        values[i - 1] = value;
    }

    public final int getValue(int i) {
        // An out-of-range read throws IllegalArgumentException, with a message naming the index
        // and the bounds.
        if (i <= 0 || i > 7) {
            throw new IllegalArgumentException((new StringBuffer()).append("Input parameter [index :: ").append(i).append("] was out of bounds :: ").append(1).append(" >= index =< ").append(7).toString());
        } else {
            return values[i - 1];
        }
    }

    public final void setLayer(int layer) {
        this.layer = layer;
    }

    public final void setFlag(int flag, boolean value) {
        LayerWrapper.requireInRange(flag, "flag", 0, 7);
        flags[flag] = value;
    }
}
