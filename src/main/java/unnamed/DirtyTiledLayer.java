/*
 * Highlights one square block of cells at a time on a tiled layer, resetting the previous block to
 * tile 0 before marking a new one.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class DirtyTiledLayer extends LayerWrapper {

  private int dirtyX0;
  private int dirtyY0;
  private int dirtyX1;
  private int dirtyY1;
  private boolean clean;

  public DirtyTiledLayer(int columns, int rows, Image image) {
    super(columns, rows, image);
    this.clean = true;
  }

  public final void markDirty(int x, int y, int radius, boolean passable) {
    flush();
    dirtyX0 = Math.max(x - radius, 0);
    dirtyY0 = Math.max(y - radius, 0);
    // Upper bounds are exclusive and clamped: x 0 with radius 2 on a 10-column layer spans columns
    // 0 to 2.
    dirtyX1 = Math.min(x + radius + 1, getColumnCount());
    dirtyY1 = Math.min(y + radius + 1, getRowCount());
    fillCells(dirtyX0, dirtyY0, dirtyX1 - dirtyX0, dirtyY1 - dirtyY0,
        (passable ? 1 : 2));
    clean = false;
  }

  public final void flush() {
    if (clean) {
      return;
    }
    fillCells(dirtyX0, dirtyY0, dirtyX1 - dirtyX0, dirtyY1 - dirtyY0, 0);
    clean = true;
  }
}
