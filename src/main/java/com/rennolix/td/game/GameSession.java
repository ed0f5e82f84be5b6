package com.rennolix.td.game;

import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.game.Sprite;

import unnamed.CardInfoPanel;
import unnamed.Enemy;
import unnamed.GameBoard;
import unnamed.GameDataLoader;
import unnamed.ImageCache;
import unnamed.ItemStrip;
import unnamed.MusicManager;
import unnamed.Path;
import unnamed.PlayerUnit;
import unnamed.PlayerUnitBar;
import unnamed.RaceInfo;
import unnamed.Wave;
import unnamed.PlayerStats;
import unnamed.Trap;
import unnamed.WaveInfoPanel;
import unnamed.Level;

/**
 * One game: the levels of the game data, played one after the other on the
 * game board, on its own thread.
 */
public final class GameSession implements Runnable {
    /** Items of the upgrade offer. */
    static final String UPGRADE = "UPGRADE";
    static final String CANCEL = "CANCEL";

    /** Player unit type of a spy (see PlayerUnit.typeFromName). */
    private static final int SPY = 1;

    /** Money, lives, score, countdown, level and race. */
    final PlayerStats player = new PlayerStats();
    /** The board of the current level. */
    GameBoard board;
    /** The towers the player can build in the current level. */
    PlayerUnitBar towerPanel;
    /** The sprite of the tower being placed, or null. */
    Sprite cursor;

    /**
     * 0 playing, 1 paused, 2 over (lost, or last level done), 3 level done and waiting for the
     * next.
     */
    private byte state;
    private boolean running;
    private Vector levels;
    private int levelIndex;
    private final Random random = new Random();
    private Timer timer;
    /** Built towers that fire, their projectiles are on the board. */
    private final Vector towers = new Vector();
    /** Every built tower. */
    private final Vector built = new Vector();
    private final Vector enemies = new Vector();
    /** The tower chosen in the panel, to be placed. */
    private PlayerUnit chosen;
    /** The built tower the upgrade is offered for. */
    private PlayerUnit selected;
    private boolean dragged;
    /**
     * Wave shown in the spy report; -1 makes the report show again after a level starts.
     */
    private int spyWave = -1;

    /**
     * Accessors for the timer tasks.
     */
    static void spawn(GameSession session, boolean resume) {
        session.spawn(resume);
    }

    static Vector getLevels(GameSession session) {
        return session.levels;
    }

    static int getLevelIndex(GameSession session) {
        return session.levelIndex;
    }

    static Random getRandom(GameSession session) {
        return session.random;
    }

    static Vector getTowers(GameSession session) {
        return session.towers;
    }

    static Vector getEnemies(GameSession session) {
        return session.enemies;
    }

    /**
     * Starts the first level; the race must be set on the player.
     */
    public final void prepare() {
        levels = GameDataLoader.getInstance().getLevels();
        levelIndex = 0;
        player.setScore(0);
        // startLevel must run first, since the countdown reads the player's level.
        startLevel();
        startCountdown();
    }

    private void startLevel() {
        final Level level = (Level) levels.elementAt(levelIndex);
        final RaceInfo race = player.getRace();
        player.setMoney(level.getInitialMoney());
        player.setLives(level.getInitialLives());
        player.setLevel(level);
        player.setCountdown(level.getWaveDuration());
        board = new GameBoard(level.getColumnCount(), level.getRowCount(), race, level.getMapFile());
        // Per-level lists are emptied. The score is reset only in prepare, so it carries over.
        towers.removeAllElements();
        built.removeAllElements();
        enemies.removeAllElements();
        chosen = null;
        cursor = null;
        spyWave = -1;

        final Vector units = new Vector();
        for (int i = 0; i < level.getAvailableUnits().size(); i++) {
            final PlayerUnit unit = (PlayerUnit) level.getAvailableUnits().elementAt(i);
            // Only the units of the player's race are offered, compared by reference.
            if (unit.getRace() == race) {
                units.addElement(unit);
            }
        }
        towerPanel = new PlayerUnitBar(player, ImageCache.getInstance().loadImage("/res/image/ingame/playerunits.png"), 0, 0, units.size());
        for (int i = 0; i < units.size(); i++) {
            towerPanel.setTower(i, (PlayerUnit) units.elementAt(i));
        }
        towerPanel.applyDefaultPadding(0, 0);
        towerPanel.setSpacing(0);
        WaveInfoPanel.getInstance().setVisible2(false);
        closeOffer();
    }

    private void startCountdown() {
        timer = new Timer();
        // First tick after 1 s, then once a second.
        timer.schedule(new CountdownTask(this, false), 1000, 1000);
    }

    /**
     * Spawns the next wave of the level, or, on resume, goes on with the
     * waves already begun.
     */
    private void spawn(boolean resume) {
        final Level level = player.getLevel();
        // A new wave is started only before the last one. On resume, every wave up to the current
        // one is rescheduled, since pause cancelled the whole Timer with its tasks.
        if (!resume) {
            if (level.getCurrentWaveIndex() >= level.getWaves().length - 1) {
                return;
            }
            level.nextWave();
        }
        for (int i = resume ? 0 : level.getCurrentWaveIndex(); i <= level.getCurrentWaveIndex(); i++) {
            final Wave wave = level.getWave(i);
            // With the timer null, as after pause or dispose, nothing is scheduled. Waves with no
            // enemies left are skipped.
            if (wave.getEnemyCount() > 0 && timer != null) {
                timer.schedule(new SpawnTask(this, wave, level), wave.getBirthDelay(), wave.getBirthDelay());
            }
        }
    }

    public final void run() {
        running = true;
        // Only state 2 or dispose ends the thread. States 1 and 3 keep it looping without update.
        while (running && state != 2) {
            final long start = System.currentTimeMillis();
            if (state == 0) {
                update();
            }
            try {
                Thread.sleep(Math.max(0, 50 - System.currentTimeMillis() + start));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        cancelTimer();
    }

    /**
     * One step of the game: construction, walking, the hero, firing, the dead
     * and the escaped, the spy's report and the end of the level.
     */
    final synchronized void update() {
        board.updateActors();
        // Backward loops keep indexes valid when elements are removed during the loop.
        for (int i = enemies.size() - 1; i >= 0; i--) {
            ((Enemy) enemies.elementAt(i)).update();
        }
        if (board.getEffect() != null) {
            board.getEffect().update(board, enemies);
        }
        for (int i = towers.size() - 1; i >= 0; i--) {
            fire((PlayerUnit) towers.elementAt(i));
        }
        for (int i = enemies.size() - 1; i >= 0; i--) {
            final Enemy enemy = (Enemy) enemies.elementAt(i);
            if (!enemy.isAlive()) {
                enemies.removeElementAt(i);
                if (enemy.hasEscaped()) {
                    player.setLives(player.getLives() - 1);
                } else {
                    player.setMoney(player.getMoney() + enemy.getMoneyReward());
                    player.setScore(player.getScore() + enemy.getScoreReward());
                    board.playDeadAnimation(enemy.getX2(), enemy.getY2());
                    MusicManager.getInstance().playTrack(0);
                }
            }
        }
        showSpyReport();
        // Lives are checked first, so losing the last life on the final enemy is a game over, not
        // a finished level.
        if (player.getLives() <= 0) {
            state = 2;
        } else if (isLevelDone()) {
            // For example, with 3 levels, finishing index 2 gives 2 rather than 3.
            state = (byte) (levelIndex == levels.size() - 1 ? 2 : 3);
        }
    }

    private void fire(PlayerUnit tower) {
        final long now = System.currentTimeMillis();
        // Fires only when the projectile is idle and the fire delay has passed. The target is the
        // highest-index enemy alive, in range and matching the target mask.
        if (tower.getFire().isIdle() && now - tower.getLastFireTime() > tower.getFireDelay()) {
            for (int i = enemies.size() - 1; i >= 0; i--) {
                final Enemy enemy = (Enemy) enemies.elementAt(i);
                if (enemy.isAlive() && tower.isInRange(enemy) && (tower.getFire().getTargetMask() & enemy.getClassification()) != 0) {
                    tower.getFire().setTarget(enemy);
                    tower.fire();
                    break;
                }
            }
        }
        tower.getFire().update();
    }

    private void showSpyReport() {
        final Level level = player.getLevel();
        final int next = level.getCurrentWaveIndex() + 1;
        boolean spy = false;
        for (int i = built.size() - 1; i >= 0; i--) {
            final PlayerUnit tower = (PlayerUnit) built.elementAt(i);
            // A spy counts only when it is the board's actor at its own tile.
            spy |= tower.getType() == SPY && board.getActorAt(tower.getTileX(), tower.getTileY()) == tower;
        }
        if (!spy || next >= level.getWaves().length) {
            WaveInfoPanel.getInstance().setVisible2(false);
        } else if (spyWave != next) {
            spyWave = next;
            WaveInfoPanel.getInstance().setWaveInfo(level.getWave(next), player.getRace());
            WaveInfoPanel.getInstance().resetSlide();
            WaveInfoPanel.getInstance().setVisible2(true);
        }
    }

    private boolean isLevelDone() {
        final Level level = player.getLevel();
        // Done only when the last wave has begun, no enemy is left and every wave has spawned all
        // its enemies.
        if (level.getCurrentWaveIndex() < level.getWaves().length - 1 || !enemies.isEmpty()) {
            return false;
        }
        for (int i = level.getWaves().length - 1; i >= 0; i--) {
            if (level.getWave(i).getEnemyCount() > 0) {
                return false;
            }
        }
        return true;
    }

    public final byte getState() {
        return state;
    }

    /** Going on (0) after the level done (3) starts the next level's countdown. */
    public final synchronized void setState(byte state) {
        // 3 to 0 restarts the countdown that nextLevel cancelled.
        if (this.state == 3 && state == 0) {
            startCountdown();
        }
        this.state = state;
    }

    /** Stops spawning, walking, firing and the countdown. */
    public final synchronized void pause() {
        // Only a running game pauses. Cancelling the Timer also drops every scheduled SpawnTask.
        if (state == 0) {
            state = 1;
            cancelTimer();
        }
    }

    /** Goes on from where pause() stopped. */
    public final synchronized void resume() {
        if (state == 1) {
            timer = new Timer();
            // A cancelled Timer cannot schedule again, so a new one is made. The resume task
            // spawns at once to restore the wave spawners.
            timer.schedule(new CountdownTask(this, true), 0, 1000);
            state = 0;
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /** The level being played, from 0. */
    public final int getLevelIndex() {
        return levelIndex;
    }

    /**
     * Loads the next level; money and lives are the level's, the score
     * carries over. Its countdown waits for setState(0).
     */
    public final synchronized void nextLevel() {
        // Cancelled before the index moves, so old tasks do not touch the new level.
        cancelTimer();
        levelIndex++;
        startLevel();
    }

    public final void dispose() {
        running = false;
        cancelTimer();
    }

    /**
     * Handles a key, as mapped by PlatformKeys.
     *
     * @param yOffset screen y of the board's first row
     */
    public final synchronized void handleKey(int key, int yOffset) {
        if (state != 0) {
            return;
        }
        // Two key codes map to each direction and to fire.
        final int dx = key == 223 || key == 204 ? -1 : key == 224 || key == 206 ? 1 : 0;
        final int dy = key == 221 || key == 202 ? -1 : key == 222 || key == 208 ? 1 : 0;
        final boolean fire = key == 225 || key == 205;
        final ItemStrip strip = ItemStrip.getInstance();
        // With the upgrade offer open, left and right move, fire chooses, and any other key closes
        // it.
        if (strip.isVisible() && selected != null) {
            if (dx < 0) {
                strip.selectPrevious();
            } else if (dx > 0) {
                strip.selectNext();
            } else if (fire) {
                choose(strip.getSelected());
            } else {
                closeOffer();
            }
        } else if (towerPanel.isSelectionEnabled()) {
            if (dy < 0) {
                towerPanel.selectPrevious();
            } else if (dy > 0) {
                towerPanel.selectNext();
            } else if (fire) {
                pickTower(towerPanel.getSelectedSlot());
            }
        } else if (dx != 0 || dy != 0) {
            moveCursor(board.cursor.getCol() + dx, board.cursor.getRow() + dy);
        } else if (fire) {
            act(yOffset);
        } else if (key == 211 || key == -204) {
            pickTower(-1);
        }
    }

    /** Fire on the board: builds the chosen tower, or opens the built one, or the panel. */
    private void act(int yOffset) {
        final int col = board.cursor.getCol();
        final int row = board.cursor.getRow();
        final PlayerUnit tower = towerAt(col, row);
        if (chosen != null) {
            build(col, row);
        } else if (tower != null) {
            offerUpgrade(tower, yOffset);
        } else {
            towerPanel.setSelectionEnabled(true);
            towerPanel.selectFromStart(0);
        }
    }

    /** Chooses the tower of a panel slot for placing; a slot without a tower cancels. */
    private void pickTower(int slot) {
        towerPanel.setSelectionEnabled(false);
        chosen = towerPanel.getTower(slot);
        // A tower the player cannot pay for is treated like no tower, and placing is cancelled.
        if (chosen != null && chosen.getCost() > player.getMoney()) {
            chosen = null;
        }
        if (chosen == null) {
            cursor = null;
            board.clearRange();
            CardInfoPanel.getInstance().setVisible2(false);
            return;
        }
        cursor = towerPanel.createSprite(slot);
        CardInfoPanel.getInstance().setCard(chosen);
        CardInfoPanel.getInstance().setVisible2(true);
        // Shows the range of the chosen tower at the current cell.
        moveCursor(board.cursor.getCol(), board.cursor.getRow());
    }

    private void moveCursor(int col, int row) {
        // For example, on 16 columns, col -1 becomes 0 and col 20 becomes 15.
        col = Math.max(0, Math.min(col, board.getColumnCount() - 1));
        row = Math.max(0, Math.min(row, board.getRowCount() - 1));
        board.moveCursor(col, row);
        if (chosen != null) {
            board.setRange(col, row, chosen.getRange());
        } else {
            board.clearRange();
        }
    }

    private PlayerUnit towerAt(int col, int row) {
        for (int i = built.size() - 1; i >= 0; i--) {
            final PlayerUnit tower = (PlayerUnit) built.elementAt(i);
            if (tower.getTileX() == col && tower.getTileY() == row) {
                return tower;
            }
        }
        return null;
    }

    /**
     * Builds the chosen tower on a free, unblocked tile the player can pay
     * for; otherwise builds nothing.
     *
     * @return whether the tower was built
     */
    final boolean build(int col, int row) {
        // The board checks take the pixel corner of the tile. Money is charged only after every
        // check passes.
        if (chosen == null || chosen.getCost() > player.getMoney() || board.isBlockedAt(col * 15, row * 15)
                || board.isGroundAt(col * 15, row * 15) || towerAt(col, row) != null) {
            return false;
        }
        player.setMoney(player.getMoney() - chosen.getCost());
        place(chosen, col, row);
        chosen = null;
        cursor = null;
        board.clearRange();
        CardInfoPanel.getInstance().setVisible2(false);
        return true;
    }

    /** Places a copy of a unit on the board and starts its construction. */
    private void place(PlayerUnit unit, int col, int row) {
        // The result of copy() is placed, not the panel's unit.
        final PlayerUnit tower = unit.copy();
        // Only towers with a fire join the firing list. The projectile starts at the tile's
        // corner.
        if (tower.getFire() != null) {
            tower.getFire().setPosition(col * 15, row * 15);
            tower.getFire().addToLayer(board.getLayers(), 0);
            towers.addElement(tower);
        }
        if (tower.getHero() != null) {
            placeHero(tower.getHero(), col, row, tower.getRange());
        }
        board.addActor(tower, col, row);
        built.addElement(tower);
    }

    /** Puts a hero on the route tile nearest to its tower, facing the tower. */
    private void placeHero(Trap trap, int col, int row, int range) {
        final Level level = player.getLevel();
        int best = Integer.MAX_VALUE, bestX = col, bestY = row;
        for (int r = level.getRoutes().length - 1; r >= 0; r--) {
            final Path route = level.getRoutes()[r];
            for (int p = 0; p < route.getPointCount() - 1; p++) {
                int x = route.getNextX(p - 1) / 15;
                int y = route.getNextY(p - 1) / 15;
                final int toX = route.getNextX(p) / 15, toY = route.getNextY(p) / 15;
                while (true) {
                    // Chebyshev distance in tiles. For example, a tower at (5,5) and a route tile
                    // at (7,4) give 2.
                    final int d = Math.max(Math.abs(x - col), Math.abs(y - row));
                    if (d < best) {
                        best = d;
                        bestX = x;
                        bestY = y;
                    }
                    if (x == toX && y == toY) {
                        break;
                    }
                    // Steps diagonally until both axes match, visiting every tile of the segment.
                    x += x < toX ? 1 : x > toX ? -1 : 0;
                    y += y < toY ? 1 : y > toY ? -1 : 0;
                }
            }
        }
        // With no route tile within range, the hero stands on the tower's tile.
        if (best > range) {
            bestX = col;
            bestY = row;
        }
        // frames: 0 down, 1 up, 2 left, 3 right, towards the tower
        trap.setFrameIndex(bestY < row ? 0 : bestY > row ? 1 : bestX < col ? 3 : 2);
        trap.buildSprite();
        // Aligns the sprite's bottom with the tile's bottom. For example, a 20 px sprite on row 3
        // gives y = 45 + 15 - 20 = 40.
        trap.setPosition(bestX * 15, bestY * 15 + 15 - trap.getSpriteHeight());
    }

    /** Shows a built tower and offers its upgrade when it has one the player can pay. */
    private void offerUpgrade(PlayerUnit tower, int yOffset) {
        selected = tower;
        CardInfoPanel.getInstance().setCard(tower);
        CardInfoPanel.getInstance().setVisible2(true);
        final PlayerUnit next = upgradeOf(tower);
        final ItemStrip strip = ItemStrip.getInstance();
        strip.clearItems();
        // The card is still shown. With the strip hidden, keys go on to the panel or the board.
        if (next == null || next.getCost() > player.getMoney()) {
            strip.hide();
            return;
        }
        strip.addMessage(next.getName() + " " + next.getCost());
        strip.insertItem(UPGRADE, 0);
        strip.insertItem(CANCEL, 1);
        // One tile below the tower on screen, as yOffset is the screen y of row 0.
        strip.setPosition(tower.getTileX() * 15, tower.getTileY() * 15 + yOffset + 15);
        strip.layout();
    }

    /** The upgrade of a built tower; none while it is under construction. */
    private PlayerUnit upgradeOf(PlayerUnit tower) {
        if (board.getActorAt(tower.getTileX(), tower.getTileY()) != tower) {
            return null;
        }
        return (PlayerUnit) GameDataLoader.getInstance().getObject(tower.getUpgradeToId());
    }

    /** The item chosen in the upgrade offer. */
    private void choose(String item) {
        if (UPGRADE.equals(item)) {
            upgrade(selected);
        }
        closeOffer();
    }

    private void closeOffer() {
        ItemStrip.getInstance().hide();
        CardInfoPanel.getInstance().setVisible2(false);
        selected = null;
    }

    /**
     * Replaces a built tower by the unit of its upgrade id, for that unit's cost.
     *
     * @return whether the tower was upgraded
     */
    final boolean upgrade(PlayerUnit tower) {
        final PlayerUnit next = tower == null ? null : upgradeOf(tower);
        // Checked again because money may have changed since the offer was made.
        if (next == null || next.getCost() > player.getMoney()) {
            return false;
        }
        player.setMoney(player.getMoney() - next.getCost());
        // The old tower leaves both lists and the tile before its upgrade is placed. Its hero's
        // effect is flushed if active.
        built.removeElement(tower);
        if (towers.removeElement(tower)) {
            tower.getFire().removeFromLayer(board.getLayers());
        }
        if (tower.getHero() != null && tower.getHero() == board.getEffect()) {
            board.flushEffect();
        }
        board.clearTile(tower.getTileX(), tower.getTileY());
        place(next, tower.getTileX(), tower.getTileY());
        return true;
    }

    /**
     * Handles a pointer press in screen coordinates: the upgrade offer, the
     * tower panel, or the board.
     */
    public final synchronized void handlePointer(int x, int y, int yOffset) {
        if (state != 0) {
            return;
        }
        dragged = false;
        // A press while the offer is open always closes it through choose.
        if (ItemStrip.getInstance().isVisible() && selected != null) {
            choose(ItemStrip.getInstance().selectAt(x, y));
        } else if (towerPanel.containsPoint(x, y)) {
            final int slot = towerPanel.findSlotAt(x, y);
            // The panel's index is one above the slot.
            towerPanel.setSelectedIndex(slot + 1);
            pickTower(slot);
        } else if (y >= yOffset) {
            towerPanel.setSelectionEnabled(false);
            moveCursor(x / 15, (y - yOffset) / 15);
            act(yOffset);
        }
    }

    /** Moves the board cursor with the pointer. */
    public final synchronized void dragPointer(int x, int y, int yOffset) {
        if (state == 0 && y >= yOffset && !towerPanel.containsPoint(x, y)) {
            dragged = true;
            moveCursor(x / 15, (y - yOffset) / 15);
        }
    }

    /** A tower dragged from the panel is built where the pointer is released. */
    public final synchronized void releasePointer() {
        // Builds only after a drag that followed choosing a tower; a plain tap was already handled
        // in handlePointer.
        if (state == 0 && dragged && chosen != null) {
            build(board.cursor.getCol(), board.cursor.getRow());
        }
        dragged = false;
    }
}
