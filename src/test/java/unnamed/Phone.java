package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.rennolix.jbf.GameManager;
import com.rennolix.td.game.GameCanvas2;
import com.rennolix.td.game.GameSession;

/**
 * Test helper: the game started once per JVM in MicroEmulator's headless
 * phone (on the system class loader, so the tests share the game's
 * singletons), and keys pressed on its current screen.
 */
public final class Phone {
    /** MIDP key codes as the phone sends them. */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, KEY_3 = 51;

    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * This guards against a second Headless.main, because every test class calls start.
     */
    private static boolean started;

    /** Starts TDMidlet and answers the sound prompt with NO; returns when the main menu shows. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        // The system class loader lets the tests see the MIDlet's own singletons, and the game
        // runs on a 240x320 screen.
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "com.rennolix.td.game.TDMidlet"});
        await("sound prompt", () -> current() instanceof SoundPromptCanvas);
        key(KEY_3);
        await("main menu M0", () -> current() instanceof GameLoopCanvas
                && ((GameLoopCanvas) current()).getCurrentMenu() == GameManager.getInstance().getMenu("M0"));
    }

    /** From the main menu's Start Game through the race, story and map screens to the game board. */
    public static GameSession startGame() throws Exception {
        key(FIRE);
        // FIRE is pressed again on each poll, once per race, story or map screen. The session is
        // checked too, because the board canvas can be current before its session is set.
        await("the game board", () -> {
            key(FIRE);
            Thread.sleep(200);
            return current() instanceof GameCanvas2 && ((GameCanvas2) current()).getSession() != null;
        });
        return ((GameCanvas2) current()).getSession();
    }

    public static Displayable current() {
        // This is null until the MIDlet is running, so early conditions don't fail on it.
        return MIDletBridge.getCurrentMIDlet() == null ? null : Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** Presses a key; the phone hands it to the MIDlet on its own thread, so this waits a moment. */
    public static void key(int keyCode) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        Thread.sleep(150);
    }

    public static void await(String what, Condition condition) throws Exception {
        // It polls every 50 ms for up to 20 seconds; an exception from the condition ends the wait
        // at once.
        for (long end = System.currentTimeMillis() + 20000; !condition.holds(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
        }
    }
}
