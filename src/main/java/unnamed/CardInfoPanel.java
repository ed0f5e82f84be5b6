/*
 * Shows a sliding overlay panel with the stats of one selected card: a translucent background, an
 * optional icon cut from a sheet, and one pre-rendered text image per line. setCard turns a card
 * into text lines and an icon index. drawPanel is called every frame and moves panelY and
 * panelHeight 5 pixels toward open or closed, depending on visibility. setSize, setPosition and
 * resetPosition set the starting point of that animation. The single shared instance is reached
 * through getInstance.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.rennolix.jbf.GameManager;

public final class CardInfoPanel extends PositionedItem {
	private static final CardInfoPanel instance = new CardInfoPanel();

	private Image background;
	private Image iconSheet = null;

	private Vector lines;
	private int cardIndex, iconWidth, iconHeight;
	/**
	 * While true, setVisible2 calls are ignored, so the panel keeps whatever visibility it had.
	 */
	private boolean hidden;
	private int[] savedClip;

	/**
	 * Current top edge and height during the animation; they only match getY and getHeight2 once
	 * fully open.
	 */
	private int panelY = 0;
	private int panelHeight = 0;

	private CardInfoPanel() {
		hidden = false;
		setVisible2(false);
		lines = new Vector();
		savedClip = new int[4];
	}

	public static CardInfoPanel getInstance() {
		return instance;
	}

	public final boolean isHidden() {
		return hidden;
	}

	public final void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public final void setVisible2(boolean visible) {
		if (hidden) {
			return;
		}
		super.setVisible2(visible);
	}

	public final void resetPosition() {
		panelHeight = 0;
		// Collapses the panel to its bottom edge so the next visible frames grow it upward, e.g. y
		// 100 and height 40 start at panelY 140 with height 0.
		panelY = getY() + getHeight2();
	}

	public final void setSize(int w, int h) {
		super.setSize(w, h);
		// The panel counts as fully open after a resize, with no grow animation.
		panelHeight = h;
		final int[] pixels = new int[w * h];
		for (int i = 0; i < w * h; i++) {
			// ARGB with alpha 0x60 on black gives a partly transparent dark fill; the image is
			// rebuilt on every resize.
			pixels[i] = 0x60000000;
		}
		background = Image.createRGBImage(pixels, w, h, true);
	}

	public final void setPosition(int x, int y) {
		super.setPosition(x, y);
		panelY = y;
	}

	/**
	 * Set the image that has to be used to illustrate the currently selected
	 * card
	 */
	public final void setIconSheet(Image img, int iconCellWidth, int iconCellHeight) {
		iconSheet = img;
		iconWidth = iconCellWidth;
		iconHeight = iconCellHeight;
	}

	private void addLine(final String title) {
		if (title == null) {
			throw new NullPointerException();
		}
		final Image iLine = GameManager.getInstance().renderText(title, "10x10");

		lines.addElement(iLine);
	}

	/**
	 * Set the text to display on the panel
	 */
	public final void setCard(final PlayerUnit card) {
		if (card == null) {
			// Index 0 suppresses the icon in drawPanel, which needs cardIndex > 0.
			cardIndex = 0;
			lines.removeAllElements();
			return;
		}

		String context = null;
		String type;
		int damage = 0;
		byte targetMask = 0;
		// Hero is checked first, then a missing fire makes the card "Spy"; poison wins over freeze
		// when both are set. Hero and Spy cards show damage 0.
		if (card.getHero() != null) {
			type = "Hero";
			context = "Hero Damage: " + card.getHero().getDamage() + " Hit Delay: " + card.getHero().getDelay();
		} else if (card.getFire() == null) {
			type = "Spy";
		} else {
			damage = card.getFire().getDamage();
			targetMask = card.getFire().getTargetMask();
			if (card.getFire().getPoisonDamage() > 0) {
				type = "Poison";
				context = "[PSN] Damage: " + card.getFire().getPoisonDamage() + "   Delay: " + card.getFire().getPoisonDelay();
			} else if (card.getFire().getSlowFactor() > 0) {
				type = "Freeze";
				context = "[FRZ] Amount: " + card.getFire().getSlowFactor() + "   Duration: " + card.getFire().getSlowDuration();
			} else {
				type = "Normal";
			}
		}
		clear();
		// The big image index is 1-based: drawPanel takes cell (index - 1) of the sheet.
		setIndex(card.getBigImageIndex());

		addLine("Name: " + card.getName());
		addLine("Cost: " + card.getCost() + "   Range: " + card.getRange() + "   Damage: " + damage);
		addLine("Fires: " + Projectile.nameOf(targetMask) + "   Type: " + type);
		if (context != null) {
			addLine(context);
		}
	}

	private void setIndex(int ammo) {
		cardIndex = ammo;
	}

	private void clear() {
		lines.removeAllElements();
	}

	public final void drawPanel(final Graphics gc) {
		if (!isVisible()) {
			if (panelHeight <= 0) {
				return;
			} else {
				// Closing shrinks by 5 per frame until height reaches 0 or less, after which
				// nothing is drawn.
				panelHeight -= 5;
				panelY += 5;
			}
		} else {
			if (panelHeight < getHeight2()) {
				panelHeight += 5;
				panelY -= 5;
			} else {
				// Snaps to the exact size once growth reaches or passes it, so a height that is
				// not a multiple of 5 still ends exact.
				panelHeight = getHeight2();
				panelY = getY();
			}
		}

		gc.setColor(0);

		// The caller's clip is saved in an array reused on every frame and restored at the end, so
		// the panel leaves the Graphics clip unchanged.
		savedClip[0] = gc.getClipX();
		savedClip[1] = gc.getClipY();
		savedClip[2] = gc.getClipWidth();
		savedClip[3] = gc.getClipHeight();

		gc.setClip(getX(), panelY, getWidth2(), panelHeight);

		gc.drawImage(background, getX(), panelY, Graphics.LEFT | Graphics.TOP);

		if (iconSheet != null && cardIndex > 0) {
			// the icon may stick out above the panel
			final int hDiff = iconSheet.getHeight() - getHeight2();
			// With a 50 px sheet and a 40 px panel, hDiff is 10: the clip grows 10 px upward and
			// the icon bottoms out at the panel's bottom. With a 30 px sheet, hDiff is -10 and
			// hOver is 0, so the icon starts 10 px down.
			final int hOver = Math.max(0, hDiff);
			gc.setClip(getX(), panelY - hOver, getWidth2(), panelHeight + hOver);
			gc.drawRegion(iconSheet, (cardIndex - 1) * iconWidth, 0, iconWidth, iconHeight, 0, getX(), panelY - hDiff, Graphics.LEFT | Graphics.TOP);
		}

		int yDraw = panelY + 2;
		Image iLine;
		for (int i = 0; i < lines.size(); i++) {
			iLine = (Image) lines.elementAt(i);
			// Text starts iconWidth + 5 px from the left even when no icon is drawn. Each line
			// sits 1 px below the previous image.
			gc.drawImage(iLine, getX() + iconWidth + 5, yDraw, Graphics.LEFT | Graphics.TOP);
			yDraw = yDraw + iLine.getHeight() + 1;
		}

		gc.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
	}
}
