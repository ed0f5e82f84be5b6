/*
 * Runs the session on the shipped game data without its thread or timers. Each test starts a fresh
 * game on level 0, then calls update(), the key handlers and SpawnTask directly, in the order the
 * running session would. Money, lives, score and state are read back from the player and the
 * session.
 */
package com.rennolix.td.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Enemy;
import unnamed.GameDataLoader;
import unnamed.ItemStrip;
import unnamed.Phone;
import unnamed.PlayerUnit;
import unnamed.Projectile;
import unnamed.RaceInfo;
import unnamed.Wave;
import unnamed.Level;

/** The game on the shipped data, driven step by step as the session's thread drives it. */
public class GameSessionTest {
    /**
     * The codes handleKey maps to moves and fire: 221 up, 222 down, 223 left, 224 right, 225 fire.
     */
    private static final int UP = 221, DOWN = 222, LEFT = 223, RIGHT = 224, FIRE = 225;

    private GameSession session;
    private Level level;

    @BeforeClass
    public static void phone() throws Exception {
        Phone.start();
    }

    @Before
    public void newGame() {
        GameDataLoader.getInstance().load();
        session = new GameSession();
        session.player.setRace((RaceInfo) GameDataLoader.getInstance().getRaces().elementAt(0));
        // prepare() starts level 0 and schedules the countdown timer; the dispose() that follows
        // cancels it before any tick, and run() is never called.
        session.prepare();
        // the test plays the countdown's and the spawner's part itself
        session.dispose();
        level = (Level) GameDataLoader.getInstance().getLevels().elementAt(0);
        // Route 0 of the first level is expected to be p1; the tests pick routes by index 0 and 1.
        assertEquals("p1", level.getRoutes()[0].getName());
    }

    @After
    public void endGame() {
        session.dispose();
    }

    /**
     * Passes 20 as the screen y of the board's first row, which only moves where the upgrade offer
     * is placed.
     */
    private void keys(int... keys) {
        for (int i = 0; i < keys.length; i++) {
            session.handleKey(keys[i], 20);
        }
    }

    /** Moves the board cursor to a tile and builds the panel's tower number slot (from 1) there. */
    private void build(int col, int row, int slot) {
        keys(FIRE); // opens the panel on an empty tile
        // act() starts the panel selection from 0 and each DOWN selects the next slot, so slot 1
        // needs one DOWN.
        for (int i = 0; i < slot; i++) {
            keys(DOWN);
        }
        keys(FIRE);
        // Walks the board cursor one tile per key; for example, from column 0 to column 2 it sends
        // RIGHT twice.
        for (int c = session.board.cursor.getCol(); c != col; c += c < col ? 1 : -1) {
            keys(c < col ? RIGHT : LEFT);
        }
        for (int r = session.board.cursor.getRow(); r != row; r += r < row ? 1 : -1) {
            keys(r < row ? DOWN : UP);
        }
        // With a tower chosen, this FIRE builds it; if the build is refused, the choice stays.
        keys(FIRE);
    }

    /**
     * Runs one spawner step by hand on wave 0, takes the newest enemy in the session's list as the
     * one just spawned, and sends it along the given route.
     */
    private Enemy spawn(int route) {
        new SpawnTask(session, level.getWave(0), level).run();
        final Enemy enemy = (Enemy) GameSession.getEnemies(session).lastElement();
        enemy.setRoute(level.getRoutes()[route]);
        return enemy;
    }

    /** Plays at the game's pace (a step each 50 ms) while a tower fires, else faster. */
    private void playUntilNoEnemyIsLeft(int stepMillis) throws InterruptedException {
        for (int i = 0; i < 2000 && !GameSession.getEnemies(session).isEmpty(); i++) {
            session.update();
            Thread.sleep(stepMillis);
        }
        assertTrue(GameSession.getEnemies(session).isEmpty());
    }

    /**
     * Forty steps of 50 ms give about 2 s of board updates, which the tests rely on to finish
     * building a tower.
     */
    private void finishConstruction() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            session.update();
            Thread.sleep(50);
        }
    }

    @Test
    public void aPlayedLevel() throws Exception {
        // Level 0 starts with 100 money and 10 lives.
        assertEquals(100, session.player.getMoney());
        assertEquals(10, session.player.getLives());
        build(2, 4, 1);
        assertEquals("the archer costs 30", 70, session.player.getMoney());
        finishConstruction();

        final Enemy orc = spawn(0);
        assertEquals("the wave's enemy is of the other race", "e1", orc.getId());
        playUntilNoEnemyIsLeft(50);
        assertFalse(orc.hasEscaped());
        // 70 left after the archer, plus the orc's reward of 10, gives 80.
        assertEquals("money reward", 80, session.player.getMoney());
        assertEquals("score reward", 20, session.player.getScore());
        assertEquals(10, session.player.getLives());

        spawn(1); // out of the archer's range
        playUntilNoEnemyIsLeft(1);
        // Lives drop from 10 to 9. The state stays 0 because lives remain and no wave has been
        // advanced, so the level is not done.
        assertEquals("an escape costs a life", 9, session.player.getLives());
        assertEquals(0, session.getState());

        // With one life left, the next escape brings lives to 0, and update() sets state 2.
        session.player.setLives(1);
        spawn(1);
        playUntilNoEnemyIsLeft(1);
        assertEquals(0, session.player.getLives());
        assertEquals("game over", 2, session.getState());
    }

    @Test
    public void aTowerIsRefusedOnABlockedOrTakenTileOrWhenTooDear() {
        build(0, 3, 1); // the route
        assertEquals(100, session.player.getMoney());
        build(2, 4, 1);
        assertEquals(70, session.player.getMoney());
        keys(RIGHT);
        build(2, 4, 1); // taken
        assertEquals(70, session.player.getMoney());
        session.player.setMoney(30);
        // Moves two tiles left, opens the panel, selects slot 1 and picks the archer while 30
        // money still covers its cost.
        keys(LEFT, LEFT, FIRE, DOWN, FIRE);
        assertNotNull("the archer is chosen", session.cursor);
        // Lowering the money after the pick gets past pickTower's cost check, so FIRE tests
        // build()'s own refusal.
        session.player.setMoney(29);
        keys(FIRE);
        assertEquals("too dear", 29, session.player.getMoney());
        assertNull(session.board.getActorAt(0, 4));
    }

    @Test
    public void weaknessDoublesAndRobustnessHalvesTheDamage() {
        final Enemy orc = spawn(0); // 40 hit points, weak against arrows, robust against frost
        // Each hit starts from the health the previous hit left: 40 − 20 = 20, then 20 − 4 = 16,
        // then 16 − 6 = 10.
        hit(orc, "f1");
        assertEquals(40 - 2 * 10, orc.getHealth());
        hit(orc, "f3");
        assertEquals(20 - 8 / 2, orc.getHealth());
        hit(orc, "f2");
        assertEquals(16 - 6, orc.getHealth());
    }

    /**
     * Updates a copy() of the loaded projectile, aimed at the enemy and set going. The asserts
     * expect it to have landed within six steps.
     */
    private void hit(Enemy enemy, String fire) {
        final Projectile projectile = ((Projectile) GameDataLoader.getInstance().getObject(fire)).copy();
        projectile.setTarget(enemy);
        projectile.setIdle(false);
        for (int i = 0; i < 6; i++) {
            projectile.update();
        }
    }

    @Test
    public void aBuiltTowerIsUpgradedWhenThePlayerCanPay() throws Exception {
        build(2, 4, 1);
        session.player.setMoney(50);
        // The tower is still under construction, so the board does not yet return it for its tile,
        // and upgradeOf() offers nothing.
        keys(FIRE);
        assertFalse("no upgrade while it is being built", ItemStrip.getInstance().isVisible());
        // Moves off the tower's tile and back, leaving the cursor on (2, 4).
        keys(LEFT, RIGHT);
        finishConstruction();
        session.player.setMoney(49);
        keys(FIRE);
        assertFalse("the ballista costs 50", ItemStrip.getInstance().isVisible());
        keys(LEFT, RIGHT);
        session.player.setMoney(50);
        keys(FIRE);
        assertTrue(ItemStrip.getInstance().isVisible());
        keys(FIRE); // UPGRADE is the first item
        // 50 − 50 = 0.
        assertEquals(0, session.player.getMoney());
        finishConstruction();
        final PlayerUnit tower = session.board.getActorAt(2, 4);
        assertNotNull(tower);
        assertEquals("u2", tower.getId());
        assertEquals("Ballista", tower.getName());

        // 80 − 30 for the second archer leaves 50, exactly the ballista's cost, so the new tower
        // gets an offer.
        session.player.setMoney(80);
        keys(LEFT, LEFT);
        build(0, 4, 1);
        finishConstruction();
        keys(FIRE);
        assertTrue(ItemStrip.getInstance().isVisible());
        // startLevel() closes any open offer.
        session.nextLevel();
        assertFalse("the next level starts with no offer", ItemStrip.getInstance().isVisible());
    }

    @Test
    public void aLevelIsDoneOnlyWhenItsLastWaveIsSpawnedAndCleared() throws Exception {
        // Advances the wave index from -1 to 0. The timer is already null after dispose(), so no
        // spawn task is scheduled.
        GameSession.spawn(session, false);
        session.update();
        assertEquals("a wave is still to come", 0, session.getState());
        GameSession.spawn(session, false);
        // The first of these two calls reaches index 1, the last wave of level 0; the second
        // returns at once.
        GameSession.spawn(session, false);
        assertEquals("no index runs past the last wave", 1, level.getCurrentWaveIndex());
        final Wave last = level.getWave(1);
        spawn(1);
        session.update();
        assertEquals("enemies are left", 0, session.getState());
        playUntilNoEnemyIsLeft(1);
        // The waves still report enemies to come, so isLevelDone() stays false.
        assertEquals("enemies are still to be born", 0, session.getState());
        level.getWave(0).setEnemyCount(0);
        last.setEnemyCount(0);
        session.player.setScore(123);
        session.update();
        // State 3 rather than 2, because level 0 is not the last level.
        assertEquals(3, session.getState());

        level = (Level) GameDataLoader.getInstance().getLevels().elementAt(1);
        final int firstWave = level.getCurrentWaveIndex();
        // nextLevel() loads level 1 but starts no countdown timer.
        session.nextLevel();
        Thread.sleep(2500); // the map screen
        assertEquals("no countdown before the game goes on", level.getWaveDuration(), session.player.getCountdown());
        assertEquals(firstWave, level.getCurrentWaveIndex());
        // Going from 3 to 0 starts the countdown, with its first tick after 1 s.
        session.setState((byte) 0);
        Thread.sleep(1500);
        // Stops the timer after one tick, so the countdown has dropped by exactly one.
        session.dispose();
        assertEquals(level.getWaveDuration() - 1, session.player.getCountdown());
        assertEquals(1, session.getLevelIndex());
        assertEquals("the score carries over", 123, session.player.getScore());
        // Money is level 1's own starting amount, not what was left over.
        assertEquals(120, session.player.getMoney());
        GameSession.spawn(session, false);
        GameSession.spawn(session, false);
        level.getWave(0).setEnemyCount(0);
        level.getWave(1).setEnemyCount(0);
        // No enemies are left and the last wave is reached with counts at zero. Level index 1 is
        // the last level, so update() sets state 2.
        session.update();
        assertEquals("after the last level the game ends", 2, session.getState());
    }
}
