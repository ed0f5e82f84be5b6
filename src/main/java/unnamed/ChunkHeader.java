/*
 * Holds four public string fields; the constructor sets none of them.
 */
package unnamed;

class ChunkHeader {

  public String name;
  public String type;
  public String id;
  public String value;

  ChunkHeader(GameConfig gameConfig) {
  }
}
