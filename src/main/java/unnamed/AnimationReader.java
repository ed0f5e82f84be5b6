/*
 * Reads 16-byte animation blocks stored backwards from the chunk's end, stopping at the first
 * block whose leading byte is -1. Each block has a type, delay and count byte, checked with
 * LayerWrapper's validators, and three ints that locate a run of frame values in the chunk. The
 * frame arrays are wrapped in Animation objects and given to levelData, and the rest of the chunk
 * is skipped.
 */
package unnamed;

public final class AnimationReader extends Chunk {

  private final Logger log;

  public AnimationReader() {
    log = Logger.forClass(super.getClass());
  }

  public final void parse(LevelData levelData) {
    Animation frames;
    int sourceFrameWidth = 1;
    int frameWidth = 1;

    // blocks of 16 bytes are stored from the end of the chunk backwards
    int aniBlockCount = 0;
    // Counts blocks with the same stop test as the reading loop below, so the array fits exactly.
    for (int offset = super.getLength() - 16; super.byteAt(offset) != -1; offset -= 16) {
      aniBlockCount++;
    }
    // With sizeW 0 the ints are byte offsets, 4 per frame, and each frame value is divided by
    // playerY; otherwise they count frames directly.
    if (levelData.getConfig().getSizeW() == 0) {
      frameWidth = levelData.getConfig().getPlayerY();
      sourceFrameWidth = 4;
    }
    log.info("Reading [" + aniBlockCount + "] AniBlock properties...");
    Animation[] frameList = new Animation[aniBlockCount];
    int offset = super.getLength() - 16;
    for (int block = 0; super.byteAt(offset) != -1; offset -= 16) {
      frames = new Animation();

      // Bytes are signed, so a stored value above 127 reads as negative and fails these checks.
      LayerWrapper.requireInRange(super.byteAt(offset), "type", 0, 9);

      LayerWrapper.requireAtLeast(super.byteAt(offset + 1), "delay", 0);

      LayerWrapper.requireAtLeast(super.byteAt(offset + 2), "count", 0);

      int unused = readInt(offset + 0x08);
      int endDataIndex = readInt(offset + 0x0C);
      int startCurrentFrameIndex = readInt(offset + 0x04);
      // Example with sizeW 0: start 16 and end 28 give 3 frames, and a current offset of 20 gives
      // frame 1.
      int[] frameDefs = new int[(endDataIndex - unused) / sourceFrameWidth];
      int currentFrame = (startCurrentFrameIndex - unused) / sourceFrameWidth;
      frames.setFrames(frameDefs);
      if (frameDefs.length > 0) {
        frames.setCurrentFrameIndex(currentFrame);
      }
      if (levelData.getConfig().getSizeW() != 0) {
        // Turns the index into a read position: start 5 in a 200-byte chunk gives -180, so the
        // first value is read at byte 200 - 180 - 4 = 16.
        unused = (unused << 2) - super.getLength();
      }
      StringBuffer sb = new StringBuffer(frameDefs.length << 2);
      for (int i = 0; i < frameDefs.length; i++) {
        frameDefs[i] = readInt(super.getLength() + unused - 4);
        frameDefs[i] /= frameWidth;
        unused += 4;
        sb.append(frameDefs[i]);
        if (i != frameDefs.length - 1) {
          sb.append(", ");
        }
      }
      log.debug((Object) ("AniBlock [" + block + "] sequence = [" + sb + "]"));
      frameList[block++] = frames;
    }
    levelData.setFrames(frameList);
    super.skipBytes(super.getRemaining());
  }

  private int readInt(int offset) {
    byte[] b = new byte[4];
    b[0] = super.byteAt(offset);
    b[1] = super.byteAt(offset + 1);
    b[2] = super.byteAt(offset + 2);
    b[3] = super.byteAt(offset + 3);

    if (Chunk.isLittleEndian()) {
      byte temp = b[0];
      b[0] = b[3];
      b[3] = temp;
      temp = b[1];
      b[1] = b[2];
      b[2] = temp;
    }
    int out = 0;
    for (int i = 0; i < 4; i++) {
      out <<= 8;
      out |= b[i] & 0xFF;
    }
    return out;
  }
}
