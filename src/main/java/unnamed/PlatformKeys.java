/*
 * Works out which handset family the device belongs to and the raw codes of its soft, menu, clear
 * and extra keys, then translates raw key codes into one fixed set of values. A single shared
 * instance holds the results, and init must be given the Canvas before getPlatform or mapKey,
 * which throw RuntimeException until then. init detects the platform first because every key probe
 * branches on that string, and a probe that finds nothing mostly yields 0. Detection tries the
 * microedition.platform property, then vendor class names, then key names, and falls back to NA.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class PlatformKeys {

	private final static PlatformKeys instance = new PlatformKeys();

	/**
	 * One of nokia, SE, blackberry, samsung, motorola, siemens, LG or NA, set by init.
	 */
	private String platform;
	private int leftSoftKey, rightSoftKey, menuKey, clearKey, extraKey;
	private Canvas canvas;

	private PlatformKeys() {
	}

	public final void init(Canvas canvas1) {
		this.canvas = canvas1;
		platform = detectPlatform();
		leftSoftKey = detectLeftSoftKey();
		rightSoftKey = detectRightSoftKey();
		menuKey = detectMenuKey();
		clearKey = detectClearKey();
		extraKey = detectExtraKey();
	}

	private String detectPlatform() {
		try {
			// If the property is missing, the failed call on null is caught below and detection
			// moves on to the class probes.
			String p = System.getProperty("microedition.platform");
			if (p.indexOf("Nokia") != -1) {
				return "nokia";
			} else if (p.indexOf("SonyEricsson") != -1) {
				return "SE";
			} else if (p.indexOf("RIM") != -1 || p.toLowerCase().indexOf("blackberry") != -1) {
				return "blackberry";
			}
		} catch (Throwable ex) {
		}

		try {
			// Class.forName throws when the class is absent, so each probe either returns a
			// platform or falls through to the next.
			Class.forName("com.samsung.util.Vibration");
			return "samsung";
		} catch (Throwable ex3) {
		}
		try {
			Class.forName("com.motorola.multimedia.Vibrator");
			return "motorola";
		} catch (Throwable ex4) {
		}
		try // try classes that exist on Motorola phones
		{
			Class.forName("com.motorola.graphics.j3d.Effect3D");
			return "motorola";
		} catch (Throwable ex5) {
		}
		try {
			Class.forName("com.motorola.multimedia.Lighting");
			return "motorola";
		} catch (Throwable ex6) {
		}
		try {
			Class.forName("com.motorola.multimedia.FunLight");
			return "motorola";
		} catch (Throwable ex7) {
		}

		try // detect Motorola using soft1 and soft2 keys
		{
			// getKeyName throws IllegalArgumentException for a code the device does not know.
			if (canvas.getKeyName(-21).toUpperCase().indexOf("SOFT") >= 0) {
				return "motorola";
			}
		} catch (Throwable ex8) {
			// the next key code is only tried when the previous one failed
			try {
				if (canvas.getKeyName(21).toUpperCase().indexOf("SOFT") >= 0) {
					return "motorola";
				}
			} catch (Throwable ex9) {
				try {
					if (canvas.getKeyName(-20).toUpperCase().indexOf("SOFT") >= 0) {
						return "motorola";
					}
				} catch (Throwable ex0) {
				}
			}
		}
		try {
			Class.forName("com.siemens.mp.io.File");
			return "siemens";
		} catch (Throwable ex5) {
		}

		try {
			Class.forName("mmpp.media.MediaPlayer");
			return "LG";
		} catch (Throwable ex6) {
		}
		try {
			Class.forName("mmpp.phone.Phone");
			return "LG";
		} catch (Throwable ex7) {
		}
		try {
			Class.forName("mmpp.lang.MathFP");
			return "LG";
		} catch (Throwable ex8) {
		}
		try {
			Class.forName("mmpp.media.BackLight");
			return "LG";
		} catch (Throwable ex9) {
		}

		return "NA";

	}

	private int detectLeftSoftKey() {
		try {
			if (platform.equals("motorola")) {
				// A code the device rejects leaves its name empty, and an empty name never
				// matches.
				String k1 = "", k2 = "", k3 = "";
				try {
					k1 = canvas.getKeyName(-21).toUpperCase();
				} catch (IllegalArgumentException ex) {
				}
				try {
					k2 = canvas.getKeyName(21).toUpperCase();
				} catch (IllegalArgumentException ex1) {
				}
				try {
					k3 = canvas.getKeyName(-20).toUpperCase();
				} catch (IllegalArgumentException ex2) {
				}
				// Names holding 1 win over names holding LEFT, and within each rule the codes are
				// tried in the order -21, 21, -20.
				if (k1.indexOf("SOFT") >= 0 && k1.indexOf("1") >= 0) {
					return -21;
				} else if (k2.indexOf("SOFT") >= 0 && k2.indexOf("1") >= 0) {
					return 21;
				} else if (k3.indexOf("SOFT") >= 0 && k3.indexOf("1") >= 0) {
					return -20;
				} else if (k1.indexOf("SOFT") >= 0 && k1.indexOf("LEFT") >= 0) {
					return -21;
				} else if (k2.indexOf("SOFT") >= 0 && k2.indexOf("LEFT") >= 0) {
					return 21;
				} else if (k3.indexOf("SOFT") >= 0 && k3.indexOf("LEFT") >= 0) {
					return -20;
				} else {
					return 0;
				}
			}
			if (platform.equals("nokia")) {
				return -6;
			}
			if (platform.equals("samsung")) {
				return -6;
			}
			// Only code -1 is probed; it is accepted when its name has SOFT together with 1 or
			// LEFT.
			if (platform.equals("siemens")) {
				int code = -1;
				String name = canvas.getKeyName(code).toUpperCase();
				if (name.indexOf("SOFT") >= 0) {
					if (name.indexOf("1") >= 0) {
						return code;
					}
					if (name.indexOf("LEFT") >= 0) {
						return code;
					}
				}
				return 0;
			}

			if (platform.equals("SE")) {
				return -6;
			}
			if (platform.equals("blackberry")) {
				return 113;
			}

			if (platform.equals("NA")) {//check for as many soft1 key codes as possible
				// Scans -125 to 125, skipping 0, and returns the first code whose name has SOFT
				// with 1 or LEFT, so a negative code is found before a positive one; codes that
				// throw are skipped.
				for (int code2 = -125; code2 <= 125; code2++) {
					if (code2 == 0) {
						code2++;
					}
					try {
						String name = canvas.getKeyName(code2).toUpperCase();
						if (name.indexOf("SOFT") >= 0) {
							if (name.indexOf("1") >= 0) {
								return code2;
							}
							if (name.indexOf("LEFT") >= 0) {
								return code2;
							}
						}
					} catch (Exception e) {
					}
				}
				return 0;
			}

			return 0;

		} catch (Throwable ex) {
			// Any other failure, such as a null key name, yields 0.
			return 0;
		}
	}

	private int detectRightSoftKey() {
		try {

			if (platform.equals("motorola")) {
				String k1 = "", k2 = "", k3 = "";
				try {
					k1 = canvas.getKeyName(21).toUpperCase();
				} catch (IllegalArgumentException ex) {
				}
				try {
					k2 = canvas.getKeyName(-22).toUpperCase();
				} catch (IllegalArgumentException ex1) {
				}
				try {
					k3 = canvas.getKeyName(22).toUpperCase();
				} catch (IllegalArgumentException ex2) {
				}
				// Names holding 2 are checked before names holding RIGHT, and 0 is returned when
				// none match.
				if (k2.indexOf("SOFT") >= 0 && k2.indexOf("2") >= 0) {
					return -22;
				} else if (k1.indexOf("SOFT") >= 0 && k1.indexOf("2") >= 0) {
					return -22;
				} else if (k3.indexOf("SOFT") >= 0 && k3.indexOf("2") >= 0) {
					return 22;
				} else if (k2.indexOf("SOFT") >= 0 && k2.indexOf("RIGHT") >= 0) {
					return -21;
				} else if (k1.indexOf("SOFT") >= 0 && k1.indexOf("RIGHT") >= 0) {
					return 22;
				} else if (k3.indexOf("SOFT") >= 0 && k3.indexOf("RIGHT") >= 0) {
					return -22;
				} else {
					return 0;
				}
			}
			if (platform.equals("nokia")) {
				return -7;
			}
			if (platform.equals("samsung")) {
				return -7;
			}
			// Only code -4 is probed; it is accepted when its name has SOFT with 4 or RIGHT.
			if (platform.equals("siemens")) {
				int code = -4;
				String name = canvas.getKeyName(code).toUpperCase();
				if (name.indexOf("SOFT") >= 0) {
					if (name.indexOf("4") >= 0) {
						return code;
					}
					if (name.indexOf("RIGHT") >= 0) {
						return code;
					}
				}
				return 0;
			}

			if (platform.equals("SE")) {
				return -7;
			}
			if (platform.equals("blackberry")) {
				return 112;
			}
			if (platform.equals("NA")) {//check for as many soft2 key codes as possible
				// Same scan as for the left key, accepting SOFT together with 2, 4 or RIGHT.
				for (int code2 = -125; code2 <= 125; code2++) {
					if (code2 == 0) {
						code2++;
					}
					try {
						String name = canvas.getKeyName(code2).toUpperCase();
						if (name.indexOf("SOFT") >= 0) {
							if (name.indexOf("2") >= 0) {
								return code2;
							}
							if (name.indexOf("4") >= 0) {
								return code2;
							}
							if (name.indexOf("RIGHT") >= 0) {
								return code2;
							}
						}
					} catch (Exception e) {
					}
				}
				return 0;
			}

			return 0;

		} catch (Throwable ex) {
			return 0;
		}
	}

	private int detectMenuKey() {
		try {
			// A menu key is looked up only on Motorola at -23 and Nokia at -5, and kept only when
			// its name contains SOFT; SE and BlackBerry use fixed codes.
			if (platform.equals("motorola")) {
				if (canvas.getKeyName(-23).toUpperCase().indexOf("SOFT") >= 0) {
					return -23;
				}
				return 0;
			}
			if (platform.equals("nokia")) {
				String name = canvas.getKeyName(-5).toUpperCase();
				if (name.indexOf("SOFT") >= 0) {
					return -5;
				}
				return 0;
			}
			if (platform.equals("samsung")) {
				return 0;
			}

			if (platform.equals("siemens")) {
				return 0;
			}

			if (platform.equals("SE")) {
				return -10;
			}
			if (platform.equals("blackberry")) {
				return -8;
			}
			return 0;
		} catch (Throwable ex) {
			return 0;
		}
	}

	private int detectClearKey() {
		try {
			if (platform.equals("motorola")) {
				return 0;
			}
			// On Nokia and SE the result is -8 whatever name the device reports, while Samsung
			// gets -8 only when the name contains CLEAR.
			if (platform.equals("nokia")) {
				String name = canvas.getKeyName(-8).toUpperCase();
				if (name.indexOf("CLEAR") >= 0) {
					return -8;
				}
				return -8;
			}
			if (platform.equals("samsung")) {
				String name = canvas.getKeyName(-8).toUpperCase();
				if (name.indexOf("CLEAR") >= 0) {
					return -8;
				}
				return 0;
			}
			if (platform.equals("siemens")) {
				return 0;
			}
			if (platform.equals("SE")) {
				String name = canvas.getKeyName(-8).toUpperCase();
				if (name.indexOf("CLEAR") >= 0) {
					return -8;
				}
				name = canvas.getKeyName(-8).toUpperCase();
				if (name.indexOf("C") >= 0) {
					return -8;
				}
				return -8;
			}
			if (platform.equals("siemens")) {
				return 127;
			}
			return 0;
		} catch (Throwable ex) {
			// Unlike the other probes, a failure here yields -8 rather than 0.
			return -8;
		}
	}

	private int detectExtraKey() {
		try {
			// Only SE, with -11, and BlackBerry, with 8, get an extra key.
			if (platform.equals("motorola") || platform.equals("nokia") || platform.equals("samsung") || platform.equals("siemens")) {
				return 0;
			}
			if (platform.equals("SE")) {
				return -11;
			}
			if (platform.equals("blackberry")) {
				return 8;
			}
			return 0;
		} catch (Throwable ex) {
			return 0;
		}
	}

	public final String getPlatform() {
		if (canvas == null) {
			throw new RuntimeException("Canvas is not set");
		}

		return platform;
	}

	/**
	 * Maps a raw key code to a fixed value: digits 48 to 57 become 200 to 209 (53 gives 205), #
	 * gives 211, * gives 212, detected keys give negative values, game actions give 221 to 225,
	 * and anything else gives 254.
	 */
	public final int mapKey(int keyCode) {
		
		if (canvas == null) {
			throw new RuntimeException("Canvas is not set");
		}
		// #, * and 0-9
		switch (keyCode) {
			case 35:
				return 211;//#
			case 42:
				return 212;//*
			case 48:
				return 200;
			case 49:
				return 201;
			case 50:
				return 202;
			case 51:
				return 203;
			case 52:
				return 204;
			case 53:
				return 205;
			case 54:
				return 206;
			case 55:
				return 207;
			case 56:
				return 208;
			case 57:
				return 209;
		}

		// soft keys
		if (keyCode == leftSoftKey) {
			return -201;
		}
		// Detected keys are compared in the order left, right, clear, extra, menu, so when two
		// share a code the earlier one wins.
		if (keyCode == rightSoftKey) {
			return -202;
		}
		if (keyCode == clearKey) {
			return -204;
		}

		if (keyCode == extraKey) {
			return -205;
		}
		if (keyCode == menuKey) {
			return -203;
		}
		// -50 maps to -207 on every platform.
		if(keyCode ==-50){
			return -207;
		}
		//navigational directions
		try {
			// getGameAction throws IllegalArgumentException for an invalid code, and that case
			// also yields 254.
			int gameAction = canvas.getGameAction(keyCode);
			if (gameAction == Canvas.UP) {
				return 221;
			}
			if (gameAction == Canvas.DOWN) {
				return 222;
			}
			if (gameAction == Canvas.LEFT) {
				return 223;
			}
			if (gameAction == Canvas.RIGHT) {
				return 224;
			}
			if (gameAction == Canvas.FIRE) {
				return 225;
			}
		} catch (IllegalArgumentException ex) {
			return 254;
		}
		return 254;
	}

	/**
	 * Returns the one shared instance; init must be called on it before the key methods.
	 */
	public static PlatformKeys getInstance() {
		return instance;
	}
}
