/*
 * Decodes a tile grid of spawnY rows by sizeH columns from shorts and stores it as a TileMap in
 * levelData, at the index taken from the chunk name. sizeW picks the encoding: 2 means run-length,
 * 0 means scaled values, and anything else raw values. The TileMap takes whatever tiles and frames
 * levelData holds when this chunk is parsed.
 */
package unnamed;

public final class LayerReader extends Chunk {

  public final void parse(LevelData levelData) {
    MapHeader config = levelData.getConfig();
    short[][] map = new short[config.getSpawnY()][config.getSizeH()];

    short runLength = 0;
    short runValue = 0;

    for (int j = 0; j < config.getSpawnY(); j++) {
      for (int i = 0; i < config.getSizeH(); i++) {
        runLength = (short) super.readShort();
        if (config.getSizeW() == 2) {
          // run-length encoded: a positive count is followed by that many
          // values, a negative count by one value repeated
          if (runLength >= 32768) {
            runLength -= 65536;
          }
          // A count of 2 reads two values; a count of -3 reads one value and writes it three
          // times. The decrement of i offsets the outer loop's increment.
          if (runLength > 0) {
            for (; runLength > 0; --runLength) {
              runValue = (short) super.readShort();
              map[j][i++] = runValue;
            }
          } else {
            runValue = (short) super.readShort();
            for (; runLength < 0; ++runLength) {
              map[j][i++] = runValue;
            }
          }
          --i;
        } else {
          map[j][i] = runLength;
          if (map[j][i] >= 0) {
            if (config.getSizeW() == 0) {
              // Division truncates toward zero, so -40 / 16 gives -2.
              map[j][i] /= config.getPlayerY();
            }
          } else if (config.getSizeW() == 0) {
            map[j][i] /= 16;
          }
        }
      }
    }
    int layerIdx = 0;
    if (!super.getName().equals("BODY")) {
      String s = super.getName().substring(3);
      try {
        layerIdx = Integer.parseInt(s);
      } catch (NumberFormatException e) {

        super.fail("Cannot find Layer index, invalid chunk name :: chunkName=["
            + super.getName() + "]");
      }
    }
    TileMap tileMap = new TileMap(levelData.getConfig(), map, levelData
        .getTiles(), levelData.getFrames());
    // Grows the layer array when needed and keeps the existing layers, so layers can arrive in any
    // order.
    if (layerIdx + 1 > levelData.getSprites().length) {
      TileMap[] newLayerList = new TileMap[layerIdx + 1];
      System.arraycopy(levelData.getSprites(), 0, newLayerList, 0, levelData
          .getSprites().length);
      levelData.setSprites(newLayerList);
    }
    levelData.getSprites()[layerIdx] = tileMap;
  }
}
