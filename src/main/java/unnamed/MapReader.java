package unnamed;

/**
 * Reads no fields; parse only skips this chunk's remaining bytes.
 */
public final class MapReader extends Chunk {


	// constructors
	protected MapReader() {
		super();
	} // end constructor

	
	// public methods
	public final void parse(LevelData levelData) {
		// skip the rest of the chunk
		super.skipBytes(super.getRemaining());
	} // end parse


} // end MapReader
