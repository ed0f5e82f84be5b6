/*
 * Draws each widget on its own mutable image or LayerManager and then checks pixels, positions,
 * the clip or the chosen item. The pixels helper copies an image into an array row by row, so the
 * pixel at (x, y) sits at index y * width + x. The BeforeClass method starts the phone and loads
 * the game data, because the character screen reads its races from that data.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The widgets and screens drawn on the phone's screen, on the sizes and places their callers give. */
public class WidgetTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        GameDataLoader.getInstance().load();
    }

    private static int[] pixels(Image image) {
        final int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgb;
    }

    @Test
    public void aProgressBarFillsTheHeightItIsGiven() {
        final ProgressBar bar = new ProgressBar();
        bar.setSize(10, 6);
        bar.setPercent(100);
        final Image image = Image.createImage(10, 6);
        bar.paint(image.getGraphics());
        // Index 59 on a 10x6 image is x = 9, y = 5, the bottom-right pixel. A new mutable image
        // starts white, so a colour that is neither white nor black shows that the bar drew down
        // to that pixel.
        assertTrue("the gradient's last column reaches the bottom", (pixels(image)[59] & 0xffffff) != 0xffffff);
        assertTrue((pixels(image)[59] & 0xffffff) != 0);
        bar.setColor(0xff0000);
        bar.paint(image.getGraphics());
        // Index 4 * 10 + 5 = 45 is x = 5, y = 4, a pixel inside the bar once it is filled with the
        // new colour.
        assertEquals(0xff0000, pixels(image)[4 * 10 + 5] & 0xffffff);
    }

    @Test
    public void theViewAndTheStripKeepToTheSizesTheyAreGiven() {
        final Sprite target = new Sprite(Image.createImage(10, 10));
        target.setPosition(390, 0);
        final Camera camera = new Camera(new LayerManager(), 400, 300);
        camera.setViewSize(200, 300);
        camera.follow(0, target);
        // Many updates give a gradual follow time to settle; in a level 400 wide with a view 200
        // wide, the view can go no further right than 400 - 200 = 200.
        for (int i = 0; i < 100; i++) {
            camera.update();
        }
        assertEquals("the view stops at the level's right edge", 200, camera.viewX);

        final ItemStrip strip = ItemStrip.getInstance();
        strip.setScreenSize(176, 220);
        // A position far off the 176x220 screen is clamped so the strip's far edge lines up with
        // the screen's.
        strip.setPosition(1000, 1000);
        assertEquals(176 - strip.getWidth2(), strip.getX());
        assertEquals(220 - strip.getHeight2(), strip.getY());
    }

    @Test
    public void aDeathPuffGoesToTheLayerItIsGiven() {
        final LayerManager layers = new LayerManager();
        final Sprite[] board = new Sprite[5];
        // LayerManager.append adds each layer at the bottom, so appending in reverse leaves
        // board[0] last; the puff is expected at index 1, where none of the board sprites sit.
        for (int i = board.length - 1; i >= 0; i--) {
            layers.append(board[i] = new Sprite(Image.createImage(1, 1)));
        }
        new ParticleTrail(Image.createImage(1, 1), layers, 1, false).spawn(0, 0);
        for (int i = 0; i < board.length; i++) {
            assertFalse(board[i] == layers.getLayerAt(1));
        }
    }

    @Test
    public void aPanelWithOnlyAMessageGivesTheScreenBack() {
        final ChoicePanel panel = ChoicePanel.getInstance();
        panel.clearAll();
        panel.addMessage("PAUSED");
        panel.setDefaultSize(176, 220);
        panel.recenter(true);
        final Graphics g = Image.createImage(176, 220).getGraphics();
        panel.render(g);
        // After rendering a panel that holds only a message, the clip has to cover the whole
        // 176x220 image again.
        assertEquals(176, g.getClipWidth());
        assertEquals(220, g.getClipHeight());
    }

    @Test
    public void aTappedPortraitChoosesItsRace() {
        final CharacterSelectScreen screen = new CharacterSelectScreen(MIDletBridge.getCurrentMIDlet());
        final RaceInfo darkness = (RaceInfo) GameDataLoader.getInstance().getRaces().elementAt(1);
        // The screen centres a 176x220 layout inside its real size, so the tap lands at half the
        // size difference plus the race's portrait position.
        screen.pointerPressed((screen.getWidth() - 176) / 2 + darkness.getImageX(), (screen.getHeight() - 220) / 2 + darkness.getImageY());
        assertSame(darkness, screen.getSelected());
    }
}
