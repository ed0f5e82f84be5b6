/*
 * Decodes a series of same-sized images from the chunk stream into PixelData and stores them on
 * the level data. The header supplies the layout: getSpawnX gives bits per pixel, getPlayerX the
 * width, getFrameX the height and getOffsetY the image count. Pixels are read row by row. 8-bit
 * images look colours up in data.getIndices() and also keep their raw index bytes.
 */
package unnamed;

public final class  ImageReader extends Chunk {
		
	private final Logger logger = Logger.forClass(this.getClass());
	
	public final void parse(LevelData data) {
	    int bits;
		int transColor;
				
		MapHeader mapHeader = data.getConfig();
		int[] rgb = data.getIndices();
		
		bits = mapHeader.getSpawnX();		
		
		int alpha = 0x00;
		int red = 0x00;
		int green = 0x00;
		int blue = 0x00;
			
		int width = mapHeader.getPlayerX();
		int height = mapHeader.getFrameX();
		
		// For 8-bit images the transparent colour is the palette entry at getSpeedY; for other
		// depths it is getSpeedX itself.
		transColor = (bits == 8) ? rgb[mapHeader.getSpeedY()] : mapHeader.getSpeedX();
				
		PixelData[] pixels = new PixelData[mapHeader.getOffsetY()];
		
		logger.info("Reading [" + mapHeader.getOffsetY() + "] images...");
		
		/* Read the image */
		for (int t = 0; t < pixels.length; t++) {
			int[] img = new int[mapHeader.getFrameX() * mapHeader.getPlayerX()];
			int c = 0;
			byte[] rgb2 = new byte[img.length];
			boolean hasTransparency = false;
			
			for (int i = 0; i < height; i++) {
				for (int j = 0; j < width; j++) {				
					switch (bits) {
						case 8:
							int index = super.readUnsignedByte();
							alpha = ((rgb[index] >>> 24) & 0xFF);
							red = ((rgb[index] >> 16) & 0xFF);
							green = ((rgb[index] >> 8) & 0xFF);
							blue = (rgb[index] & 0xFF);
							
							rgb2[c] = (byte) index; 
							break;
						case 15:
							int d1 = super.readUnsignedByte();
							int d2 = super.readUnsignedByte();
							alpha = 0xff;
							// 15-bit pixels carry five bits per channel, shifted up to eight; for
							// example, d1 = 0x7C gives red 0xF8.
							red = (d1 & 0x7c) << 1;
							green = ((d1 & 3) << 6) | ((d2 & 0xE0) >> 2);
							blue = (d2 & 0x1F) << 3;
							break;
						case 16:
							int a1 = super.readUnsignedByte();
							int a2 = super.readUnsignedByte();
							alpha = 0xff;
							// 16-bit pixels use 5 red, 6 green and 5 blue bits; for example, a1 =
							// 0x07 and a2 = 0xE0 give green 0xFC.
							red = (a1 & 0xf8);
							green = ((a1 & 0x7) << 5) | ((a2 & 0xE0) >> 3);
							blue = (a2 & 0x1F) << 3;
							break;
						case 24:
							alpha = 0xff;
							red = super.readUnsignedByte();
							green = super.readUnsignedByte();
							blue = super.readUnsignedByte();
							break;
						case 32:
							alpha = super.readUnsignedByte();
							red = super.readUnsignedByte();
							green = super.readUnsignedByte();
							blue = super.readUnsignedByte();
							// 32-bit pixels keep their own alpha, so only a pixel equal to 0
							// matches transColor.
							transColor = 0;
							break;
						default:
							break;
					}
					
					int temp = (alpha << 24) | (red << 16) | (green << 8) | blue;
					
					/*
					 * Set transcolor
					 */
					if (temp == transColor) {
						// A matching pixel keeps its RGB but gets alpha 0.
						temp = 0x00ffffff & temp;
						hasTransparency = true;
					}
					
					/*
					 * Set translucency
					 */
					if (alpha != 0xFF) {
						hasTransparency = true;
					}
					
					img[c++] = temp; 						
				}
			}	
			
			// Only palette images keep the index bytes alongside the colours.
			if (bits == 8) {							
				pixels[t] = new PixelData(img, rgb2, hasTransparency);
			}
			else {
				pixels[t] = new PixelData(img, hasTransparency);
			}
		}			
		data.setImages(pixels);
	}	
}
