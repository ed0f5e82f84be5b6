/*
 * Turns each 3-byte red, green, blue triple in the chunk into an opaque ARGB int and stores the
 * results as levelData's indices; one or two leftover bytes are not read.
 */
package unnamed;

public final class PaletteReader extends Chunk {

  private final Logger log;

  public PaletteReader() {
    log = Logger.forClass(super.getClass());
  }

  public final void parse(LevelData levelData) {

    int colorCount = super.getRemaining() / 3;
    int[] indices = new int[colorCount];
    StringBuffer sb = new StringBuffer();
    log.info("Reading " + colorCount + " CMAP entries.");
    for (int i = 0; i < colorCount; i++) {
      // Bytes 0x12 0x34 0x56 give 0xFF123456.
      indices[i] = 0xFF000000 | (super.readUnsignedByte() << 16)
          | (super.readUnsignedByte() << 8) | super.readUnsignedByte();

      sb.append("0x");
      sb.append(Integer.toHexString(indices[i]).toUpperCase());
      sb.append(" ");
      // Logs eight entries per line; a final partial line is logged after the loop.
      if ((i + 1) % 8 == 0) {
        log.debug((Object) sb.toString());
        sb = new StringBuffer();
      }
    }
    levelData.setIndices(indices);
    if (!sb.toString().equals("")) {
      log.debug((Object) sb.toString());
    }
  }
}
