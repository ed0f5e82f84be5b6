/*
 * Describes a menu background: a fixed image path, an x,y offset from 0,0, and a horizontal and a
 * vertical alignment that can each be changed on its own.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuBackground {
    private String path;
    private int x = 0;
    private int y = 0;
    private int alignH;
    private int alignV;

    /**
     * Alignment starts at Graphics.LEFT and Graphics.TOP, the MIDP anchor constants, so an
     * unchanged background is anchored at its top-left corner.
     */
    public MenuBackground(String path) {
        this.alignH = Graphics.LEFT;
        this.alignV = Graphics.TOP;
        this.path = path;
    }

    public final int getAlignH() {
        return this.alignH;
    }

    public final void setAlignH(int alignH) {
        this.alignH = alignH;
    }

    public final int getAlignV() {
        return this.alignV;
    }

    public final void setAlignV(int alignV) {
        this.alignV = alignV;
    }

    public final String getPath() {
        return this.path;
    }

    public final int getX() {
        return this.x;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final int getY() {
        return this.y;
    }

    public final void setY(int y) {
        this.y = y;
    }
}
