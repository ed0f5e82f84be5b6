/*
 * Checks the shipped data files as the loaders parse them: races, units, enemies, levels, waves
 * and routes. It also reads a level's map and checks its block layers along that level's route.
 * The last test builds a small map in memory, made of a FORM chunk that wraps the MPHD, BGFX and
 * OBDT chunks, and parses it with MapLoader. The helpers ints and chunk write big-endian through
 * DataOutputStream, and the BeforeClass method loads the data singleton once for all the tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

/** The shipped game data and maps, as GameDataLoader and MapLoader read them. */
public class DataTest {
    @BeforeClass
    public static void load() throws Exception {
        Phone.start();
        // Every test reads this singleton, so the data is loaded once here instead of in each
        // test.
        GameDataLoader.getInstance().load();
    }

    @Test
    public void gameDataHoldsRacesUnitsAndLevels() {
        final GameDataLoader data = GameDataLoader.getInstance();
        assertEquals(2, data.getRaces().size());
        final RaceInfo mankind = (RaceInfo) data.getRaces().elementAt(0);
        assertEquals("Mankind", mankind.getName());

        final PlayerUnit archer = (PlayerUnit) data.getObject("u1");
        assertEquals("Archer", archer.getName());
        assertEquals(30, archer.getCost());
        assertEquals("u2", archer.getUpgradeToId());
        assertSame(mankind, archer.getRace());
        // The menu image index has to survive copy(), which is how a placed tower gets its unit.
        assertEquals("a built tower keeps its panel icon", 1, archer.copy().getMenuImageIndex());
        assertEquals(Classification.parse("All"), archer.getFire().getTargetMask());
        assertEquals(PlayerUnit.typeFromName("Spy"), data.getObject("u3").getType());
        assertNotNull(((PlayerUnit) data.getObject("u4")).getHero());

        final Enemy bat = (Enemy) data.getObject("e2");
        assertEquals(Classification.parse("Air"), bat.getClassification());
        assertEquals("Frost", bat.getWeakness().getName());
        assertEquals("Arrow", bat.getRobustness().getName());

        assertEquals(2, data.getLevels().size());
        final Level level = (Level) data.getLevels().elementAt(1);
        assertEquals(16, level.getColumnCount());
        assertEquals(30, level.getRowCount());
        assertEquals(2, level.getWaves().length);
        assertEquals(8, level.getWave(1).getEnemyCount());
        // The enemy this wave offers for the Mankind race is e2, the bat checked above.
        assertEquals("e2", level.getWave(1).findEnemy(mankind).getId());
        assertEquals(6, level.getRoutes()[0].getPointCount());
    }

    @Test
    public void mapsHoldTheGroundBlockedAndBaseLayersUnderTheRoutes() {
        final Level level = (Level) GameDataLoader.getInstance().getLevels().elementAt(0);
        final LevelData map = MapLoader.load(getClass().getResourceAsStream(level.getMapFile()));
        assertEquals(3, map.getSprites().length);
        final TileMap ground = map.getSprites()[0], blocked = map.getSprites()[1], base = map.getSprites()[2];
        // getLayerData is indexed as [row][column]: the outer length is the row count and each
        // inner length is the column count.
        assertEquals(level.getColumnCount(), ground.getLayerData()[0].length);
        assertEquals(level.getRowCount(), ground.getLayerData().length);
        assertEquals(1, ground.getBlock(5, 5).getLayerValue(0));
        final Path route = level.getRoutes()[0];
        // With 6 points, p runs from -1 to 4, six steps, so getNextX and getNextY are asked for
        // one point per step along the route.
        for (int p = -1; p < route.getPointCount() - 1; p++) {
            // The pixel coordinates are divided by 15 to get the block indexes that getBlock
            // takes; for example, x = 95 gives column 6.
            final int col = route.getNextX(p) / 15, row = route.getNextY(p) / 15;
            assertEquals("route corner " + col + "," + row + " is blocked", 2, blocked.getBlock(col, row).getLayerValue(0));
        }
        assertEquals(0, blocked.getBlock(2, 4).getLayerValue(0));
        assertEquals("the base where the route ends", 3, base.getBlock(15, 16).getLayerValue(0));
    }

    @Test
    public void aMapKeepsItsBlockImagesAndObjects() throws IOException {
        // The body is written first so its full length is known before the outer FORM chunk header
        // goes out.
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(body);
        out.write("FMAP".getBytes());
        // version 1.0, big-endian, type 0, a 1x1 map of 2x2 blocks, 24 bits, 1 block, 1 image
        chunk(out, "MPHD", new byte[] {1, 0, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 2, 0, 2, 0, 24, 0, 32, 0, 1, 0, 1});
        // The 12 zero bytes are one 2x2 block at 24 bits, which is 4 pixels of 3 bytes each.
        chunk(out, "BGFX", new byte[12]);
        // 20 bytes before the list, 1 object of 76 bytes: 11 ints, 7 user values (the first is 7), flags
        chunk(out, "OBDT", ints(20, 1, 0, 76, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0));
        final ByteArrayOutputStream map = new ByteArrayOutputStream();
        chunk(new DataOutputStream(map), "FORM", body.toByteArray());

        final LevelData level = MapLoader.load(new ByteArrayInputStream(map.toByteArray()));
        assertEquals(1, level.getImages().length);
        assertNotNull(level.getImages()[0]);
        assertEquals(1, level.getObjects().length);
        // getValue(1) returns the first user value, the 7, so the index starts at one.
        assertEquals(7, level.getObjects()[0].getValue(1));
    }

    private static byte[] ints(int... values) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < values.length; i++) {
            out.writeInt(values[i]);
        }
        return bytes.toByteArray();
    }

    /**
     * Each chunk is a 4-byte id, then a 4-byte big-endian length, then the data; the id strings
     * used here are four ASCII characters.
     */
    private static void chunk(DataOutputStream out, String id, byte[] data) throws IOException {
        out.write(id.getBytes());
        out.writeInt(data.length);
        out.write(data);
    }
}
