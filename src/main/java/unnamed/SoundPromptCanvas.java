/*
 * Shows a full-screen "enable sounds?" prompt and waits for a yes or no answer. The caller calls
 * start, then awaitThread, then getChoice. start shows the canvas and launches a thread that polls
 * every 250 ms until a key or touch sets the exit flag. The thread then detaches PlatformKeys and
 * brings back the screen that was current at construction. choice stays 0 unless yes is picked.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import com.rennolix.jbf.GameManager;

public final class SoundPromptCanvas extends Canvas implements Runnable {
	private MIDlet midlet;
	private Displayable previousScreen;
	private Thread thread;
	/**
	 * Volatile because key and pointer events set it on the event thread while run polls it on its
	 * own thread.
	 */
	private volatile boolean exitRequested = false;
	private byte choice;

	private final Image soundPrompt, yesImage, noImage;

	public SoundPromptCanvas(final MIDlet m) {
		this.midlet = m;
		// Captured at construction and restored by run once an answer is given.
		this.previousScreen = Display.getDisplay(midlet).getCurrent();
		setFullScreenMode(true);
		soundPrompt = GameManager.getInstance().renderText("ENABLE SOUNDS?", "10x10");
		PlatformKeys.getInstance().init(this);
		// Labels name the keys that keyPressed accepts on each platform kind PlatformKeys reports.
		if (PlatformKeys.getInstance().getPlatform().equals("blackberry")) {
			yesImage = GameManager.getInstance().renderText("YES (q)", "10x10");
			noImage = GameManager.getInstance().renderText("NO (p)", "10x10");
		} else {
			yesImage = GameManager.getInstance().renderText("YES (1)", "10x10");
			noImage = GameManager.getInstance().renderText("NO (3)", "10x10");
		}
	}

	/**
	 * Get the user's sound choice
	 * 
	 * @return 1 if the user chose to enable sounds, 0 otherwise
	 */
	public final byte getChoice() {
		return choice;
	}

	public final void start() {
		Display.getDisplay(midlet).setCurrent(this);
		thread = new Thread(this);
		thread.start();
	}

	public final void awaitThread() {
		try {
			// Blocks until run has restored the previous screen. start must have been called
			// first, or thread is null.
			thread.join();
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
	}

	protected final void keyPressed(final int kc) {
		// key codes as mapped by PlatformKeys
		switch (PlatformKeys.getInstance().mapKey(kc)) {
		// Mapped codes -202 and 203 answer no; other unlisted keys are ignored.
		case -202:
		case 203:
			choice = 0;
			exitRequested = true;
			break;
		// Mapped codes -201 and 201 answer yes.
		case -201:
		case 201:
			choice = 1;
			exitRequested = true;
			break;
		}
	}

	protected final void pointerPressed(final int x, final int y) {
		// (x, y) in bottom left corner
		if (x < 50 && y > getHeight()-50) {
			choice = 1;
			exitRequested = true;
			//(x, y) in bottom right corner
		} else if (x > getWidth()-50 && y > getHeight()-50) {
			choice = 0;
			exitRequested = true;
		}
	}

	protected final void paint(final Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(soundPrompt, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(yesImage, 0, getHeight(), Graphics.LEFT | Graphics.BOTTOM);
		g.drawImage(noImage, getWidth(), getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
	}

	public final void run() {
		// Polling means the screen switch can lag the answer by up to 250 ms.
		while (!exitRequested) {
			try {
				Thread.sleep(250);
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Detaches this canvas from PlatformKeys before switching back, so key mapping no longer
		// targets it.
		PlatformKeys.getInstance().init(null);
		Display.getDisplay(midlet).setCurrent(previousScreen);
	}
}
