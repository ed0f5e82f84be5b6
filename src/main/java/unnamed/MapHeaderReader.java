/*
 * Reads a map header chunk into the level's MapHeader configuration. It reads two version bytes
 * and a byte-order flag, then a fixed run of shorts. It then reads two optional tails, each only
 * if enough bytes remain in the chunk. Every value is logged at debug level, and a subset is
 * copied into the config through its setters. The byte-order flag is handed to Chunk as static
 * state, so it governs every later multi-byte read that Chunk performs.
 */
package unnamed;

public final class MapHeaderReader extends Chunk {

	
	// members
	private final Logger log;
	

	// constructors
	public MapHeaderReader() {
		super();
		
		// super.getClass() yields the runtime class, so the logger is named for this final class.
		this.log = Logger.forClass(super.getClass());
	} // end constructor

	
	// public methods
	public final void parse(LevelData levelData) {
		// The version bytes come before the byte-order flag; single-byte reads do not depend on
		// byte order.
		final byte majVer = super.readByte();
		final byte minVer = super.readByte();
		final boolean lsb;

		final byte mapType;
		final short mapWidth;
		final short mapHeight;
		final short reserved1;
		final short reserved2;
		
		final short blockWidth;
		final short blockHeight;
		final short colourDepth;
		final short blockSize;
		
		final short blockCount;
		final short imageCount;
		
		int cKey8Bit = 0;
		int cKeyRed = 0;
		int cKeyGreen = 0;
		int cKeyBlue = 0;
		
		short blockGapX;
		short blockGapY;
		short blockStaggerX;
		short blockStaggerY;
		
		short clickMask;
		short pillars;
		
		// level configuration
		final MapHeader config;
				
		// Only the major version is checked, so 1.9 passes to the next step while 2.0 is reported
		// through fail.
		if (majVer > 1) {			
			fail(new StringBuffer().append("Map version is unsupported :: version=[")
									  .append(majVer).append(".").append(minVer).append("]")
									  .toString());
		}
		

		// Only a value of exactly 1 selects little-endian; every other value selects big-endian.
		lsb = super.readByte() == 1;

		// This must run before the first readShort below, or every short would be read in the
		// previous order.
		Chunk.setLittleEndian(lsb);
		
		mapType = super.readByte();
		// Types 0 to 3 are accepted, and because byte is signed, a raw 0xFF reads as -1 and also
		// passes this check.
		if (mapType > 3) {
			fail(new StringBuffer().append("Map type is unsupported :: type=[")
									  .append(mapType).append("]")
									  .toString());
		}
		
		mapWidth = super.readShort();
		mapHeight = super.readShort();
		reserved1 = super.readShort();
		reserved2 = super.readShort();

		blockWidth = super.readShort();
		blockHeight = super.readShort();
		colourDepth = super.readShort();
		blockSize = super.readShort();
		
		blockCount = super.readShort();
		imageCount = super.readShort();
		
		// The colour key bytes are read as unsigned, 0 to 255, and stay 0 when fewer than 4 bytes
		// remain.
		if (super.getRemaining() >= 4) {
			cKey8Bit = super.readUnsignedByte();
			cKeyRed = super.readUnsignedByte();
			cKeyGreen = super.readUnsignedByte();
			cKeyBlue = super.readUnsignedByte();
		}
		
		// These defaults apply when the 12-byte tail is absent: gaps equal the block size,
		// staggers are 0, and the click mask and pillars are -1.
		blockGapX = blockWidth;
		blockGapY = blockHeight;
		blockStaggerX = 0;
		blockStaggerY = 0;
		clickMask = -1;
		pillars = -1;
		
		// All six tail shorts are read together or not at all, for 6 × 2 = 12 bytes.
		if (super.getRemaining() >= 12) {
			blockGapX = super.readShort();
			blockGapY = super.readShort();
			blockStaggerX = super.readShort();
			blockStaggerY = super.readShort();
			clickMask = super.readShort();
			pillars = super.readShort();
		}
		
		

		log.debug(new StringBuffer().append("FMP Version     = [").append(majVer).append(".").append(minVer).append("]").toString());
		log.debug(new StringBuffer().append("LSB             = [").append(lsb).append("]").toString());
		log.debug(new StringBuffer().append("Map Type        = [").append(mapType).append("]").toString());
		log.debug(new StringBuffer().append("Map Width       = [").append(mapWidth).append("]").toString());
		log.debug(new StringBuffer().append("Map Height      = [").append(mapHeight).append("]").toString());
		log.debug(new StringBuffer().append("Reserved 1      = [").append(reserved1).append("]").toString());
		log.debug(new StringBuffer().append("Reserved 2      = [").append(reserved2).append("]").toString());
		log.debug(new StringBuffer().append("Block Width     = [").append(blockWidth).append("]").toString());
		log.debug(new StringBuffer().append("Block Height    = [").append(blockHeight).append("]").toString());
		log.debug(new StringBuffer().append("Colour Depth    = [").append(colourDepth).append("]").toString());
		log.debug(new StringBuffer().append("Block Size      = [").append(blockSize).append("]").toString());
		log.debug(new StringBuffer().append("No. Of Blocks   = [").append(blockCount).append("]").toString());
		log.debug(new StringBuffer().append("No. Of Images   = [").append(imageCount).append("]").toString());
		log.debug(new StringBuffer().append("CKey 8 Bit      = [").append(cKey8Bit).append("]").toString());
		log.debug(new StringBuffer().append("CKey Red        = [").append(cKeyRed).append("]").toString());
		log.debug(new StringBuffer().append("CKey Green      = [").append(cKeyGreen).append("]").toString());
		log.debug(new StringBuffer().append("CKey Blue       = [").append(cKeyBlue).append("]").toString());
		log.debug(new StringBuffer().append("Block Gap X     = [").append(blockGapX).append("]").toString());
		log.debug(new StringBuffer().append("Block Gap Y     = [").append(blockGapY).append("]").toString());
		log.debug(new StringBuffer().append("Block Stagger X = [").append(blockStaggerX).append("]").toString());
		log.debug(new StringBuffer().append("Block Stagger Y = [").append(blockStaggerY).append("]").toString());
		log.debug(new StringBuffer().append("Click Mask      = [").append(clickMask).append("]").toString());
		log.debug(new StringBuffer().append("Pillars         = [").append(pillars).append("]").toString());
		
		// set the level data

		config = levelData.getConfig();

		// Values go to the setters in this fixed pairing: mapType to setSizeW, mapWidth to
		// setSizeH, and mapHeight to setSpawnY.
		config.setSizeW(mapType);
		config.setSizeH(mapWidth);
		config.setSpawnY(mapHeight);
		
		config.setFrameX(blockWidth);
		config.setPlayerX(blockHeight);
		config.setSpawnX(colourDepth);
		config.setPlayerY(blockSize);
		
		config.setOffsetX(blockCount);
		config.setOffsetY(imageCount);
		
		config.setSpeedY(cKey8Bit);
		// The key is packed as opaque ARGB; for example, red 255, green 0 and blue 128 give
		// 0xFFFF0080.
		config.setSpeedX(0xFF000000 | (cKeyRed << 16) | (cKeyGreen << 8) | cKeyBlue);
		
		// Only the staggers reach the config; the gaps, click mask, pillars and reserved values
		// are only logged.
		config.setTimer(blockStaggerX);
		config.setDelay(blockStaggerY);
	} // end parse

	

} // end MapHeaderReader
