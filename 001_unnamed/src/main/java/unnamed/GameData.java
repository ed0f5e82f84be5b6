package unnamed;

public final class GameData {
    public static final int[] xPositions = {90, 100, 185, 183, 96};
    public static final int[] yPositions = {275, 170, 265, 103, 96};
    public static final int[] widths = {35, 118, 170, 115};
    public static final int[] heights = {195, 200, 120, 95};
    public static final int[] gaps = {25, 45, 65, 85, 115};
    public static final byte[] frameIndices = {3, 2, 3, 1};
    public static final String[] messages = {"Your", "Legend", "Ends", "Here", "Game Over"};

    private GameData() {
    }
}
