/*
 * Draws and drives an in-game bar of selectable unit icons. Slots run from 0 to size + 1. Slot k
 * shows tower k - 1, while slots 0 and size + 1 are extra entries with fixed icons and no tower,
 * so tower and slot indexes differ by one throughout. Slot positions are recomputed whenever the
 * position, padding or spacing changes. paint() advances a drop-in bounce animation and draws the
 * icons offset along with the bar.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class PlayerUnitBar extends PositionedItem {
    /**
     * The icon sheet is laid out in 13 by 16 cells. The column picks the icon, and the row gives
     * its state: row 0 is selected, row 1 normal and row 2 unaffordable.
     */
    private final Image sheet;
    private final Image barImage;
    private final PlayerStats resources;
    private PlayerUnit[] towers;
    private int selectedIndex;
    private boolean selectionEnabled;
    private int paddingLeft;
    private int paddingTop;
    private int slotSpacing;
    private final int iconWidth;
    private final int iconHeight;
    private int spriteX;
    private int[] slotYs;
    private int animStep;
    /**
     * State 2 falls with growing speed, state 1 rises while slowing down, and state 0 is settled.
     */
    private byte animState;
    private int barOffsetY;

    public PlayerUnitBar(PlayerStats playerStats, Image image, int i, int j, int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("Size must be greater than 0.");
        } else {
            animState = 2;
            animStep = 0;
            selectedIndex = 0;
            selectionEnabled = false;
            sheet = image;
            iconWidth = 13;
            iconHeight = 16;
            resources = playerStats;
            barImage = ImageCache.getInstance().loadImage("/res/image/ingame/playerunitsbar.png");
            // The bar starts a full image height above its resting position and falls into place.
            barOffsetY = -barImage.getHeight();
            towers = new PlayerUnit[size];
            slotYs = new int[size + 2];
            return;
        }
    }

    private void updateSlotPositions() {
        spriteX = getX() + paddingLeft;
        for (int i = slotYs.length - 1; i >= 0; i--) {
            // For example, with y 0, paddingTop 11, spacing 3 and two towers, the slots sit at 11,
            // 36, 55 and 80, so each extra slot sits 6 pixels further from the tower icons.
            slotYs[i] = getY() + paddingTop + (iconHeight + slotSpacing) * i + 6;
            if (i == 0) {
                slotYs[i] -= 6;
            } else if (i == slotYs.length - 1) {
                slotYs[i] += 6;
            }
        }

    }

    public final boolean containsPoint(int tileX, int tileY) {
        // The left and top edges are excluded, and the right and bottom edges are included.
        return tileX > getX() && tileX <= getX() + barImage.getWidth()
                && tileY > getY() && tileY <= getY() + barImage.getHeight();
    }

    public final Sprite createSprite(int index) {
        if (index >= 0 && index < towers.length) {
            Sprite sprite;
            (sprite = new Sprite(sheet, iconWidth, iconHeight)).setVisible(true);
            // The tower index is shifted by one because slot 0 is the top extra entry.
            // towers[index] must already be set.
            sprite.setPosition(spriteX, slotYs[index + 1]);
            sprite.setFrame(towers[index].getMenuImageIndex());
            return sprite;
        } else {
            return null;
        }
    }

    public final PlayerUnit getTower(int i) {
        if (i >= 0 && i < towers.length) {
            return towers[i];
        } else {
            return null;
        }
    }

    public final int findSlotAt(int tileX, int tileY) {
        for (int j = slotYs.length - 1; j >= 0; j--) {
            // Slot j maps to tower index j - 1. The bottom extra slot therefore gives
            // getSlotCount(), and the top one gives -1, the same value as a miss.
            if (tileX >= spriteX && tileX < spriteX + iconWidth && tileY >= slotYs[j] && tileY < slotYs[j] + iconHeight) {
                return j - 1;
            }
        }

        return -1;
    }

    public final void setTower(int i, PlayerUnit towerUnit) {
        towers[i] = towerUnit;
    }

    public final void setPosition(int tileX, int tileY) {
        super.setPosition(tileX, tileY);
        updateSlotPositions();
    }

    public final int getWidth2() {
        return barImage.getWidth();
    }

    public final int getHeight2() {
        return barImage.getHeight();
    }

    public final void applyDefaultPadding(int i, int j) {
        paddingLeft = 3;
        paddingTop = 11;
        updateSlotPositions();
    }

    public final void setSpacing(int i) {
        slotSpacing = 3;
        updateSlotPositions();
    }

    public final boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    public final void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    public final int getSelectedSlot() {
        // Returns -1 for the top extra slot and getSlotCount() for the bottom one.
        return selectedIndex - 1;
    }

    public final int getSlotCount() {
        return towers.length;
    }

    public final void selectNext() {
        moveSelectionForward();
    }

    public final void selectPrevious() {
        moveSelectionBackward();
    }

    public final void selectFromStart(int startTowerIndex) {
        // Starting from -1, the forward step lands on slot 0, which is always selectable, so this
        // method always selects the top extra slot.
        selectedIndex = -1;
        moveSelectionForward();
    }

    // skips towers that cost more than is available; slots outside the tower array are always selectable
    private void moveSelectionForward() {
        if (++selectedIndex == towers.length + 2) selectedIndex = 0;
        try {
            // The recursion ends within one lap because the extra slots throw on the tower lookup,
            // which stops it. For example, with money 10 and tower costs 5, 20, 5, moving forward
            // from slot 1 skips slot 2 and stops at slot 3.
            if (towers[selectedIndex - 1].getCost() > resources.getMoney()) moveSelectionForward();
        } catch (ArrayIndexOutOfBoundsException e) {
        }
    }

    private void moveSelectionBackward() {
        // Wraps from slot 0 to the bottom extra slot, size + 1; affordability skipping applies in
        // the same way in reverse.
        if (--selectedIndex == -1) selectedIndex = towers.length + 1;
        try {
            if (towers[selectedIndex - 1].getCost() > resources.getMoney()) moveSelectionBackward();
        } catch (ArrayIndexOutOfBoundsException e) {
        }
    }

    /**
     * i is a slot index. A tower slot the player cannot afford is left unselected, and any index
     * outside the tower range is stored unchecked.
     */
    public final void setSelectedIndex(int i) {
        try {
            if (towers[i - 1].getCost() <= resources.getMoney()) selectedIndex = i;
        } catch (ArrayIndexOutOfBoundsException e) {
            selectedIndex = i;
        }
    }

    public final void paint(Graphics graphics) {
        if (animState != 0) {
            // Example with a 30-pixel bar: the offsets go -29, -27, -24, -20, -15, -9, -2, then
            // overshoot to 6 with step 8, which is cut to 3. Rising then gives 4, 3, 3, and the
            // next fall, with step 1, settles at 0.
            switch (animState) {
                case 1:
                    barOffsetY -= --animStep;
                    if (animStep == 0) animState = 2;
                    break;

                case 2:
                    barOffsetY += ++animStep;
                    if (barOffsetY > 0) if (animStep <= 1) {
                        animStep = 0;
                        animState = 0;
                        barOffsetY = 0;
                    } else {
                        animStep = (int) (animStep * 0.42D);
                        animState = 1;
                    }
                    break;
            }
        }
        graphics.drawImage(barImage, getX(), getY() + barOffsetY, Graphics.TOP | Graphics.LEFT);
        for (int i = towers.length + 1; i >= 0; i--) {
            int j = selectionEnabled && i == selectedIndex ? 0 : iconHeight;
            int k;
            try {
                // For the extra slots, towers[i - 1] throws, so they draw column i of the sheet
                // instead of a tower's menu icon. For tower slots, the unaffordable row overrides
                // the selected row.
                k = towers[i - 1].getMenuImageIndex() * iconWidth;
                if (resources.getMoney() < towers[i - 1].getCost()) j = 2 * iconHeight;
            } catch (ArrayIndexOutOfBoundsException e) {
                k = i * iconWidth;
            }
            graphics.drawRegion(sheet, k, j, iconWidth, iconHeight, Sprite.TRANS_NONE, spriteX, slotYs[i] + barOffsetY, Graphics.TOP | Graphics.LEFT);
        }

    }
}
