package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * Base class for values that are rendered with a sprite and that map
 * classification names to their numeric IDs.
 */
public abstract class Classification extends GameObject {

	// //////////////////////////////////////////////////////////////////////////
	// Constants
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * Array of classification names.
	 */
	private final static String[] CLASSIFICATION_NAMES = { "N/A", "Air",
			"Ground", "All" };

	// //////////////////////////////////////////////////////////////////////////
	// Variables
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * The path to the image to use for this classification.
	 */
	private String imagePath;
 
	/**
	 * The width of a frame of the image to use for this classification.
	 */
	private int frameWidth;

	/**
	 * The height of a frame of the image to use for this classification.
	 */
	private int frameHeight;

	/**
	 * The sprite used to render this classification.
	 */
	private Sprite sprite;

	// //////////////////////////////////////////////////////////////////////////
	// Constructors
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor of this class.
	 */
	public Classification(String imagePath, int frameWidth, int frameHeight) {
		this.imagePath = imagePath;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
	} // Classification()

	// //////////////////////////////////////////////////////////////////////////
	// Payload section
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * Loads (once) and returns the sprite used to render this classification.
	 * 
	 * @return the sprite used to render this classification.
	 */
	protected Sprite getSprite() {
		// Created once with the frame size given to the constructor. Later calls return the same
		// sprite.
		if (sprite != null) {
			return sprite;
		}

		sprite = new Sprite(
				ImageCache.getInstance().loadImage(imagePath), frameWidth,
				frameHeight);

		return sprite;
	} // getSprite()

	/**
	 * Static helper-method to access classification-names.
	 * 
	 * @param classification the classification to return the name of.
	 * 
	 * @return the name of the given classification.
	 */
	public static String nameOf(byte classification) {
		// Valid only for 0..3. Any other value, including negative bytes, throws
		// ArrayIndexOutOfBoundsException.
		return CLASSIFICATION_NAMES[classification];
	} // nameOf(byte)

	/**
	 * Static helper-method to translate names of classifications into their integer representation.
	 * 
	 * @param classificationName the name of the classification to get the numeric ID of.
	 * 
	 * @return the numeric value of the named classification.
	 */
	public static byte parse(String classificationName) {
		// The match ignores case. A null or unknown name matches nothing and throws
		// RuntimeException.
		for (int i = CLASSIFICATION_NAMES.length - 1; i >= 0; i--) {
			if (CLASSIFICATION_NAMES[i].equalsIgnoreCase(classificationName)) {
				return (byte) i;
			}
		}
		throw new RuntimeException("Classification could not be parsed.");
	} // parse(String)

	/**
	 * @return Returns <i>imagePath</i>.
	 */
	public final String getImagePath() {
		return imagePath;
	} // getImagePath()

} // class Classification
