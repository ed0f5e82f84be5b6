/*
 * Singleton popup that stacks text messages at the top and puts a row of selectable text items
 * along its bottom edge, rendering all text in the 10x10 font through GameManager. Adding messages
 * and inserting items grows the panel; recenter or layoutItems then computes the item positions,
 * resets the selection and makes it visible. Keys move selectedIndex with wrap-around through
 * selectNext and selectPrevious, while getSelectedItem, or a tap through pickItemAt, returns an
 * item and hides the panel. render draws inside its own clip and restores the caller's clip before
 * returning.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.rennolix.jbf.GameManager;

/**
 * A widget that displays a horizontal list of string items with optional
 * message strings above them. The selected item is framed in red.
 */
public final class ChoicePanel extends PositionedItem {
    /**
     * Created when the class loads; the constructor leaves it hidden and 10 px tall.
     */
    private static final ChoicePanel INSTANCE = new ChoicePanel();
    /**
     * Bounds the panel is kept within; set by setDefaultSize and read by setPosition and recenter.
     */
    private int width;
    private int height;
    private int selectedIndex;
    private Vector messages;
    private Vector items;
    /**
     * Left edge of each item, filled by layoutItems; pickItemAt and render rely on it matching the
     * current items, so a layout must follow any insert.
     */
    private int[] itemX;
    private int itemY;

    /**
     * Reused buffer for the caller's clip during render, so no array is allocated per frame.
     */
    private int[] savedClip;

    private ChoicePanel() {
        // The base height of 10 covers the 5 px margin above the messages and the 5 px below the
        // item row.
        setSize(getWidth2(), 10);
        setVisible2(false);
        messages = new Vector();
        items = new Vector();
        this.savedClip = new int[4];
    }

    /**
     * Gets the singleton instance of this panel.
     */
    public static ChoicePanel getInstance() {
        return INSTANCE;
    }

    public final void setDefaultSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final void setPosition(int x, int y) {
        // Only the far edges are clamped: e.g. width 176, panel 100 wide, x 120 becomes 76; a
        // negative x or y is passed on unchanged.
        super.setPosition(Math.min(this.width - getWidth2(), x), Math.min(this.height - getHeight2(), y));
    }

    public final boolean containsPoint(int x, int y) {
        // Left and top edges are exclusive, right and bottom inclusive.
        return (x > getX() && x <= getX() + getWidth2()) && (y > getY() && y <= getY() + getHeight2());
    }

    public final void selectNext() {
        if (items.size() <= 0) {
            return;
        }

        if (selectedIndex == items.size() - 1) {
            selectedIndex = 0;
        } else {
            ++selectedIndex;
        }
    }

    public final void selectPrevious() {
        if (items.size() <= 0) {
            return;
        }

        if (selectedIndex == 0) {
            selectedIndex = items.size() - 1;
        } else {
            --selectedIndex;
        }
    }

    /**
     * Selects and returns the item at the specified point on the screen,
     * or null if there is none.
     */
    public final String pickItemAt(int x, int y) {
        if (items.size() <= 0) {
            return null;
        }

        // Uses the positions from the last layoutItems and renders each item's text again to learn
        // its size; the hit area is the text image itself, not the frame drawn 2 px around it.
        for (int i = items.size() - 1; i >= 0; --i) {
            String current = (String)items.elementAt(i);
            Image icon = GameManager.getInstance().renderText(current, "10x10");

            if ((x > itemX[i] && x <= itemX[i] + icon.getWidth()) &&
                    (y > itemY && y <= itemY + icon.getHeight())) {
                // A hit selects the item and hides the panel in one step.
                this.selectedIndex = i;
                setVisible2(false);
                return current;
            }
        }

        return null;
    }

    /**
     * Gets the currently selected item.
     *
     * @return the name of the currently selected item, or null if
     *         there are no items.
     */
    public final String getSelectedItem() {
        if (items.size() <= 0) {
            return null;
        }

        // Reading the selection also hides the panel.
        setVisible2(false);
        return (String)items.elementAt(selectedIndex);
    }

    /**
     * Adds text message to this choice panel. Text messages are displayed
     * above the selectable items and are not themselves selectable.
     */
    public final void addMessage(String x) {
        if (x == null) {
            // A null message takes a row slot without adding height; render skips it but later
            // messages still keep their row index.
            this.messages.addElement(null);
        } else {
            this.messages.addElement(x);

            Image icon = GameManager.getInstance().renderText(x, "10x10");
            // Width grows to fit the message plus 10 px and never shrinks; height grows by the
            // text height plus a 5 px gap.
            setSize(Math.max(getWidth2(), icon.getWidth() + 10), getHeight2() + icon.getHeight() + 5);
        }
    }

    /**
     * Removes all the items and messages from this dialog.
     */
    public final void clearAll() {
        messages.removeAllElements();
        items.removeAllElements();
        // Width drops to 0 so the next content sets it, and height returns to the 10 px base.
        setSize(0, 10);
    }

    /**
     * Inserts an item into this panel. Items are listed from left to right.
     */
    public final void insertItem(String item, int index) {
        if (item == null) {
            // Items are rendered and cast to String in later calls, so a null is refused here.
            throw new NullPointerException();
        }

        this.items.insertElementAt(item, index);

        Image icon = GameManager.getInstance().renderText(item, "10x10");

        // Row width is 5 px plus each item's width and a 5 px gap; e.g. items 30 and 40 wide give
        // 5 + 35 + 45 = 85.
        int w = 5;
        for (int i = 0; i < this.items.size(); ++i) {
            w = w + GameManager.getInstance().renderText((String)items.elementAt(i), "10x10").getWidth() + 5;
        }

        // Only the first item adds the height of a row; later items share that row.
        if (items.size() == 1) {
            setSize(Math.max(getWidth2(), w), getHeight2() + icon.getHeight());
        } else {
            setSize(Math.max(getWidth2(), w), getHeight2());
        }
    }

    /**
     * Lays out this panel. It must be called to have the panel appear on
     * the screen.
     */
    public final void layoutItems() {
        if (items.size() > 0) {
            this.itemX = new int[this.items.size()];

            // The row sits 5 px above the bottom edge, with the first item's text height used for
            // the whole row.
            this.itemY = this.getY() + this.getHeight2() - GameManager.getInstance().renderText(
                    (String)items.elementAt(0), "10x10").getHeight() - 5;
            // Items are placed right to left from the right edge, each with a 5 px gap to its
            // right; e.g. right edge 100 with items 30 and 40 wide puts item 1 at 55 and item 0 at
            // 20.
            int k = this.getX() + this.getWidth2();

            for (int i = items.size() - 1; i >= 0; --i) {
                String item = (String)items.elementAt(i);
                k = k - GameManager.getInstance().renderText(item, "10x10").getWidth() - 5;
                itemX[i] = k;
            }
        }

        // Every layout resets the selection to the first item and shows the panel, even with no
        // items.
        this.selectedIndex = 0;
        setVisible2(true);
    }

    public final void recenter(boolean force) {
        // Always centres horizontally; vertically only when force is true, otherwise y is kept.
        // The layout call then also resets the selection and shows the panel.
        setPosition((this.width - getWidth2()) / 2, force ? (this.height - getHeight2()) / 2 : getY());
        layoutItems();
    }

    public final void close() {
        setVisible2(false);
    }

    public final void render(Graphics g) {
        if (!isVisible()) {
            return;
        }

        this.savedClip[0] = g.getClipX();
        this.savedClip[1] = g.getClipY();
        this.savedClip[2] = g.getClipWidth();
        this.savedClip[3] = g.getClipHeight();
        g.setClip(getX(), getY(), getWidth2(), getHeight2());

        g.setColor(0xffff00);
        g.drawRect(getX(), getY(), getWidth2() - 1, getHeight2() - 1);

        // Black fill inside the 1 px yellow border.
        g.setColor(0x00000000);
        g.fillRect(getX() + 1, getY() + 1, getWidth2() - 2, getHeight2() - 2);

        for (int i = 0; i < messages.size(); ++i) {
            if (messages.elementAt(i) == null) {
                continue;
            }

            Image message = GameManager.getInstance().renderText((String)messages.elementAt(i), "10x10");
            // Each message row is its text height plus 5 px, starting 5 px below the top.
            g.drawImage(message, getX() + 5, getY() + 5 + i * (message.getHeight() + 5),
                    Graphics.TOP | Graphics.LEFT);
        }

        // The early return also restores the caller's clip.
        if (items.size() <= 0) {
            g.setClip(this.savedClip[0], this.savedClip[1], this.savedClip[2], this.savedClip[3]);
            return;
        }

        for (int i = items.size() - 1; i >= 0; --i) {
            // The colour set here is used by the frame around the item: red marks the selected
            // one, white the rest.
            if (i == selectedIndex) {
                g.setColor(0xff0000);
            } else {
                g.setColor(0xffffff);
            }

            Image icon = GameManager.getInstance().renderText((String)items.elementAt(i), "10x10");
            g.drawImage(icon, itemX[i], itemY, Graphics.TOP | Graphics.LEFT);
            g.drawRect(itemX[i] - 2, itemY - 2, icon.getWidth() + 2, icon.getHeight() + 2);
        }

        g.setClip(this.savedClip[0], this.savedClip[1], this.savedClip[2], this.savedClip[3]);
    }
}
