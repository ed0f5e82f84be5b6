package unnamed;

import com.rennolix.jbf.GameManager;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Shows the map with the first pathCount path sections, revealing the newest one step by step,
 * until state becomes 2.
 */
public final class GameScreen extends Canvas implements Runnable {


	// members
	private byte state = 0; // 2 ends the screen, 1 blocks skipping
	
	private MIDlet midlet;
	private Displayable previousDisplayable;
	private Thread thread;


	private final Image mapImage;
	private final Image arrowImage;
	private final Image skipImage;

	private Image[] pathImages;

	
	private final int offsetX, offsetY;

	
	private int pathCount;

	
	private boolean animating; // true if the path is being animated
	private int clipProgress; // amount of path seen
	
	private int arrowPosition; // up down position of the arrow
	private boolean arrowDirection; // true if the arrow moves up
	

	/**
	 * Creates a new GameScreen object.
	 */
	public GameScreen(MIDlet midlet, int pathCount) {
		super();
		
		this.midlet = midlet;
		this.pathCount = pathCount;

		this.setFullScreenMode(true);		
		// Captured before start() makes this screen current, so by default run() returns to
		// whatever was showing at construction.
		this.previousDisplayable = Display.getDisplay(this.midlet).getCurrent();
		
			
		// load images
		this.mapImage = ImageCache.getInstance().loadImage("/res/image/ingame/map.png");
		this.arrowImage = ImageCache.getInstance().loadImage("/res/image/ingame/arrow.png");

		// load skip image
		this.skipImage = GameManager.getInstance().renderText("Skip", "heinz");

		this.arrowPosition = 0;
		this.arrowDirection = true;
		this.animating = false;
		
		// cache path images
		if (this.pathCount > 0) {
			// pathImages stays null when pathCount is 0. paint then never indexes it, because
			// limit is -1 and animating stays false.
			this.pathImages = new Image[this.pathCount];
			for (int i = this.pathCount - 1; i >= 0; i--) {
				this.pathImages[i] = ImageCache.getInstance().loadImage("/res/image/ingame/path-" + i + ".png");
			}
			// Only a positive count starts the reveal of the last section. With zero sections, the
			// arrow shows at once.
			this.animating = true;
		}

		// calculate starting positions
		this.offsetX = (this.getWidth() - 240) / 2;
		// Centres the fixed 240x320 layout. For example, a 360x640 screen gives offsets 60 and
		// 160.
		this.offsetY = (this.getHeight() - 320) / 2;

		// clear image cache
		ImageCache.getInstance().clearCache();
		
		// store configuration
		GameManager.getInstance().clearLoadedFonts();
	}



	// public methods
	/**
	 * Sets the new state.
	 */
	public final void setState(byte stateNew) {
		this.state = stateNew;
	}	

	
	
	/**
	 * Sets the displayable shown when this screen ends.
	 */
	public final void setPreviousDisplayable(Displayable previousDisplayableNew) {
		this.previousDisplayable = previousDisplayableNew;
	}	


	
	
	/**
	 * Show this displayable.
	 */
	public final void start() {
		Display.getDisplay(this.midlet).setCurrent(this);

		this.thread = new Thread(this);
		this.thread.start();

	}

	/**
	 * Wait until the thread is finished.
	 */
	public final void waitForThread() {
		try {
			// Blocks until run() has switched back to previousDisplayable. start() must have been
			// called first.
			this.thread.join();
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Draws the map, the paths, the arrow or the animated path, and the skip button.
	 */
	public final void paint(Graphics g) {
		// This clip is set before translate, so it is in screen coordinates. Every later clip and
		// draw is relative to the centred area.
		g.setClip(this.offsetX, this.offsetY, 240, 320);

		// calculate starting positions
		g.translate(this.offsetX, this.offsetY);

		// draw map over the black background
		g.drawImage(this.mapImage, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
		
		// While animating, the newest section is left out of this loop and drawn clipped below
		// instead.
		int limit;
		if (this.animating) {
			limit = this.pathCount - 2;
		}
		else {
			limit = this.pathCount - 1;
		}

		// draw sections as defined		
        for (int i = limit; i >= 0; i--) {
			// GameData.pathX and pathY need at least pathCount entries.
			g.drawImage(this.pathImages[i], GameData.pathX[i], GameData.pathY[i], Graphics.TOP | Graphics.LEFT);
        }

		if (!this.animating) {
			// draw arrow
			if (this.arrowPosition == 0 || this.arrowPosition == 6) {
				// paint itself advances the bobbing. Starting at 0 with direction true, the first
				// paint flips to counting up. The offset drawn then cycles 1..6..1 px above
				// arrowY.
				this.arrowDirection = !this.arrowDirection;				
			}
			
			// arrowX and arrowY are indexed by pathCount, so they need pathCount + 1 entries.
			g.drawImage(this.arrowImage, GameData.arrowX[this.pathCount], GameData.arrowY[this.pathCount] - (this.arrowDirection ? --this.arrowPosition : ++this.arrowPosition), Graphics.BOTTOM
                        | Graphics.HCENTER);			

		}
		else {
			// Reveal direction of the newest section: 0 left to right, 1 right to left, 2 top to
			// bottom, 3 bottom to top.
			switch (GameData.pathDirections[this.pathCount - 1]) {
				case 0:
					g.setClip(
						GameData.pathX[this.pathCount - 1],
						GameData.pathY[this.pathCount - 1],
						this.clipProgress,
						this.pathImages[this.pathCount - 1].getHeight()
					);

					// animating is cleared in the paint that shows the full width, so the next
					// paint draws this section with the others and shows the arrow.
					if (this.clipProgress >= this.pathImages[this.pathCount - 1].getWidth()) {
						this.animating = false;
					}

					break;

				case 1:
					// Anchored at the section's right edge, so the visible strip grows leftwards.
					g.setClip(
						GameData.pathX[this.pathCount - 1] + this.pathImages[this.pathCount - 1].getWidth() - this.clipProgress,
						GameData.pathY[this.pathCount - 1],
						this.clipProgress,
						this.pathImages[this.pathCount - 1].getHeight()
					);

					if (this.clipProgress >= this.pathImages[this.pathCount - 1].getWidth()) {
						this.animating = false;
					}

					break;

				case 2:
					g.setClip(
						GameData.pathX[this.pathCount - 1],
						GameData.pathY[this.pathCount - 1],
						this.pathImages[this.pathCount - 1].getWidth(),
						this.clipProgress
					);

					if (this.clipProgress >= this.pathImages[this.pathCount - 1].getHeight()) {
						this.animating = false;
					}

					break;

				case 3:
					g.setClip(
						GameData.pathX[this.pathCount - 1],
						GameData.pathY[this.pathCount - 1] + this.pathImages[this.pathCount - 1].getHeight() - this.clipProgress,
						this.pathImages[this.pathCount - 1].getWidth(),
						this.clipProgress
					);

					if (this.clipProgress >= this.pathImages[this.pathCount - 1].getHeight()) {
						this.animating = false;
					}

					break;
			}
			
			
			g.drawImage(this.pathImages[this.pathCount - 1], GameData.pathX[this.pathCount - 1], GameData.pathY[this.pathCount - 1], Graphics.TOP | Graphics.LEFT);
			// The reveal grows 2 px per paint. With run()'s 100 ms sleep, a 40 px section takes
			// about 20 paints, roughly 2 s.
			this.clipProgress+=2;
		}

		// draw skip button
		g.setClip(0, 0, 240, 320);
		// Bottom-right corner of the 240x320 area. pointerPressed tests the same corner.
		g.drawImage(this.skipImage, 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
		
	} // end paint
	
	
	
	
	/**
	 * Ends the screen when a skip key is pressed.
	 */
	protected final void keyPressed(int keyCode) {
		// handle events
		switch (PlatformKeys.getInstance().mapKey(keyCode)) {
			case -202:
			case 205:
			case 225:
				// State 1 blocks only key and pointer skips. setState(2) still ends the screen.
				if (this.state != 1) {
					this.state = 2;				
				}
				break;
		} // end switch

	} // end keyPressed
	
	
	
	
	/**
	 * Ends the screen when the skip button is touched.
	 */
	protected final void pointerPressed(int x, int y) {
		// Coordinates are made relative to the centred area. The hit zone reaches 20 px left of
		// and above the label. With a 40x15 label it needs x > 180 and y > 285.
		if (x - this.offsetX > 240 - this.skipImage.getWidth() - 20 && y - this.offsetY > 320 - this.skipImage.getHeight() - 20 && this.state != 1) {
			state = 2;				
		}
	}
	
	

	/**
	 * Repaints this screen until it ends, then shows the previous displayable.
	 */
	public final void run() {
		// main loop
		while (state != 2) {
			// paint
			this.repaint();

			// wait a bit
			try {
				// About 10 repaints per second. A change of state takes effect within one sleep.
				Thread.sleep(100);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}

		// Runs on the worker thread once state is 2. waitForThread returns after this.
		Display.getDisplay(this.midlet).setCurrent(this.previousDisplayable);

	}
	
	

} // end GameScreen
