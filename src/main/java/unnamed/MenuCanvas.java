package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import com.rennolix.jbf.ActionMessage;
import com.rennolix.jbf.GameManager;

public final class MenuCanvas extends Canvas implements Runnable {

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
    // Variables to hold images and menu items
    // ///////////////////////////////////////////////////////////////////////
    /**
     * Array of menu items to display on this menu.
     */
    private final RaceInfo[] menuItems;

    /**
     * The images for rendering the menu items.
     */
    private final Image[] itemImages;

    /**
     * The images for rendering the menu labels.
     */
    private final Image[] labelImages;

    /**
     * The background image to paint on this screen.
     */
    private final Image backgroundImage;

    // ///////////////////////////////////////////////////////////////////////
    // Control variables
    // ///////////////////////////////////////////////////////////////////////
    /**
     * Whether this screen is finished.
     */
    private volatile boolean finished = false;

    /**
     * The index of the currently selected menu-item.
     */
    private int selectedIndex;

    /**
     * Integer to hold temporary information on the colour with which to paint
     * selected menu-item borders.
     */
    private int pulse;

    /**
     * Whether selected menu-item border colours are currently increasing their
     * brightness.
     */
    private boolean pulseUp;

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
     */
    public MenuCanvas(MIDlet midlet) {

        this.midlet = midlet;
        selectedIndex = 0;
        pulse = 0;
        pulseUp = true;

        // This is captured before start makes this canvas current, so run can return to it.
        previousDisplayable = Display.getDisplay(midlet).getCurrent();

        // This must come before getWidth and getHeight so the sizes cover the full screen.
        setFullScreenMode(true);

        screenWidth = getWidth();
        screenHeight = getHeight();
        // The offsets go negative on smaller screens and the layout is cropped. For example,
        // 176x208 gives -32 and -56.
        offsetX = (screenWidth - 240) / 2;
        offsetY = (screenHeight - 320) / 2;

        menuItems = new RaceInfo[GameDataLoader.getInstance().getRaces().size()];
        GameDataLoader.getInstance().getRaces().copyInto(menuItems);
        itemImages = new Image[menuItems.length];
        labelImages = new Image[menuItems.length];
        for (int i = 0; i < menuItems.length; i++) {
            itemImages[i] = ImageCache.getInstance().loadImage(menuItems[i].getImage());
            labelImages[i] = GameManager.getInstance().renderText(menuItems[i].getName(), "heinz");
        }

        backgroundImage = ImageCache.getInstance().loadImage("/res/image/framework/bg1.png");

        // Post message to clear current image and text list.
        GameManager.getInstance().post(new ActionMessage(this, "clearti"));
        GameManager.getInstance().clearLoadedFonts();
        ImageCache.getInstance().clearCache();
    } // MenuCanvas(MIDlet)

    /**
     * Sets the displayable to return to when this screen is cancelled.
     * 
     * @param previousDisplayable the <code>Displayable</code> that was
     *            visible before this screen was shown.
     */
    public final void setPreviousDisplayable(Displayable previousDisplayable) {
        this.previousDisplayable = previousDisplayable;
    } // setPreviousDisplayable(Displayable)

    /**
     * @return The currently selected menu item.
     */
    public final RaceInfo getSelectedItem() {
        return menuItems[selectedIndex];
    } // getSelectedItem()

    // ///////////////////////////////////////////////////////////////////////
    // Lifetime methods
    // ///////////////////////////////////////////////////////////////////////
    /**
     * Shows this screen and starts its game loop thread.
     */
    public final void start() {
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
        // Codes are first mapped through PlatformKeys, so the values below are the mapped ones and
        // not raw key codes.
        switch (PlatformKeys.getInstance().mapKey(keyCode)) {
            // Keys that confirm the selection
            case -203:
            case 205:
            case 225:
                finished = true;
                return;
            // Keys that move the selection up
            case 202:
            case 204:
            case 221:
            case 223:
                // Up wraps from the first item to the last.
                if (selectedIndex == 0) {
                    selectedIndex = menuItems.length - 1;
                }
                else {
                    selectedIndex--;
                }
                return;
            // Keys that move the selection down
            case 206:
            case 208:
            case 222:
            case 224:
                // Down wraps from the last item to the first.
                if (selectedIndex == (menuItems.length - 1)) {
                    selectedIndex = 0;
                }
                else {
                    selectedIndex++;
                }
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
        // Items are tested last to first, so the item painted on top wins where hit areas overlap.
        for (int i = menuItems.length - 1; i >= 0; i--) {
            // The hit area is half the image wide, because each item image holds two frames side
            // by side. It is centred on the item's position.
            if (x >= menuItems[i].getImageX() - itemImages[i].getWidth() / 4 && x < menuItems[i].getImageX() + itemImages[i].getWidth() / 4
                    && y >= menuItems[i].getImageY() - itemImages[i].getHeight() / 2 && y < menuItems[i].getImageY() + itemImages[i].getHeight() / 2) {
                selectedIndex = i;
                finished = true;
                return;
            }
        } // for i
    } // pointerPressed(int, int)

    // ///////////////////////////////////////////////////////////////////////
    // Paint methods
    // ///////////////////////////////////////////////////////////////////////
    /**
     * Paints this screen.
     * 
     * @param g the graphics object with which to paint this screen.
     */
    protected final void paint(Graphics g) {
        int image;

        //
        // Paint background.
        //
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // Without a background only the loading image is drawn. This happens even though every
        // item is ready.
        if (backgroundImage == null) {
            g.drawImage(ImageCache.getInstance().loadImage("/res/image/ingame/loading.png"), screenWidth / 2,
                    screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            return;
        }

        //
        // Paint screen
        //
        g.setClip(offsetX, offsetY, 240, 320);
        g.translate(offsetX, offsetY);
        g
                .drawImage(backgroundImage, 240 / 2, 320 / 2,
                        Graphics.VCENTER | Graphics.HCENTER);

        for (int i = 0; i < menuItems.length; i++) {
            // Draw the image
            image = i == selectedIndex ? 0 : itemImages[i].getWidth() / 2;
            g.drawRegion(itemImages[i], image, 0, itemImages[i].getWidth() / 2, itemImages[i].getHeight(),
                    javax.microedition.lcdui.game.Sprite.TRANS_NONE, menuItems[i].getImageX() - itemImages[i].getWidth() / 4, menuItems[i]
                            .getImageY()
                            - itemImages[i].getHeight() / 2, Graphics.LEFT | Graphics.TOP);

            // Draw the label
            g.drawImage(labelImages[i], menuItems[i].getImageX(), menuItems[i].getImageY() + itemImages[i].getHeight() / 2 + 10, Graphics.VCENTER
                    | Graphics.HCENTER);

            if (i == selectedIndex) {
                // The pulse changes once per paint, so its speed follows the repaint rate in run.
                // It goes 0, 50, ..., 250, then clamps at 255 and turns back.
                pulse += pulseUp ? 50 : -50;
                if (pulse >= 255) {
                    pulse = 255;
                    pulseUp = false;
                }
                else if (pulse <= 0) {
                    pulse = 0;
                    pulseUp = true;
                }
                // Green and blue both follow the pulse, so the border moves between red (0xFF0000)
                // at 0 and white (0xFFFFFF) at 255.
                g.setColor(0xFF0000 + (pulse << 8) + pulse);
                g.drawRect(menuItems[i].getImageX() - itemImages[i].getWidth() / 4 - 10, menuItems[i].getImageY() - itemImages[i].getHeight() / 2 - 5,
                        itemImages[i].getWidth() / 2 + 20, itemImages[i].getHeight() + labelImages[i].getHeight() + 10);
            }
        }

    } // paint(Graphics)

    // ///////////////////////////////////////////////////////////////////////
    // Runnable implementation
    // ///////////////////////////////////////////////////////////////////////
    /**
     * Runs the game loop for this screen.
     */
    public final void run() {

        // finished is volatile because key and pointer events set it on another thread while this
        // loop reads it.
        while (!finished) {
            repaint();
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }

        // The previous screen is restored only once the loop ends, so awaitFinish returns after
        // the switch back has been requested.
        Display.getDisplay(midlet).setCurrent(previousDisplayable);
    } // run()
} // class MenuCanvas
