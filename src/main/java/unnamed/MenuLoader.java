/*
 * Builds menu models from a tag-delimited text resource and stores them in the caller's hashtable.
 * The constructor reads the text, takes the optional sound settings, then parses four required
 * sections in order: main, pause, update and top score. Each node becomes a MenuModel with
 * backgrounds, button styles and StringCycle items. Each background path and button name is also
 * posted to the game manager as an ActionMessage. Node tags can also overwrite shared static
 * strings in VersionChecker and ScoreSubmitter, so later nodes override earlier ones.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.rennolix.jbf.ActionMessage;
import com.rennolix.jbf.GameManager;

public final class MenuLoader {
	private final Hashtable menus;
	private boolean showSoundDialog;
	private String musicPath;

	public MenuLoader(final Hashtable h) {
		this.menus = h;
		String text = null;
		// Tries the /res path first and falls back to the root path; if both fail, only a stack
		// trace is printed and text stays null.
		try {
			text = TextUtil.readResource("/res/menu.enc");
		} catch (final Exception e) {
			try {
				text = TextUtil.readResource("/menu.enc");
			} catch (final Exception e1) {
				e1.printStackTrace();
			}
		}
		try {
			// A missing opening tag makes indexOf return -1 and substring throw. The catch then
			// leaves showSoundDialog false and musicPath null. Only the exact text "true" enables
			// the dialog.
			final String sound = text.substring(text.indexOf("<sound>"), text.indexOf("</sound>") + "</sound>".length());
			showSoundDialog = Camera.getTagText(sound, "show_sound_dialog").equals("true");
			musicPath = Camera.getTagText(sound, "music_path");
		} catch (final StringIndexOutOfBoundsException e) {
			// <sound> tag absent
		}
		// These sections have no such catch, so each of the four sections must be present or the
		// constructor throws.
		parseNodes(text.substring(text.indexOf("<main_menu>"), text.indexOf("</main_menu>") + "</main_menu>".length()));
		parseNodes(text.substring(text.indexOf("<pause_menu>"), text.indexOf("</pause_menu>") + "</pause_menu>".length()));
		parseNodes(text.substring(text.indexOf("<update_menu>"), text.indexOf("</update_menu>") + "</update_menu>".length()));
		parseNodes(text.substring(text.indexOf("<top_score>"), text.indexOf("</top_score>") + "</top_score>".length()));
	}

	public final boolean isShowSoundDialog() {
		return showSoundDialog;
	}

	public final String getMusicPath() {
		return musicPath;
	}

	private void parseNodes(String nodes) {
		// Each pass cuts the first node up to its closing tag and then drops everything through
		// that closing tag. The loop stops when no closing tag is left, so trailing text without
		// one is ignored.
		while (nodes.indexOf("</node>") != -1) {
			final String node = nodes.substring(nodes.indexOf("<node>"), nodes.indexOf("</node>") + "</node>".length());
			final String id = Camera.getTagText(node, "id");
			final String title = Camera.getTagText(node, "title");
			// Tag used to set the gap between title and content area
			final int titlePadding = Camera.getTagInt(node, "title_padding");
			final int leftSpace = Camera.getTagInt(node, "left_space");
			final int rightSpace = Camera.getTagInt(node, "right_space");
			final int topSpace = Camera.getTagInt(node, "top_space");
			final int bottomSpace = Camera.getTagInt(node, "bottom_space");

			// Generic settings: alignment, font and button styles
			final String align = Camera.getTagText(node, "align");
			final String font = Camera.getTagText(node, "font");
			final String button = Camera.getTagText(node, "button");
			final String buttonSelected = Camera.getTagText(node, "button_selected");
			/**
			 * _BACKGROUNDS
			 */
			final MenuModel model = new MenuModel(id);
			// Every node needs a backgrounds block. Each background inside it is parsed in order
			// and consumed the same way as nodes.
			String backs = node.substring(node.indexOf("<backgrounds>"), node.indexOf("</backgrounds>") + "</backgrounds>".length());
			Vector elements = new Vector();
			while (backs.indexOf("</background>") != -1) {
				final String background = backs.substring(backs.indexOf("<background>"), backs.indexOf("</background>") + "</background>".length());
				final String path = Camera.getTagText(background, "path");
				final int x = Camera.getTagInt(background, "x");
				final int y = Camera.getTagInt(background, "y");
				final String alignh = Camera.getTagText(background, "alignh");
				final String alignv = Camera.getTagText(background, "alignv");
				final MenuBackground entry = new MenuBackground(path);
				entry.setX(x);
				entry.setY(y);
				// Only "left" and "right" are matched exactly; any other non-empty value centres
				// the entry, and an empty value leaves the entry's own default.
				if (!alignh.equals("")) {
					if (alignh.equals("left")) {
						entry.setAlignH(Graphics.LEFT);
					} else if (alignh.equals("right")) {
						entry.setAlignH(Graphics.RIGHT);
					} else {
						entry.setAlignH(Graphics.HCENTER);
					}
				}
				if (!alignv.equals("")) {
					if (alignv.equals("top")) {
						entry.setAlignV(Graphics.TOP);
					} else if (alignv.equals("bottom")) {
						entry.setAlignV(Graphics.BOTTOM);
					} else {
						entry.setAlignV(Graphics.VCENTER);
					}
				}
				elements.addElement(entry);
				backs = backs.substring(backs.indexOf("</background>") + "</background>".length());
			}
			// One ActionMessage per background path is posted before the entry is added, in
			// document order.
			for (int i = 0; i < elements.size(); i++) {
				MenuBackground entry = (MenuBackground) elements.elementAt(i);
				GameManager.getInstance().post(new ActionMessage(this, entry.getPath()));
				model.addEntry(entry);
			}
			model.setStatus(title);
			model.setLineHeight(titlePadding);
			model.setPaddingRight(leftSpace);
			model.setPaddingLeft(rightSpace);
			model.setPaddingTop(topSpace);
			model.setPaddingBottom(bottomSpace);
			model.setAlignment(align);
			model.setFont(font);
			model.setButton(button);
			model.setButtonSelected(buttonSelected);
			// Both button style names are posted, whatever their values.
			GameManager.getInstance().post(new ActionMessage(this, button));
			GameManager.getInstance().post(new ActionMessage(this, buttonSelected));
			/**
			 * _ELEMENTS
			 */
			elements = parseElements(node.substring(node.indexOf("<elements>"), node.indexOf("</elements>") + "</elements>".length()));
			for (int i = 0; i < elements.size(); i++) {
				final StringCycle item = (StringCycle) elements.elementAt(i);
				model.addItem(item);
			}
			/**
			 * _TITLE CHECK
			 */
			final String titleCheckStart = Camera.getTagText(node, "title_check_start");
			final String titleCheckSuccessA = Camera.getTagText(node, "title_check_success_a");
			final String titleCheckSuccessY = Camera.getTagText(node, "title_check_success_y");
			final String titleCheckSuccessN = Camera.getTagText(node, "title_check_success_n");
			final String titleCheckError = Camera.getTagText(node, "title_check_error");
			// Only non-empty tags overwrite the static strings, so a node without them keeps
			// values set by an earlier node or section.
			if (!titleCheckStart.equals("")) {
				VersionChecker.titleCheckStart = titleCheckStart;
			}
			if (!titleCheckSuccessA.equals("")) {
				VersionChecker.titleCheckSuccessA = titleCheckSuccessA;
			}
			if (!titleCheckSuccessY.equals("")) {
				VersionChecker.titleCheckSuccessY = titleCheckSuccessY;
			}
			if (!titleCheckSuccessN.equals("")) {
				VersionChecker.titleCheckSuccessN = titleCheckSuccessN;
			}
			if (!titleCheckError.equals("")) {
				VersionChecker.titleCheckError = titleCheckError;
			}
			/**
			 * _TOP SCORE
			 */
			final String titleScoreStart = Camera.getTagText(node, "title_score_start");
			final String titleYourScore = Camera.getTagText(node, "title_your_score");
			final String titleYourTopScore = Camera.getTagText(node, "title_your_top_score");
			final String titleTopScores = Camera.getTagText(node, "title_top_scores");
			final String titleScoreError = Camera.getTagText(node, "title_score_error");
			final String maxTop = Camera.getTagText(node, "max_top");
			if (!titleScoreStart.equals("")) {
				ScoreSubmitter.titleScoreStart = titleScoreStart;
			}
			if (!titleYourScore.equals("")) {
				ScoreSubmitter.titleYourScore = titleYourScore;
			}
			if (!titleYourTopScore.equals("")) {
				ScoreSubmitter.titleYourTopScore = titleYourTopScore;
			}
			if (!titleTopScores.equals("")) {
				;
			}
			if (!titleScoreError.equals("")) {
				ScoreSubmitter.titleScoreError = titleScoreError;
			}
			if (!maxTop.equals("")) {
				ScoreSubmitter.maxTop = maxTop;
			}
			// Stored under the model's name; a later node with the same name replaces the earlier
			// model.
			menus.put(model.getName(), model);
			// Advances past the node just handled; without this the loop would parse the same node
			// forever.
			nodes = nodes.substring(nodes.indexOf("</node>") + "</node>".length());
		}
	}

	private Vector parseElements(String elements) {
		final Vector v = new Vector();
		// Same consume-and-advance loop as parseNodes, applied to element blocks.
		while (elements.indexOf("</element>") != -1) {
			final String element = elements.substring(elements.indexOf("<element>"), elements.indexOf("</element>") + "</element>".length());
			v.addElement(parseElement(element));
			elements = elements.substring(elements.indexOf("</element>") + "</element>".length());
		}
		return v;
	}

	private static StringCycle parseElement(String element) {
		String text;
		final String action = Camera.getTagText(element, "action");
		final String title = Camera.getTagText(element, "title");
		/**
		 * _CONDITION
		 */
		final String condition = Camera.getTagText(element, "condition");
		/**
		 * _KEY
		 */
		final String key = Camera.getTagText(element, "key");
		/**
		 * _OPTIONS
		 */
		final String[] options = Camera.getAllTagTexts(element, "option");
		final StringCycle item = new StringCycle(title);
		/* action, or the non-editable action when none is given */
		if (!action.equals("")) {
			item.setAction(action);
		} else {
			if (!(text = Camera.getTagText(element, "action_noedit")).equals("")) {
				item.setAction(text);
			}
		}
		/* condition */
		if (!condition.equals("")) {
			item.setCondition(condition);
		}
		/* key */
		if (!key.equals("")) {
			item.setKey(key);
		}
		/* options */
		if (options.length > 0) {
			// Options are added in the order they appear, which fixes the cycling order of the
			// item.
			for (int i = 0; i < options.length; i++) {
				item.addItem(options[i]);
			}
		}
		return item;
	}
}
