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
        return instance;
    }

    // Returns the cached image, loading and caching it on first use; null if loading fails
    public final Image loadImage(String filename) {
        if (this.imageCache.containsKey(filename)) {
            return (Image)this.imageCache.get(filename);
        } else {
            try {
                Image image = Image.createImage(filename);
                this.imageCache.put(filename, image);
                return image;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public final void clearCache() {
        this.imageCache.clear();
    }
}
