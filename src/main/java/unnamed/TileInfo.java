package unnamed;

public final class TileInfo {

  private int x;
  private int y;
  private int width;
  private int height;
  private WaveLayout tileSet;
  private RaceInfo identifier;

  public final int getWidth() {
    return width;
  }

  public final void setWidth(int w) {
    width = w;
  }

  public final int getX() {
    return x;
  }

  public final void setX(int x) {
    this.x = x;
  }

  public final int getY() {
    return y;
  }

  public final void setY(int y) {
    this.y = y;
  }

  public final int getHeight() {
    return height;
  }

  public final void setHeight(int height) {
    this.height = height;
  }

  public final WaveLayout getTileSet() {
    return tileSet;
  }

  public final void setTileSet(WaveLayout ts) {
    tileSet = ts;
  }

  public final RaceInfo getIdentifier() {
    return identifier;
  }

  public final void setIdentifier(RaceInfo id) {
    identifier = id;
  }
}
