/*
 * Reads a text-string chunk: a 12-byte header of length, string count and cursor, then that many
 * strings. The strings become the level's names, and the cursor goes to the map header.
 */
package unnamed;

public final class TextStringReader extends Chunk {	

	private final Logger logger = Logger.forClass(this.getClass());	
	
	public final void parse(LevelData data) {		
		MapHeader mapHeader = data.getConfig();						
				
		int tmp = super.readInt();// LEN
		int txtCount = super.readInt();
		int cursor = super.readInt();
		
		String[] text = new String[txtCount];

		// tmp counts the header bytes including the 12 already read, so only the rest is skipped.
		super.skipBytes(tmp - 12);

		// TEXTSTRING
		for (int i = 0; i < txtCount; i++) {
			text[i] = super.readString();				
			logger.debug("TextString [" + i + "] :: " + text[i]);
		}
		
		mapHeader.setCursor(cursor);
		
		data.setNames(text);
				
		// Anything left after the strings is consumed so the chunk ends where it should.
		super.skipBytes( super.getRemaining());
	}
}
