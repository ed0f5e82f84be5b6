package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import com.rennolix.jbf.ActionMessage;
import com.rennolix.jbf.GameManager;

/**
 * Displays the wise-man's message to the player on a dark canvas with
 * scrolling text.
 */
public final class IntroScreen extends Canvas implements Runnable {
    private MIDlet midlet;

    // Screen used after the intro screen is ended.
    private Displayable returnScreen;

    private Thread thread;
    private boolean finished = false;

    private final int width;
    private final int height;

    private final int offsetX;
    private final int offsetY;

    private final Image background;
    private final Image[] textImages;
    private final Image spaceImage;
    private final Image skipImage;

    /**
     * Per word, its x within the 140 px column and its y offset from the first line; a <br> slot
     * holds -1, -1 and paint skips it.
     */
    private int[][] positions;
    /**
     * Layout-space y of the first line; starts at 208, the bottom of the text window, and falls by
     * one each paint.
     */
    private int scrollY;
    private byte alignment;

    private int[] savedClip;

    public IntroScreen(MIDlet midlet, RaceInfo hero, byte alignment) {
        this.midlet = midlet;
        // layoutText centres lines while alignment is 1; 2 right-aligns them and 3 spreads the
        // spare width over the gaps between words.
        this.alignment = 1;

        setFullScreenMode(true);

        width = getWidth();
        height = getHeight();
        offsetX = (width - 176) / 2;
        offsetY = (height - 220) / 2;

        this.returnScreen = Display.getDisplay(midlet).getCurrent();

        scrollY = 208;
        this.savedClip = new int[4];

        // Stays 0 when the hero matches no race.
        int idx = 0;
        for (int i = 0; i < GameDataLoader.getInstance().getRaces().size(); ++i) {
            if (hero.equals((RaceInfo)GameDataLoader.getInstance().getRaces().elementAt(i))) {
                idx = i;
                break;
            }
        }

        // Word i maps to textImages[i] and positions[i]; a <br> token leaves its image null, which
        // layoutText treats as a line break.
        String[] words = XteaCipher.split(GameData.siegeMessages[idx], " ");
        this.textImages = new Image[words.length];
        for (int i = words.length - 1; i >= 0; --i) {
            if (words[i].equals("<br>")) {
                continue;
            }
            this.textImages[i] = GameManager.getInstance().renderText(words[i], "unzialish");
        }
        this.positions = new int[words.length][2];
        // The rendered space sets both the gap between words and the line height.
        this.spaceImage = GameManager.getInstance().renderText(" ", "unzialish");
        this.skipImage = GameManager.getInstance().renderText("Skip", "15x15");

        this.background = ImageCache.getInstance().loadImage("/res/image/ingame/wiseman.jpg");

        layoutText();

        GameManager.getInstance().handleEvent(new ActionMessage(this, "clearti"));
        GameManager.getInstance().clearLoadedFonts();
        ImageCache.getInstance().clearCache();
    }

    /**
     * Sets the screen that will be displayed when this canvas is finished.
     */
    public final void setReturnScreen(Displayable returnScreen) {
        this.returnScreen = returnScreen;
    }

    /**
     * Places words left to right while they fit the 140 px width, with curWidth summing each word
     * plus one space. When a word overflows, or at a <br>, the words from last up to it are
     * shifted by the alignment, y moves down one space height and a new line starts. Alignment is
     * applied only when a line is closed, so the final line keeps its left-aligned positions.
     */
    private void layoutText() {
        int curWidth = 0;
        int last = 0;
        int y = 0;

        for (int i = 0; i < textImages.length; ++i) {
            if (textImages[i] == null) {
                switch (this.alignment) {
                    case 1:
                        // curWidth ends with a trailing space, so one space width is added back to
                        // get the free width; e.g. words 40 and 50 with a 5 px space give curWidth
                        // 100 and a shift of (140 - 100 + 5) / 2 = 22.
                        int midOffset = (140 - curWidth + spaceImage.getWidth()) / 2;
                        for (int k = last; k < i; ++k) {
                            positions[k][0] += midOffset;
                        }

                        break;
                    case 2:
                        int rightOffset = 140 - curWidth + spaceImage.getWidth();
                        for (int k = last; k < i; ++k) {
                            positions[k][0] += rightOffset;
                        }
                        break;
                }
                // The next line starts after the <br> slot.
                positions[i][0] = -1;
                positions[i][1] = -1;
                last = i + 1;
                y += spaceImage.getHeight();
                curWidth = 0;
            } else if (curWidth + textImages[i].getWidth() < 140) {
                positions[i][0] = curWidth;
                positions[i][1] = y;
                curWidth += textImages[i].getWidth() + spaceImage.getWidth();
            } else {
                switch (this.alignment) {
                    case 1:
                        int midOffset = (140 - curWidth + spaceImage.getWidth()) / 2;
                        for (int k = last; k < i; ++k) {
                            positions[k][0] += midOffset;
                        }
                        break;
                    case 2:
                        int rightOffset = 140 - curWidth + spaceImage.getWidth();
                        for (int k = last; k < i; ++k) {
                            positions[k][0] += rightOffset;
                        }
                        break;
                    case 3:
                        int spaceWidth = 0;
                        int remainder = 0;

                        try {
                            // The spare width is shared over the i - last - 1 gaps of the line; a
                            // one-word line divides by zero, which is caught so spaceWidth and
                            // remainder stay 0 and the line is not shifted.
                            spaceWidth = (140 - curWidth + spaceImage.getWidth()) / (i - last - 1);
                            remainder = (140 - curWidth + spaceImage.getWidth()) % (i - last - 1);
                        } catch (ArithmeticException e) {
                            // ignore divide by zeros
                        }

                        // Gap j shifts word j and every later word on the line, so shifts add up,
                        // and the first remainder gaps get one extra pixel; e.g. 10 spare px over
                        // 3 gaps gives gaps of 4, 3 and 3.
                        for (int j = last + 1; j < i; ++j) {
                            int k = spaceWidth + (remainder-- > 0 ? 1 : 0);
                            for (int l = j; l < i; ++l) {
                                positions[l][0] += k;
                            }
                        }

                        break;
                }

                // The overflowing word opens the new line at x 0, and last points at it so the
                // next alignment covers it.
                y += spaceImage.getHeight();
                positions[i][0] = 0;
                positions[i][1] = y;
                curWidth = textImages[i].getWidth() + spaceImage.getWidth();
                last = i;
            }
        }
    }

    /**
     * Shows this screen and starts its animation thread.
     */
    public final void start() {
        Display.getDisplay(midlet).setCurrent(this);

        thread = new Thread(this);
        thread.start();
    }

    /**
     * Waits for the end of this canvas.
     */
    public final void waitForEnd() {
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    protected final void keyPressed(int keyCode) {
        // Raw key codes are first translated by PlatformKeys into the action codes matched below.
        int action = PlatformKeys.getInstance().mapKey(keyCode);

        switch (action) {
            // Any of these action codes skips the rest of the intro.
            case -202:
            case 205:
            case 225:
                finished = true;
                break;
        }
    }

    protected final void pointerPressed(int x, int y) {
        // Ends the intro on a tap within 20 px plus the Skip label's size of the 176x220
        // bottom-right corner.
        if (x > 176 - skipImage.getWidth() - 20 && y > 220 - skipImage.getHeight() - 20) {
            finished = true;
        }
    }

    protected final void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);

        if (background == null) {
            g.drawImage(ImageCache.getInstance().loadImage("/res/image/ingame/loading.png"), width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
            return;
        }

        // From here coordinates are in the 176x220 layout, clipped to it and shifted to the screen
        // centre.
        g.setClip(offsetX, offsetY, 176, 220);
        g.translate(offsetX, offsetY);
        g.drawImage(background, 88, 110, Graphics.HCENTER | Graphics.VCENTER);

        // The layout clip is kept so it can be restored after the text window is drawn.
        this.savedClip[0] = g.getClipX();
        this.savedClip[1] = g.getClipY();
        this.savedClip[2] = g.getClipWidth();
        this.savedClip[3] = g.getClipHeight();
        // Text window: x 18..157 and y 102..207 in layout space, as wide as the 140 px used by
        // layoutText.
        g.setClip(18, 102, 140, 106);

        boolean visible = false;

        for (int i = textImages.length - 1; i >= 0; --i) {
            // A word is drawn while its line lies from one text height above the window top down
            // to the window bottom, so lines leaving at the top are drawn and clipped; the first
            // image's height stands for every line.
            if (scrollY + positions[i][1] <= 208 && scrollY + positions[i][1] >= 102 - textImages[0].getHeight()) {
                // <br> slots hold x -1 and are skipped.
                if (positions[i][0] >= 0) {
                    g.drawImage(textImages[i], 18 + positions[i][0], scrollY + positions[i][1], Graphics.TOP | Graphics.LEFT);
                    visible = true;
                }
            }
        }

        g.setClip(this.savedClip[0], this.savedClip[1], this.savedClip[2], this.savedClip[3]);
        // The Skip label is drawn after the clip is restored, anchored at the layout's
        // bottom-right corner.
        g.drawImage(skipImage, 176, 220, Graphics.BOTTOM | Graphics.RIGHT);

        // One pixel per paint, about 10 px per second with the 100 ms loop in run.
        --scrollY;

        // No word in range means the last line has scrolled past the top; at the start scrollY 208
        // plus the first offset 0 still counts as visible.
        if (!visible) {
            finished = true;
            return;
        }
    }

    public final void run() {
        while (!finished) {
            repaint();

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Runs on the animation thread after finished is set; waitForEnd then returns.
        Display.getDisplay(midlet).setCurrent(this.returnScreen);
    }
}
