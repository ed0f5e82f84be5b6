package unnamed;

public abstract class Chunk {

	private String name = "";

	private byte[] data = new byte[0];

	/**
	 * Read cursor into data; every read advances it and getRemaining is measured from it.
	 */
	private int position;

	/**
	 * Static, so one byte order applies to every chunk being parsed; set it before reading
	 * numbers.
	 */
	private static boolean littleEndian;

	/**
	 * Get the length of this chunk.
	 * 
	 * @return The length in byte.
	 */
	public final int getLength() {
		return data.length;
	} // getLength()

	/**
	 * Get the name of this chunk.
	 * 
	 * @return The name of this chunk.
	 */
	public final String getName() {
		return name;
	} // getName()

	/**
	 * @return The number of bytes remaining of this chunk.
	 */
	public final int getRemaining() {
		return data.length - position;
	} // getRemaining()

	/**
	 * Returns a String representation of this object which helps to identify
	 * the instance.
	 * 
	 * @return String representation of this instance.
	 */
	public String toString() {
		StringBuffer message = new StringBuffer();
		message.append("ChunkLoader");
		message.append(" :: ");
		message.append("Name=[").append(name).append("]");
		message.append(", ");
		message.append("Length=[").append(data.length).append("]");

		return message.toString();
	} // toString()

	/**
	 * Parses the data represented by this chunk.
	 * 
	 * @param levelData	 The <code>LevelData</code> instance to use for parsing.
	 */
	public abstract void parse(LevelData levelData);	
	
	// //////////////////////
	// Protected or helper methods (chunk is parsing).
	// //////////////////////
	protected static boolean isLittleEndian() {
		return littleEndian;
	} // isLittleEndian()

	/**
	 * Get the byte at provided index.
	 * 
	 * @param index The index to read.
	 * @return Value at provided index.
	 */
	protected final byte byteAt(int index) {
		return data[index];
	} // byteAt()

	/**
	 * Force a <code>ChunkException</code> to be thrown for this reason.
	 * 
	 * @param reason The reason for forcing the exception.
	 */
	protected final void fail(Object reason) {
		// Always throws, so callers guard reads with a plain if and never fall through past the
		// check.
		throw new ChunkException("Chunk " + name + "> <"
				+ reason.toString());
	} // fail(Object)

	/**
	 * Read a four-character String from the remaining data of this chunk.
	 * 
	 * @return The <code>String</code> read from the remaining data.
	 */
	protected final String readFourCC(int count) {
		
		if(4 > getRemaining()) {
			fail("No more bytes left in Chunk!");
		}
		
		// Four bytes are decoded with the platform default charset.
		String value = new String(data, position, 4);
		position +=4;
		return value;
	} // readFourCC()
	
	/**
	 * Read a String form the remaining data of this chunk.
	 * 
	 * @return The <code>String</code> read from the remaining data.
	 */
	protected final String readString() {

		StringBuffer buffer = new StringBuffer();
		byte value;
		do {
			value = readByte();
			// The terminating zero byte is consumed but not appended; a missing terminator ends in
			// fail via readByte.
			if (value != '\0') {
				buffer.append((char) value);
			}
		} while (value != '\0');

		return buffer.toString();
	} // readString()

	/**
	 * Read a byte form the remaining data of this chunk.
	 * 
	 * @return The byte read.
	 */
	protected final byte readByte() {

		if (1 > getRemaining()) {
			fail("No more bytes left in Chunk!");
		}

		byte value = data[position];
		position += 1;
		return value;
	} // readByte()

	/**
	 * Read an unsigned byte form the remaining data of this chunk.
	 * 
	 * @return The unsigned byte read.
	 */
	protected final int readUnsignedByte() {
		// Masks the sign extension, so byte -1 reads as 255.
		return readByte() & 0xff;
	} // readUnsignedByte()

	/**
	 * Read a Short from the remaining data of this chunk.
	 * 
	 * @return The <code>short</code> read.
	 */
	protected final short readShort() {

		if (2 > getRemaining()) {
			fail("No more bytes left in Chunk!");
		}

		int value = 0;
		int from = position;

		// Little endian handling.
		if (littleEndian) {
			// Swaps the two bytes in the array itself so the big-endian loop below yields the
			// little-endian value, e.g. 34 12 becomes 0x1234.
			byte original = data[from];
			data[from] = data[from + 1];
			data[from + 1] = original;
		}

		while (position < (from + 2)) {
			value = (value << 8) | (data[position++] & 0xFF);
		}

		// Truncation restores the sign, e.g. 0xFFFE becomes -2.
		return (short) value;
	} // readShort()

	/**
	 * Read an Integer form the remaining data of this chunk.
	 * 
	 * @return The <code>int</code> read.
	 */
	protected final int readInt() {

		if (4 > getRemaining()) {
			fail("No more bytes left in Chunk!");
		}

		int value = 0;
		int from = position;

		// Little endian handling.
		if (littleEndian) {
			// Reverses all four bytes in place, e.g. 78 56 34 12 reads as 0x12345678.
			byte original = data[from];
			data[from] = data[from + 3];
			data[from + 3] = original;
			original = data[from + 1];
			data[from + 1] = data[from + 2];
			data[from + 2] = original;
		}

		while (position < (from + 4)) {
			value = (value << 8) | (data[position++] & 0xFF);
		}

		return value;
	} // readInt()

	protected final void skipBytes(int noOfBytes) {

		// Zero is allowed and leaves the position unchanged.
		if (noOfBytes < 0) {
			throw new IllegalArgumentException(
					"Input parameter [noOfBytes] can not be less than zero"
							+ " :: lngNoOfBytes=[" + noOfBytes + "]");
		}

		if (noOfBytes > getRemaining()) {
			fail("No more bytes left in Chunk!");
		}

		position += noOfBytes;
	} // skipBytes()

	/**
	 * Initializes this chunk with the given name and data.
	 * 
	 * @param chunkyName <code>String</code> with the name of the chunk.
	 * @param rawChunkyData <code>byte[]</code> with the chunk data.
	 */
	final void init(String chunkyName, byte[] rawChunkyData) {

		if (name == null) {
			throw new IllegalArgumentException(
					"Input parameter [chunkyName] was null.");
		}

		if (rawChunkyData == null) {
			throw new IllegalArgumentException(
					"Input parameter [rawChunkyData] was null.");
		}

		// Resetting the position lets a chunk object be reused for new data.
		this.position = 0;
		this.name = chunkyName;
		this.data = rawChunkyData;
	} // init(String, byte[])

	/**
	 * Set the byte order of the incoming data.
	 * 
	 * @param flag <code>true</code> if numbers are
	 * stored in little endian order, <code>false</code> if numbers
	 * are stored in big endian order.
	 */
	static void setLittleEndian(boolean flag) {
		Chunk.littleEndian = flag;
	} // setLittleEndian(boolean)

} // class Chunk
