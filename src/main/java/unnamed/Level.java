/*
 * Holds one level's setup, read by the game session: starting money and lives, board size, map
 * file, routes, countdown length, the units on offer and a fixed-length array of waves. During
 * play only the wave index changes. It starts at -1, nextWave() moves it forward, and nothing here
 * moves it back.
 */
package unnamed;

import java.util.Vector;

public final class Level {

    private int initialLives;
    private int initialMoney;
    // Size of the world in tiles
    private int columnCount;
    private int rowCount;

    /**
     * Array of waves
     */
    private Wave[] waves;

    /*
     * Index of the current wave; advanced by nextWave()
     */
    private int currentWaveIndex = -1;

    private Path[] routes;
    /**
     * Starting value of the player's countdown, which GameSession sets each time the level starts.
     */
    private int waveDuration;
    private String mapFile;
    private Vector availableUnits;

    /**
     * The array length is fixed here, and its slots stay null until setWave fills them;
     * GameSession takes getWaves().length as the wave count.
     */
    public Level(int waves) {
        this.waves = new Wave[waves];
    }

    public final int getColumnCount() {
        return columnCount;
    }

    public final void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public final int getRowCount() {
        return rowCount;
    }

    public final void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public final Vector getAvailableUnits() {
        return availableUnits;
    }

    public final void setAvailableUnits(Vector availableUnits) {
        this.availableUnits = availableUnits;
    }

    public final int getInitialLives() {
        return initialLives;
    }

    public final void setInitialLives(int initialLives) {
        this.initialLives = initialLives;
    }

    public final int getInitialMoney() {
        return initialMoney;
    }

    public final void setInitialMoney(int initialMoney) {
        this.initialMoney = initialMoney;
    }

    public final String getMapFile() {
        return mapFile;
    }

    public final void setMapFile(String mapFile) {
        this.mapFile = mapFile;
    }

    public final Path[] getRoutes() {
        return routes;
    }

    public final void setRoutes(Path[] routes) {
        this.routes = routes;
    }

    public final int getWaveDuration() {
        return waveDuration;
    }

    public final void setWaveDuration(int waveDuration) {
        this.waveDuration = waveDuration;
    }

    public final Wave[] getWaves() {
        return waves;
    }

    public final Wave getWave(int i) {
        return waves[i];
    }

    public final int getCurrentWaveIndex() {
        return currentWaveIndex;
    }

    /**
     * Before the first nextWave() the index is -1, so this throws ArrayIndexOutOfBoundsException.
     */
    public final Wave getCurrentWave() {
        return waves[currentWaveIndex];
    }

    /**
     * Pre-increments, so the first call returns waves[0]. GameSession.spawn only calls this while
     * getCurrentWaveIndex() < getWaves().length - 1, because past the last wave the index would be
     * advanced before the array access throws.
     */
    public final Wave nextWave() {
        return waves[++currentWaveIndex];
    }

    public final void setWave(int i, Wave wave) {
        waves[i] = wave;
    }
}
