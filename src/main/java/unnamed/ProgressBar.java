/*
 * Draws a progress bar at the origin: a black background with either a column-by-column gradient
 * or, after setColor, a solid fill inset by one pixel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ProgressBar {

  private int width;
  private int height;
  private int color = 0x00FFFF00;
  private int endColor = 0x00FF0000;
  private boolean gradient = true;
  private boolean visible = true;
  private int percent = 0;

  public final void setSize(int w, int h) {
    width = w;
    height = h;
  }

  public final void setColor(int c) {
    color = c;
    gradient = false;
  }

  public final void setPercent(int p) {
    percent = p;
  }

  public final void paint(Graphics g) {
    if (!visible)
      return;

    g.setColor(0x00000000);
    g.fillRect(0, 0, width, height);

    if (gradient) {
      // blend each column linearly between color and endColor
      for (int i = width * percent / 100 - 1; i >= 0; i--) {
        // k is width at column 0, giving pure color, and 0 at column width - 1, giving pure
        // endColor. At 50 percent on a 101-wide bar only columns 0 to 49 are drawn, running from
        // color to about the midpoint blend.
        int k = width * (width - 1 - i) / (width - 1);
        int c = (((color >> 16) & 0xFF) * k + ((endColor >> 16) & 0xFF)
            * (width - k))
            / width << 16
            | (((color >> 8) & 0xFF) * k + ((endColor >> 8) & 0xFF)
                * (width - k))
            / width << 8
            | ((color & 0xFF) * k + (endColor & 0xFF) * (width - k)) / width;
        g.setColor(c);
        g.setStrokeStyle(Graphics.SOLID);
        g.drawLine(i, 0, i, height - 1);
      }
    } else {
      g.setColor(color);
      // Capped at width - 2 to keep the one-pixel inset on the right.
      g.fillRect(1, 1, Math.min(width * percent / 100, width - 2), height - 2);
    }
  }
}
