package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

import com.rennolix.jbf.ActionMessage;
import com.rennolix.jbf.GameManager;

/**
 * Full-screen canvas that renders and navigates a hierarchical menu tree loaded from XML.
 * Handles keyboard and pointer input, scrolling, and the intro splash screen.
 */
public final class GameLoopCanvas extends GameCanvas implements Runnable {

    /** When {@code true}, {@link #paint} draws nothing and {@link #run} does not repaint. */
    public boolean paused = false;

    private MIDlet midlet;

    /** The currently displayed menu, or {@code null} before the main menu loads. */
    private MenuModel currentMenu = null;

    /** Controls the render loop lifetime. Set to false by {@link #stop()}. */
    private volatile boolean running = true;

    /** Vertical gap in pixels between menu item rows. */
    private int itemSpacing = 1;

    /** Pixel offset applied to the selected item and the rows below it. */
    private int highlightOffset = 1;

    /** Current vertical scroll position (pixels). Negative values scroll content upward. */
    private int scrollPos = 0;

    /** Target scroll position that {@link #run} smoothly animates toward. */
    private int scrollTarget = 0;

    /** Set when the intro image has been drawn; {@link #run} then waits and shows the prompt. */
    private volatile boolean loadPending = false;

    /** {@code true} until the intro image has been drawn; input is ignored meanwhile. */
    private boolean showingIntro = true;

    /** {@code true} while a pointer press is being tracked for a potential tap or drag. */
    private boolean pointerHeld;

    /** X coordinate of the initial pointer-press point, used to compute drag direction. */
    private int pointerDownX;

    /** Y coordinate of the initial pointer-press point, used to compute drag direction. */
    private int pointerDownY;

    /**
     * Constructs the canvas and posts a {@code load_menu_xml} action to start menu loading.
     *
     * @param midlet reference to the running MIDlet
     */
    public GameLoopCanvas(MIDlet midlet) {
        // Passing false keeps key events flowing to keyPressed instead of suppressing them.
        super(false);
        this.midlet = midlet;
        setFullScreenMode(true);
        // Menu loading runs through the GameManager; paint shows the loading text until
        // isMenuLoaded is true.
        GameManager.getInstance().post(new ActionMessage(this, "load_menu_xml"));
    }

    /**
     * Renders the current menu frame. Yields immediately if {@link #paused} is set.
     * Shows a loading indicator until the menu XML is ready, then draws the menu's
     * background layers, header text and items.
     */
    public void paint(Graphics g) {
        if (paused) {
            return;
        }
        if (!GameManager.getInstance().isMenuLoaded()) {
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xFFFFFF);
            g.drawString("Loading...", getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
            return;
        }

        GameManager gm = GameManager.getInstance();
        if (currentMenu == null) {
            // The first frame after loading picks menu M0 and draws only the intro image; the menu
            // itself is drawn from the next frame on.
            currentMenu = gm.getMenu("M0");
            if (currentMenu != null) {
                currentMenu.filterItems(null);
            }

            // Load the intro splash image on the first frame after menu is ready
            Image intro;
            if ((intro = gm.getCachedImage("si:/res/intro.png")) != null) {
                g.setColor(0x000000);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.drawImage(intro, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                // Clearing showingIntro while setting loadPending keeps input blocked through the
                // hold in run().
                showingIntro = false;
                loadPending = true; // signal run() to continue after a delay
            }
            return;
        }

        MenuModel menu = currentMenu;
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());

        // Draw the background layers, tracking their left-/top-most position and largest size
        int minX = Integer.MAX_VALUE;
        // maxW and maxH are the largest single background, not the combined extent, so the item
        // area is sized from the biggest image.
        int minY = Integer.MAX_VALUE;
        int maxW = 0;
        int maxH = 0;
        Vector entries = menu.getEntries();

        for (int z = 0; z < entries.size(); z++) {
            MenuBackground background = (MenuBackground)entries.elementAt(z);
            Image img = gm.getCachedImage("" + background.getPath());

            // Position on the horizontal axis: hcenter / right / left
            int px = background.getX();
            int py = background.getY();
            // The same alignment flags are passed to drawImage, so px and py are the anchor point;
            // minX and minY convert it to the top-left corner. Example: HCENTER, x 0, screen 240
            // and image 200 give px 120 and a left edge of 20.
            if (background.getAlignH() == Graphics.HCENTER) {
                px += getWidth() / 2;
                minX = Math.min(minX, px - img.getWidth() / 2);
            } else if (background.getAlignH() == Graphics.RIGHT) {
                // Anchor to the right edge
                px += getWidth();
                minX = Math.min(minX, px - img.getWidth());
            } else {
                minX = Math.min(minX, px);
            }
            maxW = Math.max(maxW, img.getWidth());

            // Position on the vertical axis: vcenter / bottom / top
            if (background.getAlignV() == Graphics.VCENTER) {
                py += getHeight() / 2;
                minY = Math.min(minY, py - img.getHeight() / 2);
            } else if (background.getAlignV() == Graphics.BOTTOM) {
                py += getHeight();
                minY = Math.min(minY, py - img.getHeight());
            } else {
                minY = Math.min(minY, py);
            }
            maxH = Math.max(maxH, img.getHeight());

            g.drawImage(img, px, py, background.getAlignH() | background.getAlignV());
        }

        // Resolve negative padding values as absolute offsets from the content bounds
        if (menu.getPaddingTop() < 0) {
            // The menu is updated in place, so negative padding is resolved on the first painted
            // frame only. Top and right become offsets from the content edge: minY 20, maxH 300
            // and -40 give 280. Bottom and left are simply negated.
            menu.setPaddingTop(minY + maxH + menu.getPaddingTop());
        }
        if (menu.getPaddingBottom() < 0) {
            menu.setPaddingBottom(-menu.getPaddingBottom());
        }
        if (menu.getPaddingRight() < 0) {
            menu.setPaddingRight(minX + maxW + menu.getPaddingRight());
        }
        if (menu.getPaddingLeft() < 0) {
            menu.setPaddingLeft(-menu.getPaddingLeft());
        }

        // Draw the status / header text (a single line, or semicolon-delimited lines)
        g.setColor(0xFFFFFF);
        String status;
        // An empty status draws nothing; a status without semicolons is one centered line.
        if (!(status = menu.getStatus()).equals("")) {
            if (status.indexOf(';') == -1) {
                g.drawImage(gm.renderText(status, menu.getFont()), getWidth() / 2, minY + menu.getLineHeight(),
                             Graphics.TOP | Graphics.HCENTER);
            } else {
                // Semicolon-delimited: first token is centered, subsequent tokens left aligned
                String[] lines = TextUtil.split(status, ';');
                // px holds a y position here; each line moves it down by the rendered height plus
                // 2.
                int px = minY + menu.getLineHeight();
                for (int x = 0; x < lines.length; x++) {
                    if (lines[x].equals("")) {
                        lines[x] = " "; // ensure an empty line still occupies height
                    }
                    Image img = gm.renderText(lines[x], menu.getFont());
                    if (x == 0) {
                        g.drawImage(img, getWidth() / 2, px, Graphics.TOP | Graphics.HCENTER);
                    } else {
                        // Later lines start 10 pixels inside the left edge of the item area, the
                        // same edge the clip uses.
                        g.drawImage(img, minX + menu.getPaddingRight() + 10, px, Graphics.TOP | Graphics.LEFT);
                    }
                    px += img.getHeight() + 2;
                }
            }
        }

        int rowHeight = gm.getCachedImage(menu.getButton()).getHeight();

        // Calculate how many items fit within the padded content area and scroll to keep the
        // selected item visible. If the selected index is past the midpoint, advance the top index.
        int top = 0;
        int visibleRows;
        // Rows that fit in the padded height. Example: maxH 300, padding 40 and 20, rowHeight 30
        // and spacing 1 give 240 / 31 = 7; a selection past index 3 moves the top so it stays near
        // the middle.
        if ((visibleRows = (maxH - (menu.getPaddingTop() + menu.getPaddingBottom())) / (rowHeight + itemSpacing))
                < menu.getVisibleItems().size()) {
            if (menu.getSelectedIndex() > visibleRows / 2) {
                top = menu.getSelectedIndex() - visibleRows / 2;
            }
        }
        int scrollNeeded = 0;
        if (visibleRows < menu.getVisibleItems().size()) {
            // Clamp scroll so the list does not scroll past the last item
            scrollNeeded = top * (rowHeight + itemSpacing);
            // Example: 12 items take 372 pixels, 132 more than 240; a top of 7 would give 217 and
            // is clamped to 132, so the target is -132.
            int spare = menu.getVisibleItems().size() * (rowHeight + itemSpacing)
                        - (maxH - (menu.getPaddingTop() + menu.getPaddingBottom()));
            if (scrollNeeded > spare) {
                scrollNeeded = spare;
            }
            scrollNeeded *= -1;
        }
        // paint only sets the target; run() moves scrollPos toward it over several frames.
        scrollTarget = scrollNeeded;

        // Render visible menu items clipped to the padded content area
        int contentY = menu.getPaddingTop() + scrollPos;
        int clipWidth = maxW - (menu.getPaddingRight() + menu.getPaddingLeft());
        int clipHeight = maxH - (menu.getPaddingTop() + menu.getPaddingBottom());
        // The clip's x is minX plus getPaddingRight, matching where left-aligned items are drawn.
        g.setClip(minX + menu.getPaddingRight(), minY + menu.getPaddingTop(), clipWidth, clipHeight);

        for (int w = 0; w < menu.getVisibleItems().size(); w++) {
            Image label;
            StringCycle item;
            // A non-null action marks a plain item; a null action marks a value-cycling item drawn
            // as its label followed by the current value in angle brackets.
            if ((item = (StringCycle)menu.getVisibleItems().elementAt(w)).getAction() != null) {
                // Static label (no value cycling)
                label = gm.renderText(item.getLabel(), menu.getFont());
            } else {
                label = gm.renderText(item.getLabel() + " <" + item.current() + "> ", menu.getFont());
            }
            g.setColor(0xFFFFFF);

            // Row y-position; the selected row and the rows below it are shifted by the highlight offset
            int px;
            // With the defaults (both 1) every row shifts by exactly 1 pixel; the three cases only
            // differ once itemSpacing and highlightOffset differ.
            if (w < menu.getSelectedIndex()) {
                px = minY + contentY + (rowHeight + itemSpacing) * w + itemSpacing;
            } else if (w > menu.getSelectedIndex()) {
                px = minY + contentY + (rowHeight + itemSpacing) * w + highlightOffset
                        + (highlightOffset - itemSpacing);
            } else {
                px = minY + contentY + (rowHeight + itemSpacing) * w + highlightOffset;
            }
            // Vertical offset that centers the label in its button: a row of 30 and a label of 16
            // give 7.
            int flags = (rowHeight - label.getHeight()) / 2; // vertical centering within the row
            // Alignment is matched case-sensitively against left, right and center; any other
            // value draws no items.
            if (menu.getAlignment().equals("left")) {
                // Selected item uses the focus background; others use the subtitle background
                if (w == menu.getSelectedIndex()) {
                    g.drawImage(gm.getCachedImage(menu.getButtonSelected()),
                                menu.getPaddingRight() + minX, px, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(gm.getCachedImage(menu.getButton()),
                                menu.getPaddingRight() + minX, px, Graphics.TOP | Graphics.LEFT);
                }
                g.drawImage(label, menu.getPaddingRight() + 10 + minX, px + flags, Graphics.TOP | Graphics.LEFT);
            } else if (menu.getAlignment().equals("right")) {
                if (w == menu.getSelectedIndex()) {
                    g.drawImage(gm.getCachedImage(menu.getButtonSelected()),
                                minX + maxW - menu.getPaddingLeft(), px, Graphics.TOP | Graphics.RIGHT);
                } else {
                    g.drawImage(gm.getCachedImage(menu.getButton()),
                                minX + maxW - menu.getPaddingLeft(), px, Graphics.TOP | Graphics.RIGHT);
                }
                g.drawImage(label, minX + maxW - menu.getPaddingLeft() - 10, px + flags, Graphics.TOP | Graphics.RIGHT);
            } else if (menu.getAlignment().equals("center")) {
                if (w == menu.getSelectedIndex()) {
                    g.drawImage(gm.getCachedImage(menu.getButtonSelected()),
                                minX + (maxW - menu.getPaddingLeft() + menu.getPaddingRight()) / 2,
                                px, Graphics.TOP | Graphics.HCENTER);
                } else {
                    g.drawImage(gm.getCachedImage(menu.getButton()),
                                minX + (maxW - menu.getPaddingLeft() + menu.getPaddingRight()) / 2,
                                px, Graphics.TOP | Graphics.HCENTER);
                }
                g.drawImage(label, minX + (maxW - menu.getPaddingLeft() + menu.getPaddingRight()) / 2,
                             px + flags, Graphics.TOP | Graphics.HCENTER);
            }
        }

        // Restore full-screen clip after drawing the menu items
        g.setClip(0, 0, getWidth(), getHeight());
    }

    /**
     * Dispatches raw key events to game actions.
     * Ignored until the intro has finished. When the selected item has sub-options,
     * LEFT/RIGHT cycle through values; FIRE on a plain item fires its attached action string.
     */
    protected void keyPressed(int keyCode) {
        // Input is ignored until the intro has been drawn and its hold in run() has ended.
        if (showingIntro || loadPending) {
            return;
        }
        int action = getGameAction(keyCode);
        // Requires a current menu with at least one visible item.
        StringCycle selected = (StringCycle)currentMenu.getVisibleItems().elementAt(currentMenu.getSelectedIndex());
        switch (action) {
        case Canvas.UP:
            currentMenu.selectPrevious();
            break;
        case Canvas.LEFT:
            if (selected.getAction() == null) {
                // Item has multiple option values; cycle backwards
                String val = selected.previous();
                GameManager.getInstance().saveMenuItem(currentMenu, selected, val);
            }
            break;
        case Canvas.RIGHT:
            if (selected.getAction() == null) {
                String val = selected.next();
                GameManager.getInstance().saveMenuItem(currentMenu, selected, val);
            }
            break;
        case Canvas.DOWN:
            currentMenu.selectNext();
            break;
        case Canvas.FIRE:
            if (selected.getAction() != null) {
                GameManager.getInstance().handleEvent(new ActionMessage(this, selected.getAction()));
            } else {
                // FIRE on a value-cycling item advances it, the same as RIGHT.
                String val = selected.next();
                GameManager.getInstance().saveMenuItem(currentMenu, selected, val);
            }
            break;
        }
    }

    /** Records the press position so a subsequent drag or release can be measured. */
    public void pointerPressed(int x, int y) {
        if (showingIntro || loadPending) {
            return;
        }
        // pointerHeld is only set once the intro is over, which is why pointerReleased needs no
        // intro check.
        pointerHeld = true;
        pointerDownX = x;
        pointerDownY = y;
    }

    /**
     * Activates the selected item when a press ends without having been consumed by a drag.
     * Items with no sub-options fire their attached action; items with cycling values advance by one.
     */
    public void pointerReleased(int x, int y) {
        // A drag that triggered a step clears pointerHeld, so its release does not also activate
        // the item.
        if (!pointerHeld) {
            return;
        }
        StringCycle selected;
        if ((selected = (StringCycle)currentMenu.getVisibleItems().elementAt(
                currentMenu.getSelectedIndex())).getAction() != null) {
            GameManager.getInstance().handleEvent(new ActionMessage(this, selected.getAction()));
        } else {
            String val = selected.next();
            GameManager.getInstance().saveMenuItem(currentMenu, selected, val);
        }
        pointerHeld = false;
    }

    /**
     * Translates a pointer drag into menu navigation after it exceeds a 60-pixel threshold.
     * Horizontal drags cycle values; vertical drags move the selection cursor.
     */
    public void pointerDragged(int x, int y) {
        if (showingIntro || loadPending) {
            return;
        }
        StringCycle selected = (StringCycle)currentMenu.getVisibleItems().elementAt(currentMenu.getSelectedIndex());
        // Horizontal checks come first, so a drag past 60 pixels on both axes acts horizontally.
        // After each step the reference point moves to the current position, so every further 60
        // pixels gives another step.
        if (x - pointerDownX > 60) {
            // Dragged right: advance the option value
            if (selected.getAction() == null) {
                String val = selected.next();
                GameManager.getInstance().saveMenuItem(currentMenu, selected, val);
            }
            pointerHeld = false;       // consume this drag so it doesn't fire again
            pointerDownX = x;          // reset reference point
            return;
        }
        if (x - pointerDownX < -60) {
            // Dragged left: go back through the option value
            if (selected.getAction() == null) {
                String val = selected.previous();
                GameManager.getInstance().saveMenuItem(currentMenu, selected, val);
            }
            pointerHeld = false;
            pointerDownX = x;
            return;
        }
        if (y - pointerDownY > 60) {
            // Dragged down: move selection down
            currentMenu.selectNext();
            pointerHeld = false;
            pointerDownY = y;
            return;
        }
        if (y - pointerDownY < -60) {
            // Dragged up: move selection up
            currentMenu.selectPrevious();
            pointerHeld = false;
            pointerDownY = y;
        }
    }

    /**
     * Render loop body. Smoothly animates {@link #scrollPos} toward {@link #scrollTarget},
     * shows the prompt after the intro splash, and calls {@link #repaint()}
     * unless {@link #paused} is set.
     */
    public void run() {
        while (running) {
            try {
                if (scrollPos != scrollTarget) {
                    // Sleep briefly then close a third of the distance to the target scroll position
                    Thread.sleep(50L);
                    int delta;
                    // delta is target minus current. Within 4 pixels it snaps; otherwise it moves
                    // a third, truncated toward zero. Example: from 0 toward -132 it goes to -44,
                    // then -73, and so on until the snap.
                    if ((delta = -1 * (scrollPos - scrollTarget)) < 0 && delta > -5) {
                        // Snap to the target when close to it
                        scrollPos = scrollTarget;
                    } else if (delta > 0 && delta < 5) {
                        scrollPos = scrollTarget;
                    } else {
                        scrollPos += delta / 3; // ease-out: move one-third of the remaining distance
                    }
                } else {
                    Thread.sleep(100L);
                }

                // No repaint is issued during this hold, so the intro frame stays on screen.
                if (loadPending) {
                    // Keep the intro image on screen for a moment before continuing
                    Thread.sleep(1500L);
                    loadPending = false;
                    if (GameManager.getInstance().isShowSoundDialog()) {
                        SoundPromptCanvas prompt;
                        (prompt = new SoundPromptCanvas(midlet)).start();
                        prompt.awaitThread();
                        // Choice 1 turns sound on; music starts only when a non-empty music path
                        // is set.
                        if (prompt.getChoice() == 1) {
                            GameManager.getInstance().setSoundEnabled(true);
                            if (GameManager.getInstance().getMusicPath() != null
                                && !GameManager.getInstance().getMusicPath().equals("")) {
                                MidiPlayer.getInstance().setResourcePath(
                                    GameManager.getInstance().getMusicPath());
                                MidiPlayer.getInstance().enable();
                                MidiPlayer.getInstance().play();
                            }
                        }
                    }
                }

                // Pausing skips only the repaint; the loop keeps running and scrolling still
                // advances.
                if (!paused) {
                    repaint();
                }
            } catch (InterruptedException ex) {
                // An interruption is printed and the loop carries on; only stop() ends it.
                InterruptedException e = ex;
                ex.printStackTrace();
            }
        }
    }

    /** Signals the render loop to exit after its current iteration completes. */
    public void stop() {
        // running is volatile so the loop thread sees the change; the exit waits for the current
        // iteration's sleeps, up to 1600 ms while the intro hold is pending.
        running = false;
    }

    /**
     * Transitions to a different menu and applies the given filter to its visible items.
     *
     * @param menu   the menu to display
     * @param filter a filter string passed to {@link MenuModel#filterItems(String)}
     */
    public void setMenu(MenuModel menu, String filter) {
        // scrollPos is not reset, so the new menu eases in from the previous scroll position.
        currentMenu = menu;
        currentMenu.filterItems(filter);
    }

    /**
     * @return the currently displayed menu model
     */
    public MenuModel getCurrentMenu() {
        return currentMenu;
    }
}
