/*
 * Singleton popup that shows a unit's picture from an icon sheet beside up to four text lines,
 * over a translucent dark overlay. showUnit rebuilds the lines from the unit's hero or fire data,
 * setSize builds the overlay, and setPosition and resetAnimation set the animated top edge. Each
 * render call moves currentY and currentHeight 5 px toward the full panel while visible, or toward
 * nothing while hidden, so the panel grows upward from its bottom edge and shrinks back down.
 * While locked, setVisible2 calls are ignored.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.rennolix.jbf.GameManager;

/**
 * Popup panel showing the statistics of a unit. It slides in and out
 * vertically when shown or hidden.
 */
public final class UnitInfoPanel extends PositionedItem {
    private static final UnitInfoPanel INSTANCE = new UnitInfoPanel();
    private Image overlay;
    private javax.microedition.lcdui.Image iconSheet;
    /**
     * Holds rendered text images, not strings; each showUnit call rebuilds it.
     */
    private Vector lines;

    /**
     * One-based index into the icon sheet; 0 means no icon is drawn.
     */
    private int iconIndex;
    private int iconWidth;
    private int iconHeight;

    private boolean locked;
    private int[] savedClip;

    /**
     * Top and height of the part currently revealed; render moves them toward getY and getHeight2
     * while the panel is visible.
     */
    private int currentY = 0;
    private int currentHeight = 0;

    private UnitInfoPanel() {
        this.iconSheet = null;
        this.locked = false;
        setVisible2(false);
        lines = new Vector();
        this.savedClip = new int[4];
    }

    /**
     * Gets the singleton instance of this class.
     */
    public static UnitInfoPanel getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the locked.
     */
    public final boolean isLocked() {
        return locked;
    }

    /**
     * Sets the locked.
     */
    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Locking keeps whatever visibility was current when setLocked(true) was called.
     */
    public final void setVisible2(boolean visible) {
        if (locked) {
            return;
        }
        super.setVisible2(visible);
    }

    public final void resetAnimation() {
        this.currentHeight = 0;
        // Collapses to zero height at the bottom edge, so the next visible render grows the panel
        // upward from there.
        this.currentY = getY() + getHeight2();
    }

    public final void setSize(int width, int height) {
        super.setSize(width, height);
        // With currentHeight at the full height, a resized panel shows fully open without
        // animating.
        this.currentHeight = height;
        
        // Every pixel is 0x60000000, black at alpha 0x60, so the overlay darkens what lies
        // beneath; a new width*height array is built on each resize.
        int[] argb = new int[width * height];
        for (int i = 0; i < width * height; ++i) {
            argb[i] = 0x60000000;
        }
        this.overlay = Image.createRGBImage(argb, width, height, true);
    }

    public final void setPosition(int x, int y) {
        super.setPosition(x, y);
        // currentY follows the new position, pairing with the full currentHeight set by setSize.
        this.currentY = y;
    }

    /**
     * Sets the icon sheet image. Icons are always 50x50 pixels.
     */
    public final void setIconSheet(Image image, int width, int height) {
        this.iconSheet = image;

        this.iconWidth = 50;
        this.iconHeight = 50;
    }

    /**
     * Adds a line to this panel. Lines are stacked vertically.
     */
    private void addLine(String line) {
        if (line == null) {
            throw new NullPointerException();
        }

        Image icon = GameManager.getInstance().renderText(line, "10x10");
        lines.addElement(icon);
    }

    /**
     * Shows information on the specified unit.
     */
    public final void showUnit(PlayerUnit unit) {
        if (unit == null) {
            // A null unit clears the lines and the icon but leaves visibility as it was.
            this.iconIndex = 0;
            lines.removeAllElements();
            return;
        }

        // calculate some common values
        String specialLabel = null;
        String specialDescription = null;
        int defense = 0;
        byte damageType = 0;

        // A hero shows its damage and delay and leaves D: and F: at 0; a unit without fire is
        // labelled Spy with no extra line; otherwise the fire data fills D: and F:, and poison is
        // checked before freeze.
        if (unit.getHero() != null) {
            specialLabel = "Hero";
            specialDescription = new StringBuffer("Hero Dam: ").append(unit.getHero().getDamage()).
                    append(" Hit Del: ").append(unit.getHero().getDelay()).toString();
        } else if (unit.getFire() == null) {
            specialLabel = "Spy";
        } else {
            defense = unit.getFire().getDamage();
            damageType = unit.getFire().getTargetMask();
            if (unit.getFire().getPoisonDamage() > 0) {
                specialLabel = "Poison";
                specialDescription = new StringBuffer("[PSN] Dam: ").append(unit.getFire().getPoisonDamage()).
                        append("   Del: ").append(unit.getFire().getPoisonDelay()).toString();
            } else if (unit.getFire().getSlowFactor() > 0.0) {
                specialLabel = "Freeze";
                specialDescription = new StringBuffer("[FRZ] A: ").append(unit.getFire().getSlowFactor()).
                        append("   D: ").append(unit.getFire().getSlowDuration()).toString();
            } else {
                specialLabel = "Normal";
            }
        }

        lines.removeAllElements();

        // Lines always come in this order: name, cost, range and damage, then the type line, then
        // the optional special line.
        this.iconIndex = unit.getBigImageIndex();
        addLine(new StringBuffer("N: ").append(unit.getName()).toString());
        addLine(new StringBuffer("C: ").append(unit.getCost()).append( "  R: ").append(unit.getRange()).
                append("  D: ").append(defense).toString());
        addLine(new StringBuffer("F: ").append(Classification.nameOf(damageType)).append("  T: ").append(specialLabel).toString());

        if (specialDescription != null) {
            addLine(specialDescription);
        }
    }

    public final void render(Graphics g) {
        if (!isVisible()) {
            // Hidden: shrinks 5 px per call and moves the top down by the same amount so the
            // bottom edge stays put; it stops once the height is zero or below.
            if (this.currentHeight > 0) {
                this.currentHeight -= 5;
                this.currentY += 5;
            } else {
                return;
            }
        } else {
            // Visible: grows 5 px per call upward, then snaps to the exact position and height;
            // e.g. height 48 from 0 goes 5, 10, ..., 45, 50, then snaps to 48.
            if (this.currentHeight < getHeight2()) {
                this.currentHeight += 5;
                this.currentY -= 5;
            } else {
                this.currentHeight = getHeight2();
                this.currentY = getY();
            }
        }

        g.setColor(0x00000000);

        this.savedClip[0] = g.getClipX();
        this.savedClip[1] = g.getClipY();
        this.savedClip[2] = g.getClipWidth();
        this.savedClip[3] = g.getClipHeight();
        // Only the revealed part is drawn.
        g.setClip(getX(), this.currentY, getWidth2(), this.currentHeight);
        g.drawImage(this.overlay, getX(), this.currentY, Graphics.TOP | Graphics.LEFT);

        // display icon sheet
        if (this.iconSheet != null && iconIndex > 0) {
            // A sheet taller than the panel is lifted by the overhang and the clip is extended up
            // by the same amount, so the icon sticks out above the panel; e.g. a 60 px sheet on a
            // 48 px panel is drawn 12 px higher. A shorter sheet is drawn lower with no clip
            // extension.
            int overhang = this.iconSheet.getHeight() - getHeight2();
            int k = Math.max(0, overhang);

            g.setClip(getX(), this.currentY - k, getWidth2(), this.currentHeight + k);
            // Frames sit left to right on the sheet, so index n reads from x (n - 1) * 50.
            g.drawRegion(iconSheet, (iconIndex - 1) * iconWidth, 0,
                    iconWidth, iconHeight, 0, getX(), this.currentY - overhang, Graphics.TOP | Graphics.LEFT);
        }

        // render text.
        int k = this.currentY + 2;
        // Lines start 2 px below the animated top, to the right of the 50 px icon column plus 5
        // px, with a 1 px gap after each.
        for (int i = 0; i < lines.size(); ++i) {
            Image text = (Image)lines.elementAt(i);
            g.drawImage(text, getX() + iconWidth + 5, k, Graphics.TOP | Graphics.LEFT);

            k += (text.getHeight() + 1);
        }

        g.setClip(this.savedClip[0], this.savedClip[1], this.savedClip[2], this.savedClip[3]);
    }
}
