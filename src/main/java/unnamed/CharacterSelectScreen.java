/*
 * Shows every race loaded by GameDataLoader as a half-width portrait with its rendered name, over
 * a background centred in a 176x220 layout, and lets the player cycle the choice with keys or pick
 * a race by tapping it. The constructor records the current displayable as the return screen,
 * copies the races and renders all images before the GameManager and ImageCache clearing calls.
 * start shows the canvas and launches run, which repaints every 100 ms until keyPressed or
 * pointerPressed sets finished and then restores the return screen. A caller can block in
 * waitForEnd and then read getSelected.
 */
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
 * Screen which allows the user to select a hero to play the next game with.
 */
public final class CharacterSelectScreen extends Canvas implements Runnable {
    private MIDlet midlet;
    private Displayable returnScreen;

    private Thread thread;
    /**
     * Written on the UI event thread by keyPressed or pointerPressed and polled by run on the
     * animation thread; volatile makes the change visible to the loop.
     */
    private volatile boolean finished = false;

    private final int width;
    private final int height;

    /**
     * Offsets centre the fixed 176x220 layout on the real screen; e.g. a 240x320 screen gives
     * offsetX 32 and offsetY 50, and a smaller screen gives negative offsets.
     */
    private final int offsetX;
    private final int offsetY;

    private final RaceInfo[] characters;
    /**
     * Each portrait holds two frames side by side: paint draws the left half for the selected race
     * and the right half for the others.
     */
    private final Image[] portraits;
    private final Image[] nameImages;

    private final Image background;
    /**
     * Index into characters, kept in 0..characters.length-1 by the wrapping in keyPressed and by
     * pointerPressed.
     */
    private int selected;

    /**
     * Green and blue level, 0..255, of the selection frame; it moves by 50 per paint in the
     * direction pulseUp gives.
     */
    private int pulse;
    private boolean pulseUp;

    public CharacterSelectScreen(MIDlet midlet) {
        this.midlet = midlet;

        this.selected = 0;
        this.pulse = 0;
        this.pulseUp = true;

        // Taken before this canvas is shown, so unless setReturnScreen replaces it, run goes back
        // to whatever was on display when the screen was built.
        this.returnScreen = Display.getDisplay(midlet).getCurrent();

        setFullScreenMode(true);

        width = getWidth();
        height = getHeight();
        offsetX = (width - 176) / 2;
        offsetY = (height - 220) / 2;

        // Copying into an array makes the indices of characters, portraits and nameImages line up.
        characters = new RaceInfo[GameDataLoader.getInstance().getRaces().size()];
        GameDataLoader.getInstance().getRaces().copyInto(characters);

        portraits = new Image[characters.length];
        nameImages = new Image[characters.length];

        for (int i = 0; i < characters.length; ++i) {
            portraits[i] = ImageCache.getInstance().loadImage(characters[i].getImage());
            nameImages[i] = GameManager.getInstance().renderText(characters[i].getName(), "15x15");
        }

        this.background = ImageCache.getInstance().loadImage("/res/image/framework/bg1.jpg");

        // These calls come only after every image this screen draws is held in its own fields.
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
     * Returns the selected hero.
     */
    public final RaceInfo getSelected() {
        return characters[selected];
    }

    /**
     * Shows this screen and starts its animation thread.
     */
    public final void start() {
        // Must run before waitForEnd, which joins the thread created here.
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
            // Any of these action codes ends the screen with the current selection.
            case -203:
            case 205:
            case 225:
                finished = true;
                return;

            case 202:
            case 204:
            case 221:
            case 223:
                // Steps to the previous race, wrapping from the first to the last; e.g. with 4
                // races, 0 becomes 3.
                if (selected == 0) {
                    selected = characters.length - 1;
                } else {
                    --selected;
                }
                return;

            case 206:
            case 208:
            case 222:
            case 224:
                // Steps to the next race, wrapping from the last back to 0.
                if (selected == characters.length - 1) {
                    selected = 0;
                } else {
                    ++selected;
                }
                break;
        }
    }

    protected final void pointerPressed(int x, int y) {
        // Moves the tap into the 176x220 layout space that getImageX and getImageY use.
        x -= offsetX;
        y -= offsetY;
        // Each hit box matches the drawn half portrait: a quarter of the full image width on each
        // side of the race's image position and half its height above and below. Searching from
        // the last index lets later races win where boxes overlap, and a hit selects and finishes
        // at once.
        for (int i = characters.length - 1; i >= 0; --i) {
            if (x >= characters[i].getImageX() - portraits[i].getWidth() / 4
                    && x < characters[i].getImageX() + portraits[i].getWidth() / 4
                    && y >= characters[i].getImageY() - portraits[i].getHeight() / 2
                    && y < characters[i].getImageY() + portraits[i].getHeight() / 2) {
                selected = i;
                finished = true;
                return;
            }
        }
    }

    protected final void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);

        // Without a background only a loading image is drawn, centred on the whole screen.
        if (background == null) {
            g.drawImage(ImageCache.getInstance().loadImage("/res/image/ingame/loading.png"), width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
            return;
        }

        // From here all coordinates are in the 176x220 layout, clipped to it and shifted to the
        // screen centre.
        g.setClip(offsetX, offsetY, 176, 220);
        g.translate(offsetX, offsetY);
        g.drawImage(background, 88, 110, Graphics.HCENTER | Graphics.VCENTER);

        for (int i = 0; i < characters.length; ++i) {
            // sx picks the left half for the selected race and the right half otherwise; the
            // destination is moved left by a quarter width so the half image centres on the race
            // position.
            int sx = (i == selected) ? 0 : portraits[i].getWidth() / 2;
            g.drawRegion(portraits[i], sx, 0, portraits[i].getWidth() / 2, portraits[i].getHeight(), 0,
                    characters[i].getImageX() - portraits[i].getWidth() / 4, characters[i].getImageY() - portraits[i].getHeight() / 2, Graphics.TOP | Graphics.LEFT);

            g.drawImage(nameImages[i], characters[i].getImageX(),
                    characters[i].getImageY() + portraits[i].getHeight() / 2 + 10, Graphics.HCENTER | Graphics.VCENTER);

            if (i == selected) {
                // pulse advances once per paint, only inside the selected race's pass; from 0 it
                // goes 50, 100, ..., 250, then 300 is clamped to 255 and the direction flips.
                this.pulse += (pulseUp) ? 50 : -50;

                if (this.pulse >= 255) {
                    this.pulse = 255;
                    this.pulseUp = false;
                } else if (this.pulse <= 0) {
                    this.pulse = 0;
                    this.pulseUp = true;
                }

                // Red stays full while green and blue both equal pulse, so the frame swings
                // between 0xff0000 and 0xffffff.
                g.setColor(0xff0000 + (this.pulse << 8) + this.pulse);
                // The frame adds 10 px on each side of the half portrait and 5 px above it, and
                // reaches down past the name image.
                g.drawRect(characters[i].getImageX() - portraits[i].getWidth() / 4 - 10,
                        characters[i].getImageY() - portraits[i].getHeight() / 2 - 5, portraits[i].getWidth() / 2 + 20,
                        portraits[i].getHeight() + nameImages[i].getHeight() + 10);
            }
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

        // Runs on the animation thread once finished is set; after this waitForEnd returns.
        Display.getDisplay(midlet).setCurrent(this.returnScreen);
    }
}
