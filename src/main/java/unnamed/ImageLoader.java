package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Wrapper interface for image loading implementations.
 */
public interface ImageLoader {

	/**
	 * Loads and returns the image at the given path if possible.
	 * 
	 * @param path the path to the image to load.
	 * 
	 * @return the image at the given path if possible;
	 *         null otherwise.
	 */
	public Image loadImage(String path);
} // ImageLoader
