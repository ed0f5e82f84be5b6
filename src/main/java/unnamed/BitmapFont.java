/*
 * Renders a text string into one image by cutting glyph rectangles out of a font sheet. The
 * constructor parses a region descriptor into a table keyed by uppercase hexadecimal character
 * codes, then loads the sheet. loadImage turns the text into codes and looks each one up through
 * region, which falls back to the '?' glyph. It then copies the glyph pixels side by side into one
 * ARGB buffer. The fields codes, codeCount, rowWidth, pixelCount and height are overwritten on
 * every loadImage call, which is why that method is synchronized.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BitmapFont implements ImageLoader {

	/**
	 * Maps a code string to {x, y, width, height} on the sheet.
	 */
	private Hashtable regions = new Hashtable();

	private String[] codes;
	
	private int codeCount;

	private int pixelCount = 0;
	
	private int rowWidth = 0;
	
	private int height;
	
	private Image sheet;
	
	public BitmapFont(final String sheetPath, final String regionPath) {

			/* Loads resource file */
			loadRegions(regionPath);
			
			/* Load font sheet */
			try {		
				sheet = Image.createImage(sheetPath);
			}
			catch (IOException e) {
				// A failed load is only printed, and sheet stays null.
				e.printStackTrace();
			}
	}

	private void loadRegions(final String regionPath) {
		StringBuffer buffer = new StringBuffer();

		try {
			// The whole resource is read in 50000-byte chunks, and each chunk is decoded with the
			// platform default charset.
			InputStream in = this.getClass().getResourceAsStream(regionPath);

			byte[] b = new byte[50000];
			int n;

			while ((n = in.read(b)) != -1) {
				buffer.append(new String(b, 0, n));
			}

			in.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		// Trimming and then adding exactly one newline makes the last line end in '\n', so the
		// loop below consumes it like the others.
		String reg = buffer.toString().trim() + "\n";

		/* Read the descriptor file */
		while (reg.indexOf('\n') != -1) {

			int index = reg.indexOf('\n');

			String chrFont = reg.substring(0, index);

			reg = reg.substring(index + 1);

			/* [Char]:[X:Y:Width:Height] */
			String key = chrFont.substring(0, chrFont.indexOf(':'));
			// Each line must read key:x:y:w:h: with a trailing colon, because the height is also
			// cut at the next ':'. For example, 41:0:0:8:10: maps "41" to {0, 0, 8, 10}.
			String fx = chrFont.substring(chrFont.indexOf(':') + 1);
			int x = Integer.parseInt(fx.substring(0, fx.indexOf(':')));

			String fy = fx.substring(fx.indexOf(':') + 1);
			int y = Integer.parseInt(fy.substring(0, fy.indexOf(':')));

			String fw = fy.substring(fy.indexOf(':') + 1);
			int w = Integer.parseInt(fw.substring(0, fw.indexOf(':')));

			String fh = fw.substring(fw.indexOf(':') + 1);
			int h = Integer.parseInt(fh.substring(0, fh.indexOf(':')));

			regions.put(key, new int[] { x, y, w, h });
		}
	}
	
	public final synchronized Image loadImage(final String str) {
		String text = str;
		
		/*
		 * Count Unicode(s) in the text
		 */
		int textSize = 0;
		// An "&#" sequence counts as one character but covers five input characters (i += 4 plus
		// the loop increment), so the count matches the parse loop below.
		for (int i = 0; i < text.length(); i++) {
			if ((text.charAt(i) == '&') && (text.charAt(i + 1) == '#')) {
				i += 4;
				textSize++;
			} 
			else {
				textSize++;
			}
		}
		
		this.codeCount = textSize;
		
		/* Parse string to code array */
		codes = new String[codeCount];
		
		int p = 0;
		for (int i = 0; i < codeCount; i++) {
			// "&#x4A" yields "4A", "&#065" yields "065", and a plain 'H' yields "48".
			if ((text.charAt(p) == '&') && (text.charAt(p + 1) == '#')) {
				if (text.charAt(p + 2) != 'x') {
					codes[i] = text.substring(p + 2, p + 5).toUpperCase();
					p += 5;
				}
				else {
					codes[i] = text.substring(p + 3, p + 5).toUpperCase();
					p += 5;
				}
			} 
			else {
				codes[i] = Integer.toHexString(text.charAt(p)).toUpperCase();
				p += 1;
			}
		}
				
		// These are reset because the fields still hold the totals of the previous call.
		rowWidth = 0;
		pixelCount = 0;
		
		for (int i = 0; i < codes.length; i++) {
			int[] cs = region(codes[i]);
							
			rowWidth += cs[2];			
			pixelCount += (cs[2] * cs[3]);
		}
		
		// pixelCount sums w*h over the glyphs. It equals rowWidth*height only when every glyph is
		// as tall as the first one.
		int pixels[] = new int[pixelCount];
		
		for (int i = 0; i < codes.length; i++) {
			int[] cs = region(codes[i]);
			int[] tmp = null;

			Image img = Image.createImage(sheet, cs[0], cs[1], cs[2], cs[3], Sprite.TRANS_NONE);
									
			tmp = new int[img.getWidth() * img.getHeight()];
			img.getRGB(tmp, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());				
			
			int k = 0;
			p = 0;
			
			// k starts at this glyph's column offset, which is the sum of the widths of the
			// earlier glyphs.
			for (int t = 0; t < i; t++) {
				k += region(codes[t])[2];
			}

			for (int y = 0; y < cs[3]; y++) {
				for (int x = 0; x < cs[2]; x++) {
					pixels[k] = tmp[p];
					k += 1;
					p += 1;
				}
				// This jumps to the same column on the next output row. With widths 5 and 7 and
				// height 10, rowWidth is 12 and the second glyph's rows start at 5, 17, 29 and so
				// on.
				k += rowWidth - cs[2];
			}
		}

		// The output height is taken from the first glyph alone.
		height = region(codes[0])[3];
		
		return Image.createRGBImage(pixels, rowWidth, height, true);
	}

	/** The region of a glyph code, or of the fallback glyph '?' (3F) when the font lacks it. */
	private int[] region(final String code) {
		int[] cs = (int[]) regions.get(code);
		return cs != null ? cs : (int[]) regions.get("3F");
	}		
}
