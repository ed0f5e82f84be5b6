/*
 * Checks the state right after startup: the main menu M0 with its six items, a selection that
 * wraps, and pause and resume leaving the screen in place. It also checks the font's fallback
 * glyph, the two split helpers and how they treat separators, and decrypting a resource along with
 * the cipher's round trip.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.rennolix.jbf.GameManager;

/** The start: splash, sound prompt, main menu; and what reading the resources rests on. */
public class StartTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void startsIntoTheMainMenuAndAKeyMovesTheSelection() throws Exception {
        // Phone.start has left M0 current, and the other test classes in this JVM share that same
        // menu.
        final MenuModel menu = ((GameLoopCanvas) Phone.current()).getCurrentMenu();
        assertEquals("M0", menu.getName());
        assertEquals(6, menu.getVisibleItems().size());
        assertEquals(0, menu.getSelectedIndex());
        Phone.key(Phone.DOWN);
        assertEquals(1, menu.getSelectedIndex());
        Phone.key(Phone.UP);
        Phone.key(Phone.UP);
        assertEquals("wraps to the last item", 5, menu.getSelectedIndex());
        // This moves the selection back to item 0, so later tests that start from the main menu
        // find the first item selected.
        Phone.key(Phone.DOWN);
        assertEquals("td", GameManager.getInstance().getConfig().getGameId());
        assertEquals("an option with no values", "NA", new StringCycle("Sound").current());
    }

    @Test
    public void aPauseAndResumeInTheMenuKeepTheMenuRunning() throws Exception {
        final Displayable menu = Phone.current();
        // These call the lifecycle methods directly, as the phone's application manager would,
        // without any screen change in between.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        assertSame(menu, Phone.current());
    }

    @Test
    public void aCharacterTheFontLacksIsDrawnAsTheFallbackGlyph() {
        // é is expected to have the same width as ?, which means the heinz font draws its fallback
        // glyph for a character it lacks.
        assertEquals(GameManager.getInstance().renderText("?A?", "heinz").getWidth(),
                GameManager.getInstance().renderText("\u00e9A\u00e9", "heinz").getWidth());
    }

    @Test
    public void splitsOnEverySeparatorAndKeepsEmptyPieces() {
        assertArrayEquals(new String[] {"score", "top1", ""}, TextUtil.split("score:top1:", ':'));
        assertArrayEquals(new String[] {"no separator"}, TextUtil.split("no separator", ':'));
        assertArrayEquals(new String[] {"a", "b", "c"}, XteaCipher.split("a  b  c", "  "));
        assertArrayEquals(new String[] {"one"}, XteaCipher.split("one", " "));
        // The separator here is three characters long and the text has exactly one run of them,
        // which gives two pieces.
        assertArrayEquals(new String[] {"ab", "c"}, XteaCipher.split("ab   c", "   "));
    }

    @Test
    public void encryptedResourcesDecryptToTheirText() throws Exception {
        final String menu = TextUtil.readResource("/res/menu.enc");
        assertTrue(menu.startsWith("<menu>"));
        assertTrue(menu.trim().endsWith("</menu>"));
        final XteaCipher cipher = new XteaCipher(TextUtil.RESOURCE_KEY.getBytes());
        // These lengths sit around XTEA's 8-byte block: 7 is one short, 8 is exactly one block,
        // and 23 spans three blocks without filling the last.
        for (String text : new String[] {"1234567", "12345678", "a text of any length: 9"}) {
            assertEquals(text, new String(cipher.decrypt(cipher.encrypt(text.getBytes()))));
        }
    }
}
