package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * Base class for unit types, holding the sprite image path and frame size.
 * The sprite is created lazily on first use.
 */
public abstract class UnitType extends GameObject {
    /**
     * The index in this array is the byte code of a classification, so getClassificationName and
     * parseClassification both depend on this order.
     */
    private static final String[] CLASSIFICATIONS = new String[] {"N/A", "Air", "Ground", "All"};

    private String imagePath;
    private int frameWidth;
    private int frameHeight;
    private Sprite sprite;

    /**
     * Creates a new unit.
     */
    public UnitType(String imagePath, int frameWidth, int frameHeight) {
        this.imagePath = imagePath;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    /**
     * @return the sprite of this unit type
     */
    protected Sprite getSprite() {
        if (sprite != null) {
            return sprite;
        }
        // Built on the first call and kept. Every later call returns this same Sprite, so frame
        // and position changes are shared by all users of this unit type.
        sprite = new Sprite(ImageCache.getInstance().loadImage(imagePath), frameWidth, frameHeight);
        return sprite;
    }

    /**
     * Gets the name of the specified classification.
     */
    public static String getClassificationName(byte classification) {
        // A code outside 0..3 throws ArrayIndexOutOfBoundsException.
        return CLASSIFICATIONS[classification];
    }

    /**
     * Parses classification of the unit from its string representation.
     */
    public static byte parseClassification(String classification) {
        // Matching ignores case. A string that matches no entry throws instead of returning a
        // default.
        for (int i = CLASSIFICATIONS.length - 1; i >= 0; --i) {
            if (CLASSIFICATIONS[i].equalsIgnoreCase(classification)) {
                return (byte)i;
            }
        }
        throw new RuntimeException("Classification could not be parsed.");
    }

    /**
     * Returns the image path used for the sprite of this unit type.
     */
    public final String getImagePath() {
        return imagePath;
    }
}
