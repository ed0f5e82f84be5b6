/*
 * Holds fixed lookup tables and text strings for the game as public static arrays; the private
 * constructor keeps the class from being instantiated.
 */
package unnamed;

public final class GameData {
    /**
     * arrowX and arrowY have five entries each, while pathX, pathY and pathDirections have four
     * each, so arrays that belong together share one index range.
     */
    public static final int[] arrowX = {90, 100, 185, 183, 96};
    public static final int[] arrowY = {275, 170, 265, 103, 96};
    public static final int[] pathX = {35, 118, 170, 115};
    public static final int[] pathY = {195, 200, 120, 95};
    public static final int[] gaps = {25, 45, 65, 85, 115};
    public static final byte[] pathDirections = {3, 2, 3, 1};
    public static final String[] messages = {"Your", "Legend", "Ends", "Here", "Game Over"};

    /**
     * These tables differ in length: TURRET_ATK, TURRET_RANGE and TURRET_WIDTH hold five values,
     * but TURRET_HEIGHT and SHOT_SPEED hold four, so index 4 is valid only for the first group.
     */
    public static final int[] TURRET_ATK = {25, 151, 70, 32, 144};
    public static final int[] TURRET_RANGE = {175, 137, 95, 42, 28};
    public static final int[] TURRET_HEIGHT = {35, 41, 14, 14};
    public static final int[] SHOT_SPEED = {176, 124, 81, 53};
    public static final int[] TURRET_WIDTH = {18, 33, 48, 63, 83};

    // Intro text for each side of the siege
    public static final String[] siegeMessages;

    public static final byte[] stateBytes;

    // Pieces of the game over message
    public static final String[] messageParts;

    static {
        siegeMessages = new String[2];
        siegeMessages[0] = "The fort is under siege. Ottomans are coming in large numbers. Sultan Mehmed II is famous for being brutal. We have to be quick and courageous to stop them. If we fail Emperor Constantine XI will have our heads chopped off...";
        siegeMessages[1] = "The crusaders are coming. They are seeking vengeance for the last time we have defeated them. Possessing Constantinople is important and Sultan Mehmed II counts on us. We should defend the fort at all costs and defeat Emperor Constantine XI's armies.";
        stateBytes = new byte[] {0, 1, 3, 0};
        // Joined in order, the parts read "You are a disgrace GAME OVER", with the single-space
        // entries acting as separators.
        messageParts = new String[] {
            "You are a",
            " ",
            "disgrace",
            " ",
            "GAME OVER"
        };
    }

    private GameData() {
    }
}
