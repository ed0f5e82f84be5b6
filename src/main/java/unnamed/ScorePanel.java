package unnamed;

import com.rennolix.jbf.GameManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScorePanel extends PositionedItem {
	
	private PlayerStats stats;
	private Image background;	
	private Image[] digitImages;
	
	// saves the clip rectangle
	private int [] clipBounds;
	
	/**
	 * Instantiates a new ScorePanel object.
	 */
	public ScorePanel(PlayerStats stats, Image background) {
		this.stats = stats;
		this.background = background;
		this.clipBounds = new int[ 4 ];

		setSize(
			this.background.getWidth(), 
			this.background.getHeight()
		);
		
		// load image tiles
		this.digitImages = new Image[10];
		for (int i = 0; i < 10; i++) {
			// The digits 0 to 9 are rendered once, so drawNumber can index images by digit value.
			this.digitImages[i] = GameManager.getInstance().renderText(Integer.toString(i), "10x10");
		}		
		
	} // end constructor
	
	
	
	private int drawNumber(Graphics g, int num, int rightX) {
		// A negative number is drawn as 0, since there is no image for '-'.
		if (num < 0) {
			num = 0;
		}
		
		// we need to print the character one by one
		final String text = Integer.toString(num);
		int size = text.length();
		int index;
		int finalWidth = rightX;
		
		// Digits are drawn right to left, anchored at their right edge. The return value is the x
		// left of the last digit, so calls can be chained. For "42" at 61 with 8-pixel digits, "2"
		// ends at 61, "4" at 53, and 45 is returned.
		for (int i = size - 1; i >=0; i--) {
			index = Integer.parseInt(text.substring(i, i + 1));
			g.drawImage(this.digitImages[index], finalWidth, getY() + 4, Graphics.TOP | Graphics.RIGHT);
			finalWidth -= digitImages[index].getWidth();
		}
				
		return finalWidth;
		
	} // end drawNumber
	
	
	
	
	/**
	 * Draw the panel
	 */
	public final void drawPanel(Graphics g) {
		// backup the old clip rectangle
		this.clipBounds[ 0 ] = g.getClipX();
		this.clipBounds[ 1 ] = g.getClipY();
		this.clipBounds[ 2 ] = g.getClipWidth();
		this.clipBounds[ 3 ] = g.getClipHeight();

		// used for clip
		g.setClip(getX(), getY(), getWidth2(), getHeight2());
				
		// Drawing is clipped to the panel. The caller's clip saved above is restored at the end.
		g.drawImage(background, this.getX(), this.getY(), Graphics.TOP | Graphics.LEFT);
		
		// first field is X
		drawNumber(g, stats.getMoney(), this.getX() + 61);

		// second field is Width
		drawNumber(g, stats.getScore(), this.getX() + 151);
		
		// third field is Y
		drawNumber(g, stats.getLives(), this.getX() + 110);
		
		// Without a level, no wave counter is drawn.
		if (stats.getLevel() != null) {
			// fourth field is frame index / frame size
			int right = this.getX() + 191;
			// Reads current/total: the total goes at the right, then '/', then the 1-based current
			// wave to its left.
			right = drawNumber(g, stats.getLevel().getWaves().length, right);
			// draw the '/'
			g.drawImage(GameManager.getInstance().renderText("/", "10x10"), right, this.getY() + 4, Graphics.TOP | Graphics.RIGHT);
			right = right - GameManager.getInstance().renderText("/", "10x10").getWidth();
			drawNumber(g, stats.getLevel().getCurrentWaveIndex() + 1, right);
		}
		
		// final field is Height
		drawNumber(g, stats.getCountdown(), this.getX() + 230);
		
         
		// restore the clip rectangle
		g.setClip(
			this.clipBounds[ 0 ], 
			this.clipBounds[ 1 ],
			this.clipBounds[ 2 ],
			this.clipBounds[ 3 ]
		);
	
	} // end drawPanel
	
	
} // end ScorePanel
