/*
 * Mutable holder for one map's numeric settings, filled through setters and read back through
 * getters with no checks or derived values; every setter accepts any int, including negatives.
 */
package unnamed;

public final class MapHeader {
    /**
     * Every field except cursor starts at zero until it is set.
     */
    private int sizeW;
    private int sizeH;
    private int spawnY;
    private int frameX;
    private int playerX;
    private int spawnX;
    private int playerY;
    private int offsetX;
    private int offsetY;

    private int speedX;
    private int speedY;
    /**
     * timer and delay can be set, but this class offers no getter for them, so their values can be
     * read only from inside it.
     */
    private int timer;
    private int delay;

    /**
     * Starts at -1 rather than zero, so getCursor returns -1 until setCursor stores another value.
     */
    private int cursor = -1;

    public final int getPlayerX() {
        return playerX;
    }

    public final int getPlayerY() {
        return playerY;
    }

    public final int getFrameX() {
        return frameX;
    }

    public final int getSpeedX() {
        return speedX;
    }

    public final int getSpeedY() {
        return speedY;
    }

    public final int getSpawnX() {
        return spawnX;
    }

    public final int getSpawnY() {
        return spawnY;
    }

    public final int getSizeW() {
        return sizeW;
    }

    public final int getSizeH() {
        return sizeH;
    }

    public final int getOffsetX() {
        return offsetX;
    }

    public final int getOffsetY() {
        return offsetY;
    }

    public final int getCursor() {
        return cursor;
    }

    /**
     * Each setter overwrites its field directly, so calling one twice keeps only the last value.
     */
    public final void setPlayerX(int playerX) {
        this.playerX = playerX;
    }

    public final void setPlayerY(int playerY) {
        this.playerY = playerY;
    }

    public final void setTimer(int timer) {
        this.timer = timer;
    }

    public final void setDelay(int delay) {
        this.delay = delay;
    }

    public final void setFrameX(int frameX) {
        this.frameX = frameX;
    }

    public final void setSpeedX(int speedX) {
        this.speedX = speedX;
    }

    public final void setSpeedY(int speedY) {
        this.speedY = speedY;
    }

    public final void setSpawnX(int spawnX) {
        this.spawnX = spawnX;
    }

    public final void setSpawnY(int spawnY) {
        this.spawnY = spawnY;
    }

    public final void setSizeW(int sizeW) {
        this.sizeW = sizeW;
    }

    public final void setSizeH(int sizeH) {
        this.sizeH = sizeH;
    }

    public final void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public final void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public final void setCursor(int cursor) {
        this.cursor = cursor;
    }
}
