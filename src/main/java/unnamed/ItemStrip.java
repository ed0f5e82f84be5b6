/*
 * A singleton popup box that stacks text messages vertically and lays selectable items in one row
 * along its bottom, growing as each is added. Items are chosen with wrap-around selectNext and
 * selectPrevious, by pointer through selectAt, or read with getSelected; selectAt and getSelected
 * hide the box. layout, run directly or through center, must follow any change to the items and
 * come before paint or selectAt, because it computes the item positions both of them read. All
 * text is drawn as images from GameManager.renderText.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.rennolix.jbf.GameManager;

public final class ItemStrip extends PositionedItem {

  private static final ItemStrip INSTANCE = new ItemStrip();

  private int screenWidth;
  private int screenHeight;
  private int selectedIndex;
  private Vector messages;
  private Vector items;
  private int[] itemX;
  private int itemY;
  private int[] savedClip;

  private ItemStrip() {
    setSize(getWidth2(), 10);
    setVisible2(false);
    messages = new Vector();
    items = new Vector();
    savedClip = new int[4];
  }

  public static ItemStrip getInstance() {
    return INSTANCE;
  }

  public final void setScreenSize(int width, int height) {
    screenWidth = width;
    screenHeight = height;
  }

  /**
   * Clamps only towards the top-left, so the box does not reach past the right or bottom screen
   * edge; setScreenSize must come first.
   */
  public final void setPosition(int x, int y) {
    super.setPosition(Math.min(screenWidth - getWidth2(), x),
        Math.min(screenHeight - getHeight2(), y));
  }

  /**
   * Left and top edges are exclusive, right and bottom edges inclusive.
   */
  public final boolean contains(int x, int y) {
    if ((x > getX()) && (x <= getX() + getWidth2()) && (y > getY())
        && (y <= getY() + getHeight2())) {
      return true;
    }
    return false;
  }

  public final void selectNext() {
    if (items.size() <= 0) {
      return;
    }
    if (selectedIndex == items.size() - 1) {
      selectedIndex = 0;
    } else {
      selectedIndex++;
    }
  }

  public final void selectPrevious() {
    if (items.size() <= 0) {
      return;
    }
    if (selectedIndex == 0) {
      selectedIndex = items.size() - 1;
    } else {
      selectedIndex--;
    }
  }

  public final String selectAt(int x, int y) {
    String path;
    Image img;
    if (items.size() <= 0) {
      return null;
    }
    // Checks the same boxes that paint draws; the first hit counting from the last item wins.
    for (int i = items.size() - 1; i >= 0; i--) {
      path = ((String) items.elementAt(i));
      img = GameManager.getInstance().renderText(path, "10x10");
      if ((x > itemX[i]) && (x <= itemX[i] + img.getWidth())
          && (y > itemY) && (y <= itemY + img.getHeight())) {
        selectedIndex = i;
        setVisible2(false);
        return path;
      }
    }
    return null;
  }

  public final String getSelected() {
    if (items.size() <= 0) {
      return null;
    }
    setVisible2(false);
    return (String) items.elementAt(selectedIndex);
  }

  public final void addMessage(String path) {
    Image img;
    if (path == null) {
      messages.addElement(null);
      return;
    }
    messages.addElement(path);
    img = GameManager.getInstance().renderText(path, "10x10");
    // Each message adds its height plus 5 pixels, and the width becomes at least the text width
    // plus 10.
    setSize(Math.max(getWidth2(), img.getWidth() + 10), getHeight2()
        + img.getHeight() + 5);
  }

  public final void clearItems() {
    messages.removeAllElements();
    items.removeAllElements();
    setSize(0, 10);
  }

  public final void insertItem(String path, int index) {
    if (path == null) {
      throw new NullPointerException();
    }
    items.insertElementAt(path, index);
    Image img = GameManager.getInstance().renderText(path, "10x10");

    // Width is 5 plus each item's width plus 5: items 30 and 40 wide give 85. Only the first item
    // adds height, since all items share one row.
    int width = 5;
    for (int i = 0; i < items.size(); i++) {
      width += GameManager.getInstance()
          .renderText((String) items.elementAt(i), "10x10").getWidth() + 5;
    }

    if (items.size() == 1) {
      setSize(Math.max(getWidth2(), width), getHeight2() + img.getHeight());
    } else {
      setSize(Math.max(getWidth2(), width), getHeight2());
    }
  }

  public final void layout() {
    if (items.size() > 0) {
      itemX = new int[items.size()];
      // The row sits 5 pixels above the bottom edge, using the first item's height for every item.
      itemY = getY() + getHeight2()
          - GameManager.getInstance().renderText(
              (String) items.elementAt(0), "10x10").getHeight() - 5;
      int start = getX() + getWidth2();

      // items are laid out right-aligned, from the last one backwards
      for (int i = items.size() - 1; i >= 0; i--) {
        start -= GameManager.getInstance().renderText(
                (String) items.elementAt(i), "10x10").getWidth() + 5;
        // With the box at x 10 and 85 wide, item 1 (40 wide) starts at 50 and item 0 (30 wide) at
        // 15.
        itemX[i] = start;
      }
    }

    // Selection resets to the first item each time the box is laid out.
    selectedIndex = 0;
    setVisible2(true);
  }

  public final void center(boolean centerVertical) {
    setPosition((screenWidth - getWidth2()) / 2,
        centerVertical ? (screenHeight - getHeight2()) / 2 : getY());
    layout();
  }

  public final void hide() {
    setVisible2(false);
  }

  public final void paint(Graphics g) {
    if (!isVisible()) {
      return;
    }
    // Saves the caller's clip so drawing stays inside the box and the clip can be restored
    // afterwards.
    savedClip[0] = g.getClipX();
    savedClip[1] = g.getClipY();
    savedClip[2] = g.getClipWidth();
    savedClip[3] = g.getClipHeight();
    g.setClip(getX(), getY(), getWidth2(), getHeight2());

    g.setColor(0x00FFFF00);
    g.drawRect(getX(), getY(), getWidth2() - 1, getHeight2() - 1);
    g.setColor(0x00000000);
    g.fillRect(getX() + 1, getY() + 1, getWidth2() - 2, getHeight2() - 2);

    for (int i = 0; i < messages.size(); i++) {
      if (messages.elementAt(i) != null) {
        Image img = GameManager.getInstance().renderText(
            (String) messages.elementAt(i), "10x10");
        // Message rows are spaced by their own height plus 5; a null message leaves an empty row.
        g.drawImage(img, getX() + 5, getY() + 5 + (img.getHeight() + 5) * i,
            Graphics.LEFT | Graphics.TOP);
      }
    }

    if (items.size() > 0) {
      for (int i = items.size() - 1; i >= 0; i--) {
        // The selected item is red and the others white, each with a frame in the same colour.
        if (i == selectedIndex) {
          g.setColor(0x00FF0000);
        } else {
          g.setColor(0x00FFFFFF);
        }
        Image img = GameManager.getInstance().renderText(
            (String) items.elementAt(i), "10x10");
        g.drawImage(img, itemX[i], itemY, Graphics.LEFT | Graphics.TOP);
        g.drawRect(itemX[i] - 2, itemY - 2, img.getWidth() + 2,
            img.getHeight() + 2);
      }
    }
    g.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
  }
}
