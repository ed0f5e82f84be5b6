package unnamed;

/**
 * An ImageFlags object contains layer values, slot values, layer flags and bit flags
 * associated with a graphic used in the map.
 * 
 */
public final class ImageFlags {

  /**
   * The layerValues.
   */
  private int[] layerValues = new int[4];

  /**
   * The slotValues.
   */
  private int[] slotValues = new int[7];

  /**
   * The Bitflags.
   */
  private boolean[] bitFlags = new boolean[4];

  /**
   * The Layer flags.
   */
  private boolean[] layerFlags = new boolean[4];

  /**
   * Sets the value of the specified layer.
   * 
   * @param imageLayer the Layer to modify the value of.
   * @param value the new value of the layer value.
   */
  public final void setLayerValue(int imageLayer, int value) {
    LayerWrapper.requireInRange(imageLayer, "imageLayer", 0, 3);
    this.layerValues[imageLayer] = value;
  }
  
  public final int getLayerValue(int imageLayer) {
    // Layers are numbered from 0, so the bounds 0 to 3 cover all four array entries.
    if (imageLayer < 0 || imageLayer > 3) {
      throw new IllegalArgumentException(
          "Input parameter [imageLayer :: " + imageLayer
              + "] was out of bounds :: " + 0 + " >= imageLayer =< "
              + 3);
    }
    return this.layerValues[imageLayer];
  }

  /**
   * Sets the value of the specified <b>slot</b>. Slot range is 1 - 7.
   * 
   * @param index the slot to set to the value given.
   * @param value the new value of the slot index.
   */
  public final void setSlotValue(int index, int value) {
    LayerWrapper.requireInRange(index, "index", 1, 7);
    // Slots are numbered from 1, so slot 1 is stored at index 0 and slot 7 at index 6.
    this.slotValues[index - 1] = value;
  }

  /**
   * Returns the value of the specified <b>slot</b>. Slot range is 1 - 7.
   * 
   * @param index the value slot to return.
   * @return the value of the <i>slot</i> given.
   */
  public final int getSlotValue(int index) {
    // Slot 0 is rejected as well, matching the 1 to 7 numbering used by the setter.
    if (index <= 0 || index > 7) {
      throw new IllegalArgumentException(
          "Input parameter [index :: " + index
              + "] was out of bounds :: " + 1 + " >= index =< "
              + 7);
    }
    return this.slotValues[index - 1];
  }

  /**
   * Sets the specified layerFlag to the value given. Layers of the map start at index 0.
   * @param flag the flag to set, range is 0 - 3.
   * @param value the new value of layerFlag index.
   */
  public final void setLayerFlag(int flag, boolean value) {
    LayerWrapper.requireInRange(flag, "flag", 0, 3);
    this.layerFlags[flag] = value;
  }

  /**
   * Sets the bit flag to the value given. The range is 20, 24, 36 and 40.
   * @param flag the bit to modify. range is 20, 24, 36 and 40.
   * @param value the new value of the bitflag.
   */
  public final void setBitFlag(int flag, boolean value) {
    // Maps the sparse flag codes onto the four array slots: 20 to 0, 24 to 1, 36 to 2, 40 to 3.
    // The value -1 marks a code with no slot.
    int index = -1;
    if (flag == 20) {
      index = 0;
    }
    if (flag == 24) {
      index = 1;
    }
    if (flag == 36) {
      index = 2;
    }
    if (flag == 40) {
      index = 3;
    }
    // Any code other than the four listed is rejected here, so the array is never indexed with -1.
    if (index == -1) {
      throw new IllegalArgumentException(
          "Input parameter [flag] was out of bounds :: flag=["
              + flag + "]");
    }
    this.bitFlags[index] = value;
  }

}
