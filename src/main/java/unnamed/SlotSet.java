package unnamed;

public final class SlotSet {

  private Enemy[] slots;
  private int cursor;
  private int size;

  public SlotSet(int capacity) {
    slots = new Enemy[capacity];
  }

  public final int getSize() {
    return size;
  }

  public final void setSize(int size) {
    this.size = size;
  }

  public final Enemy findSlot(RaceInfo type) {
    for (int i = slots.length - 1; i >= 0; i--) {
      if (!slots[i].getProjectile().equals(type)) {
        return slots[i];
      }
    }
    return null;
  }

  public final void setSlots(Enemy[] slots) {
    this.slots = slots;
  }

  public final int getCursor() {
    return cursor;
  }

  public final void setCursor(int cursor) {
    this.cursor = cursor;
  }
}
