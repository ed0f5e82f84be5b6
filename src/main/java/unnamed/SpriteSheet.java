package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads individual sprite frames from a single texture atlas image using a plain-text frame table.
 *
 * <p>The frame table format is one entry per line: {@code name:x:y:width:height:}.
 * Calling {@link #loadImage(String)} creates a sub-image from the atlas at the registered rect.
 */
public final class SpriteSheet implements ImageLoader {

    /** Maps frame name String to an int[4] of {x, y, width, height} in pixels. */
    private Hashtable frames = new Hashtable();

    /** The full atlas image loaded from {@code imagePath}. */
    private Image sheet;

    /**
     * Loads the frame table then the atlas image; prints any error to stderr.
     *
     * @param imagePath     classpath path to the PNG atlas
     * @param descriptorPath classpath path to the frame table text file
     */
    public SpriteSheet(String imagePath, String descriptorPath) {
        loadFrameTable(descriptorPath);
        try {
            // If this fails, sheet stays null while the frame table is already filled.
            sheet = Image.createImage(imagePath);
        } catch (IOException e) {
            IOException ioEx = e;
            e.printStackTrace();
        }
    }

    /**
     * Reads the frame descriptor file line by line.
     * Expected format per line: {@code name:x:y:width:height:} (newline-terminated).
     *
     * @param path classpath path to the descriptor file
     */
    private void loadFrameTable(String path) {
        StringBuffer sb = new StringBuffer();
        try {
            InputStream is = getClass().getResourceAsStream(path);
            byte[] buf = new byte[50000];
            int count;
            while ((count = is.read(buf)) != -1) {
                sb.append(new String(buf, 0, count));
            }
            is.close();
        } catch (Exception e) {
            Exception ex = e;
            e.printStackTrace();
        }

        // Trimming drops trailing blank lines, and the appended newline lets the last line parse
        // like the others; the loop ends once no newline remains.
        String descriptor = sb.toString().trim() + "\n"; // trailing newline simplifies parsing loop
        while (descriptor.indexOf('\n') != -1) {
            int nl = descriptor.indexOf('\n');
            String line = descriptor.substring(0, nl);
            descriptor = descriptor.substring(nl + 1);

            String tok;
            // Each line needs five colon-terminated fields, so an empty or short line throws here
            // or below and aborts construction.
            String name = line.substring(0, line.indexOf(':'));

            tok = line.substring(line.indexOf(':') + 1);
            // For "hero:0:32:16:16:" this gives x=0, y=32, width=16, height=16.
            int fx = Integer.parseInt(tok.substring(0, tok.indexOf(':')));

            String rem = tok.substring(tok.indexOf(':') + 1);
            int fy = Integer.parseInt(rem.substring(0, rem.indexOf(':')));

            tok = rem.substring(rem.indexOf(':') + 1);
            int fw = Integer.parseInt(tok.substring(0, tok.indexOf(':')));

            rem = tok.substring(tok.indexOf(':') + 1);
            // The closing colon bounds the height, so anything after it, such as a carriage
            // return, is ignored.
            int fh = Integer.parseInt(rem.substring(0, rem.indexOf(':')));

            // A repeated name replaces the earlier rect.
            frames.put(name, new int[]{fx, fy, fw, fh});
        }
    }

    /**
     * Extracts a sub-image for the named frame, using {@link Image#createImage(Image, int, int, int, int, int)}
     * with transform type 0 (no rotation/flip).
     *
     * @param name frame name as registered in the frame table
     * @return a new Image containing only that frame's pixels
     */
    public Image loadImage(String name) {
        // Retrieve the stored rect and slice the atlas image
        int h = ((int[])frames.get(name))[3];
        int w = ((int[])frames.get(name))[2];
        int y = ((int[])frames.get(name))[1];
        // An unregistered name makes get return null, so the array access throws.
        int x = ((int[])frames.get(name))[0];
        return Image.createImage(sheet, x, y, w, h, 0);
    }
}
