package unnamed;

import com.rennolix.jbf.GameManager;

import java.util.Vector;

/**
 * This class is able to present menus.
 */
public final class MenuModel {

	private String name;
	private String status = "";
	private Vector entries = new Vector();

	// used for the rendering
	private int paddingTop = 5;
	private int paddingRight = 5;
	private int paddingBottom = 5;
	private int paddingLeft = 5;
	private int lineHeight = 50;	
	private String alignment = "left";
	/**
	 * allItems holds every parsed item. visibleItems is rebuilt from it by filterItems, and
	 * selectedIndex points into visibleItems.
	 */
	private Vector allItems = new Vector();

	private Vector visibleItems = new Vector();

	private int selectedIndex = 0;
	
	private String font;
	private String button;
	private String buttonSelected;
	

	/**
	 * Creates a new MenuModel object.
	 */
	public MenuModel(String name) {
		super();

		this.name = name;
	}


	/**
	 * Returns the name value.
	 */
	public final String getName() {
		return this.name;
	}


	/**
	 * Returns the status value.
	 */
	public final String getStatus() {
		return this.status;
	}


	/**
	 * Sets the status value.
	 */
	public final void setStatus(String statusNew) {
		this.status = statusNew;
	}


	/**
	 * Returns the entries value.
	 */
	public final Vector getEntries() {
		return this.entries;
	}


	/**
	 * Adds the new entry to the entries value.
	 */
	public final void addEntry(MenuBackground entry) {
		this.entries.addElement(entry);
	}


	/**
	 * Returns the paddingTop value.
	 */
	public final int getPaddingTop() {
		return this.paddingTop;
	}


	/**
	 * Sets the paddingTop value.
	 */
	public final void setPaddingTop(int paddingTopNew) {
		this.paddingTop = paddingTopNew;
	}


	/**
	 * Returns the paddingRight value.
	 */
	public final int getPaddingRight() {
		return this.paddingRight;
	}


	/**
	 * Sets the paddingRight value.
	 */
	public final void setPaddingRight(int paddingRightNew) {
		this.paddingRight = paddingRightNew;
	}


	/**
	 * Returns the paddingBottom value.
	 */
	public final int getPaddingBottom() {
		return this.paddingBottom;
	}


	/**
	 * Sets the paddingBottom value.
	 */
	public final void setPaddingBottom(int paddingBottomNew) {
		this.paddingBottom = paddingBottomNew;
	}


	/**
	 * Returns the paddingLeft value.
	 */
	public final int getPaddingLeft() {
		return this.paddingLeft;
	}


	/**
	 * Sets the paddingLeft value.
	 */
	public final void setPaddingLeft(int paddingLeftNew) {
		this.paddingLeft = paddingLeftNew;
	}


	/**
	 * Returns the lineHeight value.
	 */
	public final int getLineHeight() {
		return this.lineHeight;
	}


	/**
	 * Sets the lineHeight value.
	 */
	public final void setLineHeight(int lineHeightNew) {
		this.lineHeight = lineHeightNew;
	}


	/**
	 * Returns the alignment value.
	 */
	public final String getAlignment() {
		return this.alignment;
	}


	/**
	 * Sets the alignment value.
	 */
	public final void setAlignment(String alignmentNew) {
		this.alignment = alignmentNew;
	}


	/**
	 * Adds the specified item as an entry for this menu.
	 */
	public final void addItem(StringCycle item) {
		this.allItems.addElement(item);	
	}


	/**
	 * Returns all string cycle items.
	 */
	public final Vector getAllItems() {
		return this.allItems;
	}


	/**
	 * Returns the list of visible string cycle items.
	 */
	public final Vector getVisibleItems() {
		return this.visibleItems;
	}
	
	
	/**
	 * Filter all items
	 */
	 public final void filterItems(String action) {
		int i;
		StringCycle item;
		// Cleared on every call, so the list only reflects the latest action.
		visibleItems.removeAllElements();
		// A null action filters items by condition. A known action picks a fixed subset and
		// replaces the status text. An unknown action shows every item and keeps the status.
		if (action != null) {
			
			if (action.equals("check:start")) {
				// only add the version string
				for (i = 0; i < allItems.size(); i++) {
					item = (StringCycle)allItems.elementAt(i);
					// The "VN:M0" item is shown in every check and top-score state;
					// check:success:Y also shows "GO:download".
					if (item.getAction() != null && item.getAction().equals("VN:M0")) {
						visibleItems.addElement(item);
					}
				}

				status = VersionChecker.titleCheckStart;
			}
			else if (action.equals("check:success:A")) {
				for (i = 0; i < allItems.size(); i++) {
					item = (StringCycle)allItems.elementAt(i);
					visibleItems.addElement(item);
				}
				
				status = VersionChecker.titleCheckSuccessA;
			}
			else if (action.equals("check:success:Y")) {
				for (i = 0; i < allItems.size(); i++) {
					item = (StringCycle)allItems.elementAt(i);
					if (item.getAction() != null) {						
						if (item.getAction().equals("VN:M0") ||
							item.getAction().equals("GO:download")
						) {
							visibleItems.addElement(item);
						}
					}
				}
				
				status = VersionChecker.titleCheckSuccessY;
			}
			else if (action.equals("check:success:N")) {
				for (i = 0; i < allItems.size(); i++) {
					item = (StringCycle)allItems.elementAt(i);
					if (item.getAction() != null && item.getAction().equals("VN:M0")) {
						visibleItems.addElement(item);
					}
				}

				status = VersionChecker.titleCheckSuccessN;
			}
			else if (action.equals("check:error")) {
				// only add the version string
				for (i = 0; i < allItems.size(); i++) {
					item = (StringCycle)allItems.elementAt(i);
					if (item.getAction() != null && item.getAction().equals("VN:M0")) {
						visibleItems.addElement(item);
					}
				}

				status = VersionChecker.titleCheckError;
			}
			else if (action.equals("top:start")) {
				// add all items
				for (i = 0; i < allItems.size(); i++) {
					item = (StringCycle)allItems.elementAt(i);
					visibleItems.addElement(item);
				}

				// build the score text
				String values = ScoreSubmitter.titleScoreStart;
				String lastScore;
				String topScore;
				String currentScore;
			
				// Status is a ';'-separated text. With last 120, top 300, score:top1 300 and
				// score:top2 250 it reads "S;Y : 120;T : 300;;300;250", where S, Y and T are the
				// three configured titles.
				lastScore = GameManager.getInstance().gameSettings.get("score:mylast");
				topScore = GameManager.getInstance().gameSettings.get("score:mytop");				
				if (lastScore != null) {
					values += ";" + ScoreSubmitter.titleYourScore + " : " + lastScore;
				}
				if (topScore != null) {
					values += ";" + ScoreSubmitter.titleYourTopScore + " : " + topScore;
				}
				// push all top scores
				values = values + ";";
				// Only score:top1 to score:top10 are read. Missing keys are skipped and leave no
				// empty segment.
				for (i = 1; i <= 10; i++) {
					currentScore = GameManager.getInstance().gameSettings.get("score:top" + i);
					if (currentScore != null) {					
						values = values + ";" + currentScore;
					}
				}

				status = values;
			}
			else if (action.equals("top:error")) {
				// only add the version string
				for (i = 0; i < allItems.size(); i++) {
					item = (StringCycle)allItems.elementAt(i);
					if (item.getAction() != null && item.getAction().equals("VN:M0")) {
						visibleItems.addElement(item);
					}
				}

				status = ScoreSubmitter.titleScoreError;
			}
			else if (action.equals("top:success")) {
				// only add the version string
				for (i = 0; i < allItems.size(); i++) {
					item = (StringCycle)allItems.elementAt(i);
					if (item.getAction() != null && item.getAction().equals("VN:M0")) {
						visibleItems.addElement(item);
					}
				}

				// build the score text
				String values = ScoreSubmitter.titleScoreStart;
				String lastScore;
				String topScore;
				String currentScore;
			
				lastScore = GameManager.getInstance().gameSettings.get("score:mylast");
				topScore = GameManager.getInstance().gameSettings.get("score:mytop");				
				if (lastScore != null) {
					values += ";" + ScoreSubmitter.titleYourScore + " : " + lastScore;
				}
				if (topScore != null) {
					values += ";" + ScoreSubmitter.titleYourTopScore + " : " + topScore;
				}
				// push all top scores
				values = values + ";";
				for (i = 1; i <= 10; i++) {
					currentScore = GameManager.getInstance().gameSettings.get("score:top" + i);
					if (currentScore != null) {					
						values = values + ";" + currentScore;
					}
				}				

				status = values;
			}
			else {				
				// not handled return all elements...
				for (i = 0; i < allItems.size(); i++) {
					item = (StringCycle)allItems.elementAt(i);
					visibleItems.addElement(item);
				}
			}
		}
		else {
			// filter visible items
			for (i = 0; i < allItems.size(); i++) {
				item = (StringCycle)allItems.elementAt(i);
				// An item with a condition is shown only while a game setting of that name exists;
				// the setting's value is not checked.
				if (item.getCondition() == null ||
					// are we in this status?					
					GameManager.getInstance().gameSettings.get(item.getCondition()) != null
				) {
					visibleItems.addElement(item);
				}
			}
		}

		// for safety!
		if (selectedIndex > visibleItems.size() - 1) {
			selectedIndex = 0;
		}
	} // end filterItems


	/**
	 * Selects the next item in the visible items.
	 */
	public final int selectNext() {
		if (this.allItems.size() == 0) {
			return 0;
		}

		// Wraps around: with 3 visible items, moving next from index 2 gives 0.
		if (++this.selectedIndex > this.visibleItems.size() - 1) {
			this.selectedIndex = 0;
		}

		return this.selectedIndex;
	}


	/**
	 * Selects the previous item in the visible items.
	 */
	public final int selectPrevious() {
		if (this.allItems.size() == 0) {
			return 0;
		}

		// With 3 visible items, moving back from index 0 gives 2.
		if (--this.selectedIndex < 0) {
			this.selectedIndex = this.visibleItems.size() - 1;
		}

		return this.selectedIndex;
	}


	/**
	 * Returns the selected index.
	 */
	public final int getSelectedIndex() {
		return this.selectedIndex;
	}


	/**
	 * Gets the font of the menu texts.
	 */
	public final String getFont() {
		return font;
	}

	/**
	 * Sets the font of the menu texts.
	 */
	public final void setFont(String font) {
		this.font = font;
	}

	/**
	 * Gets the image key of a button.
	 */
	public final String getButton() {
		return button;
	}

	/**
	 * Sets the image key of a button.
	 */
	public final void setButton(String button) {
		this.button = button;
	}

	/**
	 * Gets the image key of the selected button.
	 */
	public final String getButtonSelected() {
		return buttonSelected;
	}

	/**
	 * Sets the image key of the selected button.
	 */
	public final void setButtonSelected(String buttonSelected) {
		this.buttonSelected = buttonSelected;
	}
	
	
	
} // end MenuModel
