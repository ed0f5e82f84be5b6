package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Used to load chunked map files. This class uses instances of Chunk to parse the different chunk types.
 * 
 */
public final class MapLoader {

  /** Used to log output from this class. */
  private static final Logger log = Logger.forName("MapLoader");

  /**
   * A HashTable of the List of ChunkLoaders to be used.
   */
  private Hashtable chunkLoaders = new Hashtable();

  /**
   * Default Constructor, this registers the default ChunkLoaders.
   */
  public MapLoader() {
    // Register the Chunk Loaders required
    this.registerChunkLoader("ANDT", new AnimationReader());
    this.registerChunkLoader("ATHR", new AuthorInfoReader());
    this.registerChunkLoader("BGFX", new ImageReader());
    this.registerChunkLoader("BKDT", new BlockPropertyReader());
    this.registerChunkLoader("CMAP", new PaletteReader());
    this.registerChunkLoader("FORM", new FmapChunk());
    this.registerChunkLoader("MPHD", new MapHeaderReader());
    this.registerChunkLoader("OBDT", new ObjectChunkLoader());
    this.registerChunkLoader("TSTR", new TextStringReader());
    final LayerReader layerReader = new LayerReader();
    this.registerChunkLoader("BODY", layerReader);
    this.registerChunkLoader("LYR1", layerReader);
    this.registerChunkLoader("LYR2", layerReader);
    this.registerChunkLoader("LYR3", layerReader);
    this.registerChunkLoader("LYR4", layerReader);
    this.registerChunkLoader("LYR5", layerReader);
    this.registerChunkLoader("LYR6", layerReader);
    this.registerChunkLoader("LYR7", layerReader);
  }

  /**
   * Used to load a map from an InputStream.
   * 
   * @param inputStream the InputStream to load the map from.
   * @return a Map loaded from the InputStream.
   */
  public static LevelData load(InputStream inputStream) {
    // Each load uses a new loader, so no loader instance is shared between loads.
    final MapLoader iid = new MapLoader();
    return iid.readMap(inputStream);
  }

  /**
   * This method is responsible for loading a map file from the InputStream.
   * @param inputStream the inputData.
   * @return the map read from the input.
   */
  private LevelData readMap(InputStream inputStream) {
    if (inputStream == null) {
      throw new IllegalArgumentException(
          "Input parameter [inputStream] was null");
    }
    MapLoader.log.info("Loading Map from InputStream");

    final LevelData map = new LevelData();
    try {
      final Chunk parentChunk = this.readChunk(inputStream);
      // Only a FORM chunk may come first. Its length covers the 4-byte form type plus every chunk
      // nested inside it.
      if (!parentChunk.getName().equals("FORM")) {
        // We have not found the map resourceData...
        throw new ChainedRuntimeException(
            "Map does not start with chunk [FORM] :: Chunk ID = ["
                + parentChunk.getName() + "]");
      }
      parentChunk.parse(null);

      long length = parentChunk.getLength();
      // Takes off the 4 type bytes that readChunk already consumed. What is left is the total size
      // of the nested chunks.
      length -= 4;

      Chunk currentChunk = null;
      while (length > 0) {
        currentChunk = this.readChunk(inputStream);
        // The whole chunk body is already in memory, so bytes a reader leaves unread cause only
        // the warning below. The stream position stays correct.
        currentChunk.parse(map);

        if (currentChunk.getRemaining() > 0) {
          MapLoader.log
              .warn("Chunk [" + currentChunk.getName() + "] still has ["
                  + currentChunk.getRemaining()
                  + "] bytes remaining, skipping...");
        }
        // Each nested chunk takes an 8-byte header plus its body. For example, a FORM length of
        // 1004 leaves 1000, and a chunk of length 100 takes it down to 892.
        length -= 8 + currentChunk.getLength();
      }
    } catch (final ChainedRuntimeException cre) { throw cre; } catch (final Exception e) {
      throw new ChainedRuntimeException("Could not load map", e);
    }

    return map;
  }

  /**
   * Reads up to the next Chunk in the InputStream. The next chunk may not read all of the bytes making up the chunkData,
   * this will need to be handled to read the rest of the bytes using the returned ChunkLoader.
   * 
   * @param inputStream the inputStream
   * @return the next ChunkLoader.
   */
  private Chunk readChunk(InputStream inputStream) {
    LayerWrapper.requireNonNull(inputStream, "inputStream");

    Chunk chunkLoader = null;
    String errorMessage = null;
    try {
      String chunkID;
      byte[] buffer = new byte[4];
      int chunkLength = 0;
      errorMessage = "Could not read the chunk ID.";
      MapLoader.readFully(inputStream, buffer, 4);
      // The ID bytes are decoded with the platform default charset.
      chunkID = new String(buffer);

      // then the chunk length
      errorMessage = "Could not read the chunk length for Chunk ID ["
          + chunkID + "]";
      MapLoader.readFully(inputStream, buffer, 4);
      for (int a = 0; a < 4; a++) {
        // The length is always big-endian, whatever byte order the map header sets for chunk
        // contents.
        chunkLength = chunkLength << 8 | buffer[a] & 0xFF;
      }

      // then the chunkData
      errorMessage = "Could not read the raw chunk data for Chunk ID ["
          + chunkID + "]";
      final byte[] chunkData = new byte[chunkLength];

      // only the type data of a FORM chunk is read here,
      // the chunks nested in it follow in the stream
      if (chunkID.equals("FORM")) {
        // For FORM only the 4 type bytes are read, so the nested chunks stay in the stream for
        // readMap. The rest of the array stays zero.
        MapLoader.readFully(inputStream, chunkData, 4);
      } else {
        MapLoader.readFully(inputStream, chunkData, chunkLength);
      }

      // create the default chunk loader, we may overwrite this shortly...
      errorMessage = "Problem setting Default Chunk Loader attributes.";
      // This default loader is returned whenever no registered loader exists for the ID.
      chunkLoader = new MapReader();
      chunkLoader.init(chunkID, chunkData);

      // Find the registered ChunkLoader, without one the default loader is kept
      errorMessage = "Could not find a ChunkLoader for ID=[" + chunkID + "].";
      final Chunk registeredLoader = (Chunk) this.chunkLoaders.get(chunkID);
      // Throwing sends control to the catch below. There chunkLoader is not null, so only a
      // warning is logged and the default loader is returned.
      if (registeredLoader == null) { throw new RuntimeException(); }
      chunkLoader = registeredLoader;
      errorMessage = "Problem initialiising Chunk Loader.";
      // If this init fails, the registered loader is still returned after the warning.
      chunkLoader.init(chunkID, chunkData);
    } catch (final Exception e) {
      // So, if we have a problem reading the ID, Length or setting
      // the Default Chunk Loader's attributes, bomb out!
      if (chunkLoader == null) { throw new ChunkException(errorMessage, e); }

      MapLoader.log.warn(errorMessage);
    }

    MapLoader.log.info(chunkLoader);
    return chunkLoader;
  }

  /**
   * Used during initialisation to register the available ChunkLoaders.
   * 
   * @param chunkName the name of the Chunk that it reads.
   * @param chunkLoader the ChunkLoader that is able to read that Chunk type.
   */
  private void registerChunkLoader(String chunkName, Chunk chunkLoader) {
    // IDs are matched exactly, and a second registration for the same ID replaces the first.
    this.chunkLoaders.put(chunkName, chunkLoader);
  }

  /**
   * Reads in fully from the inputStream. Blocks until all the requested data is read.
   * @param inputStream the inputStream.
   * @param byteArray the byteArray to read into.
   * @param numBytes the number of bytes to read into byteArray.
   * @throws IOException on an IO error.
   */
  private static void readFully(InputStream inputStream, byte[] byteArray, int numBytes) throws IOException {
    int bytesRead = 0;
    int totalBytesRead = 0;
    // read may return fewer bytes than asked for, so this loops until numBytes have arrived.
    while (totalBytesRead >= 0 && totalBytesRead < numBytes) {
      bytesRead = inputStream.read(byteArray, totalBytesRead, numBytes
          - totalBytesRead);
      // A stream that ends early is reported as an EOFException, not as a short array.
      if (bytesRead < 0) { throw new EOFException(); }
      totalBytesRead += bytesRead;
    }
  }
}
