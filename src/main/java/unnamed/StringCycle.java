/*
 * Cyclic selector over an ordered list of strings, with a fixed label and settable action,
 * condition and key strings. next and previous move a shared index with wraparound, select jumps
 * to a named item, and current reads the item at the index. On an empty list all three read
 * methods return "NA" without moving the index.
 */
package unnamed;

import java.util.Vector;

public final class StringCycle {
    private String label;
    private String action;
    private String condition = null;
    private String key = "-";
    private Vector items = new Vector();
    private int index = 0;

    public StringCycle(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getAction() {
        return this.action;
    }

    public final void setAction(String action) {
        this.action = action;
    }

    public final String getCondition() {
        return this.condition;
    }

    public final void setCondition(String condition) {
        this.condition = condition;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final String getKey() {
        return this.key;
    }

    public final void addItem(String item) {
        if (this.items == null) {
            this.items = new Vector();
        }

        this.items.addElement(item);
    }

    public final String next() {
        if (this.items == null || this.items.size() == 0) {
            return "NA";
        }

        // The index advances before the read, so on a fresh cycle with items a, b and c the calls
        // return b, c, then a; the item at index 0 is reached only by wrapping around or through
        // current.
        this.index = this.index + 1;
        if (this.index > this.items.size() - 1) {
            this.index = 0;
        }

        return (String)this.items.elementAt(this.index);
    }

    public final String previous() {
        if (this.items == null || this.items.size() == 0) {
            return "NA";
        }
        this.index--;
        if (this.index < 0) {
            this.index = this.items.size() - 1;
        }

        return (String)this.items.elementAt(this.index);
    }

    /**
     * Linear search using equals; with duplicates the first match wins, and an unknown name leaves
     * the index where it was.
     */
    public final void select(String name) {
        for (int i = 0; i < this.items.size(); i++) {
            String n;
            if ((n = (String)this.items.elementAt(i)).equals(name)) {
                this.index = i;

                return;
            }
        }
    }

    public final String current() {
        if (this.items == null || this.items.size() == 0) {
            return "NA";
        }
        return (String)this.items.elementAt(this.index);
    }
}
