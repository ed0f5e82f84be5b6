package unnamed;

import java.util.Hashtable;

/**
 * This is the main Configuration class. It contains links and settings to the game engine, most of which comes from the
 * config.enc file in the jar file.
 */
public final class GameConfig {

  /** The base url. */
  private String baseUrl;

  /** The locale. */
  private String locale;

  /** The game id. */
  private String gameId;

  /** The jbf version. */
  private String jbfVersion;

  /** The core version. */
  private String coreVersion;

  /** The game version. */
  private String gameVersion;

  /** The fonts. */
  private Hashtable fonts = new Hashtable();

  /** The loaded fonts. */
  private Hashtable loadedFonts = new Hashtable();

  /**
   * Instantiates a new game config.
   * 
   * @param baseUrl the base url
   * @param locale the locale
   */
  public GameConfig(String baseUrl, String locale) {
    this.baseUrl = baseUrl;
    this.locale = locale;
    this.loadConfig();
  }

  /**
   * Load config.
   */
  private void loadConfig() {
    String config = null;
    try {
      // Falls back to the jar root when the file is not found under /res.
      config = TextUtil.readResource("/res/config.enc");
    } catch (final Exception e) {
      try {
        config = TextUtil.readResource("/config.enc");
      } catch (final Exception e1) {
        e1.printStackTrace();
      }
    }

    this.gameId = Camera.getTagText(config, "game_id");
    Camera.getTagText(config, "resolution");
    this.jbfVersion = Camera.getTagText(config, "jbf_version");
    this.coreVersion = Camera.getTagText(config, "core_version");
    this.gameVersion = Camera.getTagText(config, "game_version");

    String fontData;
    // Each pass parses the block up to the first closing font tag and then drops everything
    // through it; a later font with the same name replaces the earlier one.
    while (config.indexOf("</font>") != -1) {
      fontData = config
          .substring(config.indexOf("<font>"), config.indexOf("</font>") + "</font>".length());
      final ChunkHeader font = new ChunkHeader(this);
      font.name = Camera.getTagText(fontData, "name");
      font.type = Camera.getTagText(fontData, "type");
      font.id = Camera.getTagText(fontData, "png_file");
      font.value = Camera.getTagText(fontData, "index_file");
      this.fonts.put(font.name, font);
      config = config.substring(config.indexOf("</font>") + "</font>".length());
    }
  }

  /**
   * Load font.
   * 
   * @param name the name
   */
  private void loadFont(String name) {
    final ChunkHeader resourceData = (ChunkHeader) this.fonts.get(name);
    if (resourceData == null) {
      throw new NullPointerException("Font doesn't exits.");
    }
    // A HEX type, in any letter case, builds a BitmapFont; every other type builds a SpriteSheet.
    // id holds the png file and value the index file.
    if (resourceData.type.equalsIgnoreCase("HEX")) {
      this.loadedFonts.put(name,
              new BitmapFont(resourceData.id, resourceData.value));
    } else {
      this.loadedFonts.put(name,
              new SpriteSheet(resourceData.id, resourceData.value));
    }
  }

  /**
   * Gets the base url.
   * 
   * @return the base url
   */
  public final String getBaseUrl() {
    return this.baseUrl;
  }

  /**
   * Gets the locale.
   * 
   * @return the locale
   */
  public final String getLocale() {
    return this.locale;
  }

  /**
   * Gets the game id.
   * 
   * @return the game id
   */
  public final String getGameId() {
    return this.gameId;
  }

  /**
   * Gets the core version.
   * 
   * @return the core version
   */
  public final String getCoreVersion() {
    return this.coreVersion;
  }

  /**
   * Gets the game version.
   * 
   * @return the game version
   */
  public final String getGameVersion() {
    return this.gameVersion;
  }

  /**
   * Gets the jbf version.
   * 
   * @return the jbf version
   */
  public final String getJbfVersion() {
    return this.jbfVersion;
  }

  /**
   * Gets the font.
   * 
   * @param font the font
   * @return the font
   */
  public final ImageLoader getFont(String font) {
    // Fonts are built on first request and cached. An unknown name falls back to whichever entry
    // the Hashtable enumerates first, cached under that entry's name, so at least one font must be
    // configured.
    if (!this.loadedFonts.containsKey(font)) {
      try {
        this.loadFont(font);
      } catch (final NullPointerException e) {
        font = ((ChunkHeader) this.fonts.elements().nextElement()).name;
        this.loadFont(font);
      }
    }
    return (ImageLoader) this.loadedFonts.get(font);
  }

  public final void clearLoadedFonts() {
    // The next getFont call rebuilds any font it needs.
    this.loadedFonts.clear();
  }
}
