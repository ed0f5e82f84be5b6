package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.rennolix.jbf.GameManager;

/**
 * Singleton overlay panel that slides in from its right edge to show wave information.
 *
 * <p>Uses a clipping trick ({@link #savedClip}) and a dynamically adjusted {@link #visibleWidth}
 * to produce the slide-in animation.
 */
public final class WaveInfoPanel extends PositionedItem {

    /** Singleton instance. */
    private static final WaveInfoPanel instance = new WaveInfoPanel();

    /** Background image for the panel. */
    private Image background;

    /** Pre-rendered text lines displayed over the background. */
    private Image[] lines;

    /**
     * Scratch buffer for saving and restoring the clip rectangle during rendering.
     * Indices: [0]=clipX, [1]=clipY, [2]=clipWidth, [3]=clipHeight.
     */
    private int[] savedClip;

    /**
     * Current X origin of the slide-in edge. Starts at the panel's right edge and
     * migrates toward {@link PositionedItem#getX()} as the panel slides in.
     */
    private int slideX = 0;

    /**
     * Number of pixels of the panel currently visible. Grows from 0 to full width on show
     * and shrinks from full width to 0 on hide.
     */
    private int visibleWidth = 0;

    private WaveInfoPanel() {
        // The panel starts hidden.
        setVisible2(false);
        // Allocated once so that render does not allocate on every frame.
        savedClip = new int[4];
    }

    /**
     * @return the singleton panel instance
     */
    public static WaveInfoPanel getInstance() {
        return instance;
    }

    /**
     * Sets an image as the panel background; size is derived from the image dimensions.
     *
     * @param bg background image
     */
    public void setBackground(Image bg) {
        background = bg;
        super.setSize(bg.getWidth(), bg.getHeight());
        // The panel is fully visible at once. It only slides after resetSlide.
        visibleWidth = bg.getWidth();
    }

    /**
     * Resets the panel to its hidden position so it can slide in again.
     */
    public void resetSlide() {
        visibleWidth = 0;
        // Hidden start: zero width at the right edge. From here slideX + visibleWidth == getX() +
        // getWidth2() holds while sliding, so the right edge stays fixed.
        slideX = getX() + getWidth2();
    }

    /**
     * Sets a solid semi-transparent background of the given dimensions.
     * Cannot be called if a background image has already been assigned.
     *
     * @param width  panel width in pixels
     * @param height panel height in pixels
     */
    public void setSize(int width, int height) {
        if (background != null) {
            throw new RuntimeException("Size cannot be changed if there is a background image.");
        }
        super.setSize(width, height);
        visibleWidth = width;
        // One ARGB int per pixel, for example 100x60 gives 6000 ints.
        int[] px = new int[width * height];
        // Fill with MIN_VALUE (0x80000000): half-transparent black in ARGB
        for (int idx = width * height - 1; idx >= 0; idx--) {
            px[idx] = 0x80000000;
        }
        background = Image.createRGBImage(px, width, height, true);
    }

    /**
     * Moves the panel to a new position and syncs the slide start position.
     *
     * @param x new X position
     * @param y new Y position
     */
    public void setPosition(int x, int y) {
        super.setPosition(x, y);
        // The slide origin snaps to the new x, so the panel shows fully there and does not animate
        // from the old place.
        slideX = x;
    }

    /**
     * Populates the panel lines from the wave stats and race data.
     * Text is pre-rendered as images via {@link GameManager#renderText}.
     *
     * @param wave wave containing enemy counts, HP, and class information
     * @param race  the enemy race whose class signature and stats are displayed
     */
    public void setWaveInfo(Wave wave, RaceInfo race) {
        // All stats come from wave.findEnemy(race), an enemy of a race other than race. A null
        // result throws NullPointerException here.
        lines = new Image[8];
        lines[0] = GameManager.getInstance().renderText("NEXT WAVE", "10x10");
        lines[1] = GameManager.getInstance().renderText("Enemies:" + wave.getEnemyCount(), "10x10");
        lines[2] = GameManager.getInstance().renderText("Hit Point:"
                + wave.findEnemy(race).getHealth(), "10x10");
        lines[3] = GameManager.getInstance().renderText("Class:"
                + Enemy.nameOf(wave.findEnemy(race).getClassification()), "10x10");
        lines[4] = GameManager.getInstance().renderText("Weak Against:", "10x10");
        lines[5] = GameManager.getInstance().renderText(" - "
                + wave.findEnemy(race).getWeakness().getName(), "10x10");
        lines[6] = GameManager.getInstance().renderText("Robust Against:", "10x10");
        lines[7] = GameManager.getInstance().renderText(" - "
                + wave.findEnemy(race).getRobustness().getName(), "10x10");
    }

    /** Removes all text lines; call when the panel is being dismissed. */
    public void clearWaveInfo() {
        lines = null;
    }

    /**
     * Renders the panel using a sliding clip region. When visible, {@link #visibleWidth} grows
     * until it matches {@link PositionedItem#getWidth2()} (moving {@link #slideX} leftward).
     * When hidden, {@link #visibleWidth} shrinks (moving {@link #slideX} rightward).
     */
    public void render(Graphics g) {
        if (!isVisible()) {
            // Hidden and fully collapsed, so nothing is drawn.
            if (visibleWidth <= 0) {
                return;
            }
            // Shrinks 5 px per frame, so a 100 px panel closes in 20 frames. A width that is not a
            // multiple of 5 can end slightly below zero, and the next frame returns.
            visibleWidth -= 5;
            slideX += 5;
        } else if (visibleWidth < getWidth2()) {
            // Grows 5 px per frame and can overshoot. With width 102, the width goes from 100 to
            // 105 and slideX to x-3 for one frame, and then the else branch snaps it back.
            visibleWidth += 5;
            slideX -= 5;
        } else {
            // Animation complete: lock to exact bounds
            visibleWidth = getWidth2();
            // Snapping to exact bounds undoes any overshoot left over from the 5 px steps.
            slideX = getX();
        }

        // Save the current clip, then restrict drawing to the animated strip
        savedClip[0] = g.getClipX();
        savedClip[1] = g.getClipY();
        savedClip[2] = g.getClipWidth();
        savedClip[3] = g.getClipHeight();
        // The image is drawn at slideX and clipped to visibleWidth, so only its left part shows
        // and moves in from the fixed right edge.
        g.setClip(slideX, getY(), visibleWidth, getHeight2());

        g.drawImage(background, slideX, getY(), Graphics.LEFT | Graphics.TOP);
        // Null after clearWaveInfo, so only the background is drawn.
        if (lines != null) {
            // Draw each text line in its own row
            for (int lineIndex = lines.length - 1; lineIndex >= 0; lineIndex--) {
                // Rows step by the line height plus 1, offset 4 px in and 3 px down. With 10 px
                // lines, row 2 sits at getY() + 25.
                g.drawImage(lines[lineIndex], slideX + 4,
                             getY() + lineIndex * (lines[lineIndex].getHeight() + 1) + 4 - 1,
                             Graphics.LEFT | Graphics.TOP);
            }
        }

        // Restore the saved clip
        g.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
    }
}
