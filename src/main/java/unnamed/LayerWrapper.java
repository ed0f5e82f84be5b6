package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;

public class LayerWrapper {

  private TiledLayer layer;

  public LayerWrapper(int columns, int rows, Image image) {
    // Tiles are 15 by 15 pixels.
    layer = new TiledLayer(columns, rows, image, 15, 15);
  }

  public LayerWrapper(TiledLayer layer) {
    this.layer = layer;
  }

  public final int getColumnCount() {
    return layer.getColumns();
  }

  public final int getRowCount() {
    return layer.getRows();
  }

  public final int getPixelWidth() {
    return layer.getWidth();
  }

  public final int getPixelHeight() {
    return layer.getHeight();
  }

  public final int getCell(int col, int row) {
    return layer.getCell(col, row);
  }

  public final void setCell(int col, int row, int tileIndex) {
    layer.setCell(col, row, tileIndex);
  }

  public final void fillCells(int col, int row, int numCols, int numRows,
      int tileIndex) {
    layer.fillCells(col, row, numCols, numRows, tileIndex);
  }

  public final void addTo(LayerManager manager) {
    // LayerManager.append puts this layer below every layer already added.
    manager.append(layer);
  }

  private LayerWrapper() {
  }

  /**
   * Utility method to do simple parameter validations. Will throw an
   * IllegalArgumentException if the value is null.
   */
  public static void requireNonNull(Object value, String varName)
      throws IllegalArgumentException {
    if (null == value) {
      throw new IllegalArgumentException("Input parameter [" + varName
          + "] cannot be null");
    }
  }

  /**
   * Utility method to do simple parameter validations. Will throw an
   * IllegalArgumentException if the value is less than minValue.
   */
  public static void requireAtLeast(int value, String varName, int minValue)
      throws IllegalArgumentException {
    // The check is inclusive, so a value equal to minValue passes.
    if (value < minValue) {
      throw new IllegalArgumentException("Input parameter [" + varName + " :: "
          + value + "] was out of bounds - " + varName
          + " should be greater than or equal to " + minValue);
    }
  }

  /**
   * Utility method to do simple parameter validations. Will throw an
   * IllegalArgumentException if the value is less than minValue or greater than
   * maxValue.
   */
  public static void requireInRange(int value, String varName, int minValue,
      int maxValue) throws IllegalArgumentException {
    // The lower bound is checked first. A value below the minimum gets the "greater than or equal"
    // message even if the range itself is inverted.
    requireAtLeast(value, varName, minValue);
    if (value > maxValue) {
      throw new IllegalArgumentException("Input parameter [" + varName + " :: "
          + value + "] was out of bounds - " + varName
          + " should be less than or equal to " + maxValue);
    }
  }

}
