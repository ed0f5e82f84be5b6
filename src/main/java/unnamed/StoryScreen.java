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
 * Full-screen story canvas. It scrolls the story text upward over a 240x320 background, centred on
 * the real screen, and returns to the previous displayable when the text has gone or the user
 * skips.
 */
public final class StoryScreen extends Canvas implements Runnable {

    // ///////////////////////////////////////////////////////////////////////
    // Variables to hold screen information
    // ///////////////////////////////////////////////////////////////////////
    /**
     * The <code>MIDlet</code> that owns this screen.
     */
    private MIDlet midlet;

    /**
     * The <code>Displayable</code> that was visible before this screen was shown.
     */
    private Displayable previousDisplayable;

    /**
     * The <code>Thread</code> in which the game loop for this screen is run.
     */
    private Thread thread;

    // ///////////////////////////////////////////////////////////////////////
    // Variables to hold images
    // ///////////////////////////////////////////////////////////////////////
    /**
     * The background image to paint on this screen.
     */
    private final Image backgroundImage;

    /**
     * Array to render text.
     */
    private final Image[] textImages;
    private final Image spaceImage;
    private final Image skipImage;

    private int[][] textPositions;
    private int scrollY;
    private byte alignment;
    private int[] clipState;

    // ///////////////////////////////////////////////////////////////////////
    // Control variables
    // ///////////////////////////////////////////////////////////////////////
    /**
     * Whether this screen is finished.
     */
    private boolean finished = false;

    // ///////////////////////////////////////////////////////////////////////
    // Screen rendering information
    // ///////////////////////////////////////////////////////////////////////
    /**
     * The width of the physical screen this canvas is displaying itself on.
     */
    private final int screenWidth;

    /**
     * The height of the physical screen this canvas is displaying itself on.
     */
    private final int screenHeight;

    /**
     * The horizontal offset for rendering the screen image.
     */
    private final int offsetX;

    /**
     * The vertical offset for rendering the screen image.
     */
    private final int offsetY;

    // ///////////////////////////////////////////////////////////////////////
    // Constructors
    // ///////////////////////////////////////////////////////////////////////

    /**
     * Constructs a new instance of this class.
     * 
     * @param midlet the <code>MIDlet</code> that instantiated this class.
     * @param alignment unused; the text is always justified.
     */
    public StoryScreen(MIDlet midlet, byte alignment) {

        this.midlet = midlet;
        // The alignment argument is ignored, so layoutText always runs with JUSTIFY and its CENTRE
        // and RIGHT branches are never taken.
        this.alignment = JUSTIFY;

        setFullScreenMode(true);

        screenWidth = getWidth();
        screenHeight = getHeight();
        // These offsets centre the fixed 240x320 design area. On a 176x208 screen they are
        // (176-240)/2 = -32 and (208-320)/2 = -56, so the edges fall off screen.
        offsetX = (screenWidth - 240) / 2;
        offsetY = (screenHeight - 320) / 2;

        //
        // Other initialisations.
        //
        previousDisplayable = Display.getDisplay(midlet).getCurrent();
        // 300 is LAYOUT_Y + LAYOUT_HEIGHT (190 + 110), so the first line starts at the bottom edge
        // of the text box.
        scrollY = 320 - 20;

        clipState = new int[4];
        String[] splitString = XteaCipher.split(
                "I sense the darkness coming... <br> <br> Many times I thought to myself; is war the only thing that "
                        + "will remain constant throughout the centuries? In my long life I've seen many things. I've seen"
                        + " the world change so many times, empires rise and fall, history being written right before my eyes. "
                        + "The only thing that remains the same are the endless wars, everlasting struggle, violence and bloodshed. "
                        + "Is fighting the only thing that these mortal fools and savages are capable of? <br> <br> Not long "
                        + "ago the forces of Darkness attacked the Mankind due to some dispute I don't even care about anymore. "
                        + "The Mankind's response was not delayed and another war broke out between them. Towers were built "
                        + "all over the land to protect the homelands. Quickly the world became a giant battlefield. "
                        + "Times of pain and suffering has begun yet once again and I certainly know that this won't be the last. "
                        + "<br> <br> \"He who wants peace, must prepare for war\" thus wrote the old sages. "
                        + "<br> <br> So it is written, so it shall be done... <br>", " ");

        // There is one slot per token. "<br>" tokens keep a null image, and layoutText reads null
        // as a forced line break.
        textImages = new Image[splitString.length];
        for (int i = splitString.length - 1; i >= 0; i--)
            if (!splitString[i].equals("<br>"))
                textImages[i] = GameManager.getInstance().renderText(splitString[i], "unzialish");

        textPositions = new int[splitString.length][2];
        // The rendered space sets both the gap between words and the line height.
        spaceImage = GameManager.getInstance().renderText(" ", "unzialish");
        skipImage = GameManager.getInstance().renderText("Skip", "heinz");
        backgroundImage = ImageCache.getInstance().loadImage("/res/image/ingame/wiseman.jpg");
        layoutText();

        // Post message to clear current image and text list.
        GameManager.getInstance().post(new ActionMessage(this, "clearti"));
        // Fonts and cached images are released only after every image this screen needs has been
        // built; no text is rendered after this point.
        GameManager.getInstance().clearLoadedFonts();
        ImageCache.getInstance().clearCache();
    } // StoryScreen(MIDlet, byte)

    /**
     * Sets the displayable to return to when this screen is cancelled.
     * 
     * @param previousDisplayable the <code>Displayable</code> that was
     *            visible before this screen was shown.
     */
    public final void setPreviousDisplayable(Displayable previousDisplayable) {
        this.previousDisplayable = previousDisplayable;
    } // setPreviousDisplayable(Displayable)

    // Create the layout of the text
    private void layoutText() {
        // Gives each token an (x, y) offset inside the 200-pixel text box. Words are placed left
        // to right while they fit. A word that does not fit opens a new line, and the finished
        // line is re-spaced by alignment.
        int xPos = 0;
        int lineStart = 0;
        int yPos = 0;
        for (int i = 0; i < textImages.length; i++)
            if (textImages[i] == null) {
                // A line ended by "<br>" is only shifted for CENTRE and RIGHT, so under JUSTIFY it
                // stays left-aligned.
                switch (alignment) {
                    case CENTRE: {
                        // xPos includes the space after the last word, so adding one space width
                        // back gives the free width. For example, 150 used with a 5-pixel space
                        // leaves 55 free, and the line shifts by 27.
                        int space = (200 - xPos + spaceImage.getWidth()) / 2;
                        for (int j = lineStart; j < i; j++)
                            textPositions[j][0] += space;
                        break;
                    }
                    case RIGHT: {
                        int space = 200 - xPos + spaceImage.getWidth();
                        for (int j = lineStart; j < i; j++)
                            textPositions[j][0] += space;
                        break;
                    }
                }
                // x = -1 marks a break token; paint draws only entries with x >= 0.
                textPositions[i][0] = -1;
                textPositions[i][1] = -1;
                lineStart = i + 1;
                yPos += spaceImage.getHeight();
                xPos = 0;
            }
            else {
                // The test is strict, so a word that would end exactly at 200 still wraps.
                if (xPos + textImages[i].getWidth() < 200) {
                    textPositions[i][0] = xPos;
                    textPositions[i][1] = yPos;
                    xPos += (textImages[i].getWidth() + spaceImage.getWidth());
                }
                else {
                    switch (alignment) {
                        case CENTRE: {
                            int space = (200 - xPos + spaceImage.getWidth()) / 2;
                            for (int j = lineStart; j < i; j++)
                                textPositions[j][0] += space;
                            break;
                        }
                        case RIGHT: {
                            int space = 200 - xPos + spaceImage.getWidth();
                            for (int j = lineStart; j < i; j++)
                                textPositions[j][0] += space;
                            break;
                        }
                        case JUSTIFY: {
                            // The free width is spread over the i - lineStart - 1 gaps, and each
                            // gap shifts every later word on the line. For example, 23 spare
                            // pixels over 4 gaps gives div 5 and rem 3, so the gaps grow by 6, 6,
                            // 6 and 5. A one-word line divides by zero; div and rem then stay 0
                            // and the loop does not run.
                            int div = 0, rem = 0;
                            try {
                                div = (200 - xPos + spaceImage.getWidth()) / (i - lineStart - 1);
                                rem = (200 - xPos + spaceImage.getWidth()) % (i - lineStart - 1);
                            } catch (ArithmeticException a) {
                            }
                            for (int j = lineStart + 1; j < i; j++) {
                                int space = div + (rem-- > 0 ? 1 : 0);
                                for (int k = j; k < i; k++)
                                    textPositions[k][0] += space;
                            }
                            break;
                        }
                    }
                    yPos += spaceImage.getHeight();
                    // The word that did not fit starts the next line at x 0. The next xPos already
                    // counts its trailing space.
                    textPositions[i][0] = 0;
                    textPositions[i][1] = yPos;
                    xPos = (textImages[i].getWidth() + spaceImage.getWidth());
                    lineStart = i;
                }
            }
    }

    // ///////////////////////////////////////////////////////////////////////
    // Lifetime methods
    // ///////////////////////////////////////////////////////////////////////
    /**
     * Shows this screen and starts its game loop thread.
     */
    public final void start() {
        // The screen is shown first and then the loop thread is started; run() restores
        // previousDisplayable when it ends.
        Display.getDisplay(midlet).setCurrent(this);
        thread = new Thread(this);
        thread.start();
    } // start()

    /**
     * Halts execution of the current thread until the game loop for this screen
     * has finished running.
     */
    public final void awaitFinish() {
        try {
            // Must be called after start(); before that, thread is null.
            thread.join();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    } // awaitFinish()

    // ///////////////////////////////////////////////////////////////////////
    // Event handling methods
    // ///////////////////////////////////////////////////////////////////////
    /**
     * Responds to key-presses generated by the user.
     * 
     * @param keyCode the integer representation of the key-code generated.
     */
    protected final void keyPressed(int keyCode) {
        // Any of these three mapped codes ends the story; all other keys are ignored.
        switch (PlatformKeys.getInstance().mapKey(keyCode)) {
            // Keys that skip the story
            case -202:
            case 205:
            case 225:
                finished = true;
                break;
        } // switch
    } // keyPressed(int)

    /**
     * Responds to pointer presses generated by the user.
     * 
     * @param x the x-coordinate of the pointer.
     * @param y the y-coordinate of the pointer.
     */
    protected final void pointerPressed(int x, int y) {
        // A tap in the bottom-right region of the 240x320 area ends the story. That region is the
        // skip label plus a 20-pixel margin.
        if (x > (240 - skipImage.getWidth() - 20)
                && y > (320 - skipImage.getHeight() - 20))
            finished = true;
    }

    // ///////////////////////////////////////////////////////////////////////
    // Paint methods
    // ///////////////////////////////////////////////////////////////////////
    /**
     * Paints this screen.
     * 
     * @param g the graphics object with which to paint this screen.
     */
    protected final void paint(Graphics g) {

        //
        // Paint background.
        //
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // While the background is missing, only the loading image is drawn. The return comes
        // before scrollY--, so the text does not move.
        if (backgroundImage == null) {
            g.drawImage(ImageCache.getInstance().loadImage("/res/image/ingame/loading.png"), screenWidth / 2,
                    screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            return;
        }

        //
        // Paint screen
        //
        g.setClip(offsetX, offsetY, 240, 320);
        // After this, all drawing uses 240x320 design coordinates.
        g.translate(offsetX, offsetY);
        g
                .drawImage(backgroundImage, 240 / 2, 320 / 2,
                        Graphics.VCENTER | Graphics.HCENTER);

        //
        // Clip text to laid out area
        //
        clipState[0] = g.getClipX();
        clipState[1] = g.getClipY();
        clipState[2] = g.getClipWidth();
        clipState[3] = g.getClipHeight();
        g.setClip(StoryScreen.LAYOUT_X, StoryScreen.LAYOUT_Y, StoryScreen.LAYOUT_WIDTH, StoryScreen.LAYOUT_HEIGHT);

        //
        // Paint text from bottom to top
        //
        boolean words = false;
        // A word is drawn when its top lies between one line height above the box and the box
        // bottom. The height of textImages[0] serves as the line height, so the first token must
        // be a word.
        for (int i = textImages.length - 1; i >= 0; i--)
            if (scrollY + textPositions[i][1] <= LAYOUT_Y + LAYOUT_HEIGHT
                    && scrollY + textPositions[i][1] >= LAYOUT_Y - textImages[0].getHeight()
                    && textPositions[i][0] >= 0) {
                g.drawImage(textImages[i], LAYOUT_X + textPositions[i][0], scrollY + textPositions[i][1],
                        Graphics.LEFT | Graphics.TOP);
                // words stays false only once every line has scrolled above the box, and that ends
                // the screen.
                words = true;
            }
        g.setClip(clipState[0], clipState[1], clipState[2], clipState[3]);
        g.drawImage(skipImage, 240, 320, Graphics.RIGHT | Graphics.BOTTOM);
        
        // The text moves one pixel per paint; with the 100 ms sleep in run, that is at most about
        // 10 pixels a second.
        scrollY--;
        
        //
        // All text painted, so end this screen
        //
        if (!words)
            finished = true;
    } // paint(Graphics)

    // ///////////////////////////////////////////////////////////////////////
    // Runnable implementation
    // ///////////////////////////////////////////////////////////////////////
    /**
     * Runs the game loop for this screen.
     */
    public final void run() {

        // This polls finished every 100 ms. The flag is set by key, pointer and paint callbacks.
        while (!finished) {
            repaint();
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }

        Display.getDisplay(midlet).setCurrent(previousDisplayable);
    } // run()

    private final static byte CENTRE = 1;
    private final static byte RIGHT = 2;
    private final static byte JUSTIFY = 3;

    /**
     * The text box spans x 20..220 and y 190..300 of the design area. Its 200-pixel width matches
     * the wrap width used in layoutText.
     */
    private final static int LAYOUT_X = 20;
    private final static int LAYOUT_Y = 190;
    private final static int LAYOUT_WIDTH = 200;
    private final static int LAYOUT_HEIGHT = 110;
} // class StoryScreen
