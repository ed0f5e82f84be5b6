package unnamed;

/**
 * ObjectChunkLoader reads Object Properties from OBDT Chunks.
 *
 */
public final class ObjectChunkLoader extends
    Chunk {
  /** the Logger. */
  private final Logger log = Logger
      .forClass(super.getClass());

  /**
   * {@inheritDoc}
   */
  public final void parse(LevelData map) {
    // Selects which stored value becomes the object's layer; a negative cursor means no layer is
    // set.
    final int indexOfParamInProps = map.getConfig().getCursor();
    // read basic info
    int bytesBeforePropList = super.readInt();
    // The header is four ints, 16 bytes. The first int is the offset to the property list, so an
    // offset of 24 means 8 bytes are skipped below.
    if (bytesBeforePropList < 16) { throw new ChunkException(
        "Offset to objstr was less than 16."); }
    final int sizeOfNumberProps = super.readInt();
    /* int maxIndexMatch = */super.readInt();
    final int sizeOfProp = super.readInt();

    // need to skip the difference between bytesBeforePropList and 16
    super.skipBytes(bytesBeforePropList - 16);
    final SlotTable[] objectProps = new SlotTable[sizeOfNumberProps];
    this.log.info("Reading [" + objectProps.length + "] Object properties...");
    for (int loop = 0; loop < sizeOfNumberProps; loop++) {
      final SlotTable currentOP = new SlotTable();
      // Recording the remaining count before each record lets the skip below land on the next
      // record. A record reads 19 ints, 76 bytes, so a sizeOfProp of 80 skips 4 bytes.
      final int bytesAlreadyRead = super.getRemaining();
      /* object_id = */super.readInt();
      /* graphic_lib = */super.readInt();
      /* body_image = */super.readInt();
      /* ethereal_anim = */super.readInt();
      /* description = */super.readInt();
      /* local_value = */super.readInt();
      /* param1 = */super.readInt();
      /* param2 = */super.readInt();
      /* param3 = */super.readInt();
      /* param4 = */super.readInt();
      /* script_launcher = */super.readInt();
      for (int i = 1; i < 8; i++) {
        currentOP.setValue(i, super.readInt());
      }
      int flags = super.readInt();
      // Only the low eight bits are mapped, to flags 0 to 7; higher bits are ignored.
      currentOP.setFlag(0, (flags & 0x0001) != 0);
      currentOP.setFlag(1, (flags & 0x0002) != 0);
      currentOP.setFlag(2, (flags & 0x0004) != 0);
      currentOP.setFlag(3, (flags & 0x0008) != 0);
      currentOP.setFlag(4, (flags & 0x0010) != 0);
      currentOP.setFlag(5, (flags & 0x0020) != 0);
      currentOP.setFlag(6, (flags & 0x0040) != 0);
      currentOP.setFlag(7, (flags & 0x0080) != 0);

      // Only read the layer property of the object if its index is set.
      if (indexOfParamInProps >= 0) {
        currentOP.setLayer(currentOP.getValue(indexOfParamInProps));
      }

      objectProps[loop] = currentOP;

      super
          .skipBytes(sizeOfProp - (bytesAlreadyRead - super.getRemaining()));
    }
    map.setObjects(objectProps);
  }

}
