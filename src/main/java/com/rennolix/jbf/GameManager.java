/*
 * A singleton that runs its own thread, which takes queued action messages in arrival order and
 * dispatches each on its first ':'-separated field. The messages load the configuration and menus,
 * switch menus, fill or empty image caches, start, resume or leave a game, open platform requests
 * and exit. Messages arrive through post(), while JBMIDlet.startApp calls handleEvent directly
 * before the menu canvas exists. The resourceCache tables are shared with getCachedImage and
 * renderText, which reload or render on demand, and menu item values are kept in step with
 * menuSettings.
 */
package com.rennolix.jbf;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameConfig;
import unnamed.MenuLoader;
import unnamed.MenuModel;
import unnamed.MidiPlayer;
import unnamed.ScoreSubmitter;
import unnamed.StringCycle;
import unnamed.TextUtil;
import unnamed.VersionChecker;

public final class GameManager implements Runnable {

	/** singleton instance. */
	private final static GameManager instance = new GameManager();

	/** game midlet. */
	protected JBMIDlet midlet;

	/** loaded menus. */
	private Hashtable menus = new Hashtable();

	/**
	 * a Hashtable of Hashtables, keyed by image kind, that holds loaded images.
	 */
	private Hashtable resourceCache = new Hashtable();

	/** keeps the event thread running. */
	private boolean running = true;
	/** message queue. */
	private Vector eventQueue = new Vector();

	/**
	 * Holds one entry per action-less menu item, keyed as "<menu name>-<item key>", restored when
	 * the menu is loaded and rewritten by saveMenuItem.
	 */
	public final SettingsStore menuSettings = new SettingsStore("MENU_SETTINGS");

	/**
	 * Holds "score:myname", which decides whether SUBMIT asks for a name first.
	 */
	public final SettingsStore gameSettings = new SettingsStore("GAME_SETTINGS");

	/** configuration file access. */
	private GameConfig config;

	/** menu operations flags. */
	private boolean menuLoaded = false;
	private boolean soundEnabled = false, showSoundDialog = false;

	/** path of the menu music. */
	private String musicPath;

	/**
	 * Creates game manager class and runs the thread.
	 * 
	 */
	private GameManager() {
		// Only these three kinds exist: "si" and "mi" map a resource path to a CachedImage, and
		// "ti" maps text plus font name to a rendered Image. getCachedImage returns null for any
		// other kind.
		resourceCache.put("si", new Hashtable());
		resourceCache.put("mi", new Hashtable());
		resourceCache.put("ti", new Hashtable());
		// The static instance is built when the class is first used, so the queue is being drained
		// from then on.
		Thread t = new Thread(this);
		t.start();
	}

	/**
	 * Singleton instance access.
	 */
	public final static GameManager getInstance() {
		return instance;
	}

	/**
	 * Queues an action message to be handled by the event thread.
	 */
	public final void post(ActionMessage m) {
		eventQueue.addElement(m);
	}

	/**
	 * Our message dispatcher.
	 * 
	 * @param m
	 */
	public final void handleEvent(ActionMessage m) {
		// The action is split on ':' so that args[0] picks the branch and args[1] carries its
		// argument; for "VN:M0", args[1] is "M0".
		System.gc();
		String[] args = TextUtil.split(m.getAction(), ':');
		try {
			if (args[0].equals("load_config_xml")) {
				config = new GameConfig(midlet.getAppProperty("p"), midlet
						.getAppProperty("u"));
			} else if (args[0].equals("load_menu_xml")) {
				MenuLoader ml = new MenuLoader(menus);
				showSoundDialog = ml.isShowSoundDialog();
				musicPath = ml.getMusicPath();
				Enumeration e = menus.keys();
				while (e.hasMoreElements()) {
					Object k = e.nextElement();
					MenuModel m2 = (MenuModel) menus.get(k);
					for (int i = 0; i < m2.getAllItems().size(); i++) {
						StringCycle t = (StringCycle) m2.getAllItems()
								.elementAt(i);
						// Only items with no action are treated as stored settings: a saved value
						// is selected, otherwise the current value becomes the default, and all of
						// them are saved once after the loop.
						if (t.getAction() == null) {
							String key = m2.getName() + "-" + t.getKey();
							String val = menuSettings.get(key);
							if (val == null) {
								menuSettings.putValue(key, t.current());
							} else {
								t.select(val);
							}
						}
					}
				}
				menuSettings.save();
				menuLoaded = true;
			} else if (args[0].equals("si") || args[0].equals("mi")) {
				String name = args[1];
				// A name that is already cached is not loaded twice; a new one is loaded right
				// away, e.g. "si:/res/intro.png" caches "/res/intro.png".
				Hashtable images = (Hashtable) resourceCache.get(args[0]);
				if (images.get(name) == null) {
					CachedImage ci = new CachedImage(name);
					images.put(name, ci);
					ci.load();
				}
			} else if (args[0].equals("clearti")) {
				((Hashtable) resourceCache.get("ti")).clear();
			} else if (args[0].equals("VN")) {
				midlet.menuCanvas.setMenu((MenuModel) menus.get(args[1]), null);
				// Clearing the text images is queued rather than done here, so it runs after this
				// message is finished.
				post(new ActionMessage(this, "clearti"));
				// play menu sound
				if (args[1].equals("M0")) {
					// Music is started only for menu "M0" and only if it is not already playing.
					if (!MidiPlayer.getInstance().isPlaying())
						MidiPlayer.getInstance().play();
				}
			} else if (args[0].equals("CHECK")) {
				MenuModel cm = (MenuModel) menus.get(args[1]);
				midlet.menuCanvas.setMenu(cm, "check:start");
				post(new ActionMessage(this, "clearti"));
				new VersionChecker(cm).start();
			} else if (args[0].equals("GO")) {
				if (args[1].equals("download"))
					midlet.platformRequest(VersionChecker.downloadUrl);
				else if (args[1].equals("related"))
					midlet.platformRequest(VersionChecker.relatedUrl);
				// After the platform request, the application exits through the queued "EG:".
				post(new ActionMessage(this, "EG:"));
			} else if (args[0].equals("MG")) {
				String url = new StringBuffer("http://games.example/?vj=").append(
						config.getJbfVersion()).append("&vc=").append(
						config.getCoreVersion()).append("&vg=").append(
						config.getGameVersion()).append("&id=").append(
						config.getGameId()).append("&p=").append(
						config.getBaseUrl()).append("&u=").append(
						config.getLocale()).toString();

				midlet.platformRequest(url);
				post(new ActionMessage(this, "EG:"));
			} else if (args[0].equals("TOP")) {
				MenuModel cm = (MenuModel) menus.get(args[1]);
				midlet.menuCanvas.setMenu(cm, "top:start");
				post(new ActionMessage(this, "clearti"));
			} else if (args[0].equals("SUBMIT")) {
				// check name locally
				String myname = gameSettings.get("score:myname");
				if (myname == null) {
					showNameEntry(midlet);
				} else {
					// submit score, then get the result
					new ScoreSubmitter(midlet.menuCanvas.getCurrentMenu())
					.start();
				}
				post(new ActionMessage(this, "clearti"));
			} else if (args[0].equals("RG")) {
				// Menus, fonts and images are released before reloadGame resumes the existing game
				// canvas. Unloaded CachedImage entries stay in their tables, so getCachedImage
				// loads them again on the next request.
				midlet.menuCanvas.paused = true;
				config.clearLoadedFonts();
				Hashtable imgs = (Hashtable) resourceCache.get("si");
				for (Enumeration e = imgs.elements(); e.hasMoreElements();) {
					((CachedImage) e.nextElement()).unload();
				}
				imgs = (Hashtable) resourceCache.get("mi");
				for (Enumeration e = imgs.elements(); e.hasMoreElements();) {
					((CachedImage) e.nextElement()).unload();
				}
				((Hashtable) resourceCache.get("ti")).clear();
				System.gc();
				try {
					Thread.sleep(500);
				} catch (Exception e) {
				}
				midlet.reloadGame(args[1]);
			} else if (args[0].equals("MM")) {
				// The main menu is set before the game canvas is stopped and dropped, and
				// onReturnToMenu runs while gameCanvas is still set.
				config.clearLoadedFonts();
				midlet.menuCanvas.setMenu((MenuModel) menus.get("M0"), null);
				midlet.gameCanvas.paused = true;
				midlet.onReturnToMenu();
				midlet.gameCanvas.running = false;
				midlet.gameCanvas = null;
				post(new ActionMessage(this, "clearti"));
				MidiPlayer.getInstance().play();
			} else if (args[0].equals("SG")) {
				// The music is released even when the guard returns; a paused menu canvas means a
				// game was already started, so a second SG changes nothing else.
				MidiPlayer.getInstance().release();
				if (midlet.menuCanvas.paused)
					return;

				midlet.menuCanvas.paused = true;
				config.clearLoadedFonts();
				// unload images
				Hashtable imgs = (Hashtable) resourceCache.get("si");
				for (Enumeration e = imgs.elements(); e.hasMoreElements();) {
					((CachedImage) e.nextElement()).unload();
				}
				imgs = (Hashtable) resourceCache.get("mi");
				for (Enumeration e = imgs.elements(); e.hasMoreElements();) {
					((CachedImage) e.nextElement()).unload();
				}
				((Hashtable) resourceCache.get("ti")).clear();
				System.gc();
				try {
					Thread.sleep(250);
				} catch (Exception e) {
				}
				// Unlike RG, this creates a new game canvas through initGame.
				midlet.startGame(args[1]);
			} else if (args[0].equals("EG")) {
				try {
					midlet.destroyApp(true);
				} catch (MIDletStateChangeException e) {
					e.printStackTrace();
				}
			} else if (args[0].equals("ED")) {
				// return to the main menu, then exit
				post(new ActionMessage(this, "MM:"));
				post(new ActionMessage(this, "EG:"));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns cached images from the hashtable.
	 * 
	 * @param key
	 */
	public final Image getCachedImage(String key) {
		// The key has the same "kind:name" form as the si/mi messages; an unknown kind or name
		// gives null.
		String[] args = TextUtil.split(key, ':');
		Hashtable images = (Hashtable) resourceCache.get(args[0]);
		if (images == null)
			return null;
		CachedImage ci = (CachedImage) images.get(args[1]);
		if (ci == null)
			return null;
		Image img = ci.getImage();
		// An image released by RG or SG is reloaded here, on first use.
		if (img == null) {
			ci.load();
			img = ci.getImage();
		}
		return img;
	}

	/**
	 * Returns a text rendered in a font from the hashtable, rendering it if missing.
	 * 
	 * @param text
	 * @param font
	 */
	public final Image renderText(String text, String font) {
		Hashtable tis = (Hashtable) resourceCache.get("ti");
		// For example, "Play" in font "f1" is cached under "Playf1" until the next "clearti".
		Image img = (Image) tis.get(text + font);
		if (img == null) {
			img = config.getFont(font).loadImage(text);
			tis.put(text + font, img);
		}
		return img;
	}

	public final void clearLoadedFonts() {
		config.clearLoadedFonts();
	}

	public final MenuModel getMenu(String key) {
		return (MenuModel) menus.get(key);
	}

	/**
	 * Processes queued action messages.
	 */
	public final void run() {
		while (running) {
			// Each message is removed before it is handled, so a message posted while handling
			// lands behind any already queued; the thread sleeps 100 ms only once the queue is
			// empty.
			while (eventQueue.size() > 0) {
				ActionMessage m = (ActionMessage) eventQueue.elementAt(0);
				eventQueue.removeElementAt(0);
				handleEvent(m);
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Saves a menu item to record store, to be loaded when re-launched.
	 * 
	 * @param menu
	 * @param t
	 * @param val
	 */
	public final void saveMenuItem(MenuModel menu, StringCycle t, String val) {
		// The key matches the one built in load_menu_xml, so the saved value is selected at the
		// next launch.
		String key = menu.getName() + "-" + t.getKey();
		menuSettings.setAndSave(key, val);
	}

	public final GameConfig getConfig() {
		return config;
	}

	/**
	 * Whether the menu definitions have been loaded.
	 */
	public final boolean isMenuLoaded() {
		return menuLoaded;
	}

	public final boolean isShowSoundDialog() {
		return showSoundDialog;
	}

	public final String getMusicPath() {
		return musicPath;
	}

	/**
	 * The name form replaces the current screen; its command listener saves the name and submits
	 * the score.
	 */
	private void showNameEntry(final JBMIDlet midlet) {
		final Form f = new Form("Enter your name");
		final TextField tf = new TextField("Name", "", 32, 0);
		f.append(tf);
		f.addCommand(new Command("SUBMIT", "Submit", Command.OK, 0));
		f.setCommandListener(new NameSubmitListener(midlet, tf));
		Display.getDisplay(midlet).setCurrent(f);
	}

	public final boolean isSoundEnabled() {
		return soundEnabled;
	}

	public final void setSoundEnabled(boolean b) {
		soundEnabled = b;
	}
}
