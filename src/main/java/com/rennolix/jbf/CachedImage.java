package com.rennolix.jbf;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Holds an image loaded from a resource path; the image can be unloaded and
 * loaded again.
 */
public final class CachedImage {
	/** path of this image. */
	private String path;
	/** builtin Image of this class. */
	private Image image;

	/**
	 * Creates a cached image, given the path.
	 * 
	 * @param s
	 */
	public CachedImage(String s) {
		path = s;
	}

	/**
	 * 
	 * @return The image of this class.
	 */
	public final Image getImage() {
		return image;
	}

	/**
	 * Loads the image from its path.
	 */
	public final void load() {
		try {
			// On IOException the previous image is kept, so getImage may still return null.
			image = Image.createImage(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Frees the memory of this instance.
	 */
	public final void unload() {
		// Dropping the reference lets the image be collected; getImage returns null until load
		// runs again.
		image = null;
	}
}
