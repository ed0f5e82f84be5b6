package unnamed;

import java.util.Vector;

public final class WaveLayout {

    private int rows;
    private int columns;
    // Offset position
    private int originX;
    private int originY;

    /**
     * Array of slot sets
     */
    private SlotSet[] slots;

    /*
     * Index of the current slot set; advanced by nextSlot()
     */
    private int currentIndex = -1;

    private Path[] pieces;
    private int total;
    private String label;
    private Vector items;

    public WaveLayout(int slots) {
        this.slots = new SlotSet[slots];
    }

    public final int getOriginX() {
        return originX;
    }

    public final void setOriginX(int originX) {
        this.originX = originX;
    }

    public final int getOriginY() {
        return originY;
    }

    public final void setOriginY(int originY) {
        this.originY = originY;
    }

    public final Vector getItems() {
        return items;
    }

    public final void setItems(Vector squads) {
        this.items = squads;
    }

    public final int getRows() {
        return rows;
    }

    public final void setRows(int rows) {
        this.rows = rows;
    }

    public final int getColumns() {
        return columns;
    }

    public final void setColumns(int columns) {
        this.columns = columns;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final Path[] getPieces() {
        return pieces;
    }

    public final void setPieces(Path[] pieces) {
        this.pieces = pieces;
    }

    public final int getTotal() {
        return total;
    }

    public final void setTotal(int total) {
        this.total = total;
    }

    public final SlotSet[] getSlots() {
        return slots;
    }

    public final SlotSet getSlot(int i) {
        return slots[i];
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }

    public final SlotSet getCurrentSlot() {
        return slots[currentIndex];
    }

    public final SlotSet nextSlot() {
        return slots[++currentIndex];
    }

    public final void setSlot(int i, SlotSet slotSet) {
        slots[i] = slotSet;
    }
}
