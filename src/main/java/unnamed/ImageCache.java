/*
 * Loads images by resource path through one shared instance and keeps each loaded image in a
 * Hashtable keyed by that path, so repeated requests return the same Image object.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageCache {

    private static final ImageCache instance = new ImageCache();
    private Hashtable imageCache;

    private ImageCache() {
        this.imageCache = new Hashtable();
    }

    public static ImageCache getInstance() {
        return ImageCache.instance;
    }

    public final Image loadImage(String path) {
        if (this.imageCache.containsKey(path)) {
            return (Image)this.imageCache.get(path);
        }

        try {
            Image image = Image.createImage(path);
            this.imageCache.put(path, image);

            return image;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return null;
        }
    }

    public final void clearCache() {
        this.imageCache.clear();
    }
}
