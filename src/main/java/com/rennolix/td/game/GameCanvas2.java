/*
 * Full-screen canvas that builds and drives a play session. run() picks a race, shows story and
 * loading screens, starts a GameSession on its own thread, places the panels and a Camera, then
 * loops about every 50 ms, repainting and checking the session state. Key and pointer events are
 * mapped through PlatformKeys and passed to the session with an offset of 20 minus the camera's Y.
 * paint draws a game-over screen in state 2, a loading image until session, viewport and infoBar
 * all exist, and otherwise a 240x320 play area centered on the screen. State 3 moves to the next
 * level, and state 2 saves scores and tears the session down.
 */
package com.rennolix.td.game;

import com.rennolix.jbf.ActionMessage;
import com.rennolix.jbf.GameManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Camera;
import unnamed.CardInfoPanel;
import unnamed.GameData;
import unnamed.GameDataLoader;
import unnamed.GameScreen;
import unnamed.ImageCache;
import unnamed.ItemStrip;
import unnamed.MenuCanvas;
import unnamed.MusicManager;
import unnamed.PlatformKeys;
import unnamed.RaceInfo;
import unnamed.ScorePanel;
import unnamed.StoryScreen;
import unnamed.WaveInfoPanel;

public final class GameCanvas2 extends com.rennolix.jbf.GameScreen implements Runnable {
    private TDMidlet midlet;
    private final int screenWidth;
    private final int screenHeight;
    /**
     * The offsets center the fixed 240x320 play area, e.g. a 360x640 screen gives offsetX 60 and
     * offsetY 160.
     */
    private final int offsetY;
    private final int offsetX;
    private Camera viewport;
    private GameSession session;
    private ScorePanel infoBar;
    private final Image menuImage;
    private Image infoImage;
    private final boolean showFps;
    private long lastFrameTime;

    public GameCanvas2(TDMidlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        offsetX = (screenWidth - 240) / 2;
        offsetY = (screenHeight - 320) / 2;
        PlatformKeys.getInstance().init(this);
        ItemStrip.getInstance().setScreenSize(240, 320);
        // The FPS setting is read once here, so changing it later has no effect on this canvas.
        showFps = GameManager.getInstance().menuSettings.get("M2-fps").equals("on");

        menuImage = ImageCache.getInstance().loadImage("/res/image/ingame/menu.png");
        infoImage = ImageCache.getInstance().loadImage("/res/image/ingame/info-down.png");
    }
    
    public final GameSession getSession() {
        return session;
    }

    public final void keyPressed(int keyCode) {
        int key = PlatformKeys.getInstance().mapKey(keyCode);
        switch (key) {
            case -202:
                midlet.openPauseMenu();
                break;
            case -201:
                // The info image is swapped to match the card panel, info-down while the panel is
                // shown and info-up once it is hidden.
                if(CardInfoPanel.getInstance().isHidden()) {
                    CardInfoPanel.getInstance().setHidden(false);
                    infoImage = ImageCache.getInstance().loadImage("/res/image/ingame/info-down.png");
                } else {
                    CardInfoPanel.getInstance().setVisible2(false);
                    CardInfoPanel.getInstance().setHidden(true);
                    infoImage = ImageCache.getInstance().loadImage("/res/image/ingame/info-up.png");
                }
                break;
            case 212:
                if(session == null) { return; }
                // State 1 is handled as paused: the strip is hidden and the session resumes. Any
                // other state shows a centered PAUSED message and pauses.
                if(session.getState() == 1) {
                    ItemStrip.getInstance().hide();
                    session.resume();
                } else {
                    ItemStrip.getInstance().clearItems();
                    ItemStrip.getInstance().addMessage("PAUSED");
                    ItemStrip.getInstance().center(true);
                    session.pause();
                }
                break;
            default:
                if(session != null && viewport != null) {
                    // The 20 is the top bar height, since the board is painted at y 20.
                    session.handleKey(key, 20 - viewport.viewY);
                }
        }
    }

    public final void keyRepeated(int keyCode) {
        if(session != null && viewport != null) {
            int key = PlatformKeys.getInstance().mapKey(keyCode);
            session.handleKey(key, 20 - viewport.viewY);
        }
    }

    public final void pointerPressed(int x, int y) {
        if(session != null && viewport != null) {
            session.handlePointer(x, y, 20 - viewport.viewY);
        }
    }
    public final void pointerReleased(int x, int y) {
        if(session != null && viewport != null) {
            session.releasePointer();
        }
    }
    public final void pointerDragged(int x, int y) {
        if(session != null && viewport != null) {
            // Drag adds the camera's X to the raw x, while press passes the screen x unchanged.
            session.dragPointer(viewport.viewX + x, y, 20 - viewport.viewY);
        }
    }

    /**
     * Synchronized so a frame never sees session, viewport and infoBar half cleared by the locked
     * block in handleGameOver.
     */
    public final synchronized void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if(session != null && session.getState() == 2) {
            Image gameOverImage = ImageCache.getInstance().loadImage("/res/image/framework/bg1.png");
            g.drawImage(gameOverImage, screenWidth /2, screenHeight /2, Graphics.HCENTER | Graphics.VCENTER);
            Image gameOver = ImageCache.getInstance().loadImage("/res/image/ingame/gameover.png");
            g.drawImage(gameOver, screenWidth /2, screenHeight /2 + 55, Graphics.HCENTER | Graphics.VCENTER);
            // Each message is drawn at its matching vertical gap below the center.
            for (int i = GameData.messages.length - 1; i >= 0; i--) {
                gameOver = GameManager.getInstance().renderText(GameData.messages[i], "heinz");
                g.drawImage(gameOver, screenWidth /2, screenHeight /2 + GameData.gaps[i], Graphics.HCENTER | Graphics.VCENTER);
            }
        } else if(session == null || viewport == null || infoBar == null) {
            Image img = ImageCache.getInstance().loadImage("/res/image/ingame/loading.png");
            g.drawImage(img, screenWidth /2, screenHeight /2, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            // Clip and translate let everything below draw in 240x320 play-area coordinates.
            g.setClip(offsetX, offsetY, 240, 320);
            g.translate(offsetX, offsetY);
            viewport.update();
            session.board.paint(g, 0, 20);
            session.towerPanel.paint(g);

            if(session.cursor != null) {
                // Cells are 15 px, e.g. col 4 with viewX 30 gives x 30, and row 2 with viewY 10
                // gives y 20+30-10 = 40.
                final int x = session.board.cursor.getCol() * 15 - viewport.viewX;
                final int y = 20 + session.board.cursor.getRow() * 15 - viewport.viewY;
                session.cursor.setPosition(x, y);
                session.cursor.paint(g);
            }

            infoBar.drawPanel(g);
            CardInfoPanel.getInstance().drawPanel(g);
            WaveInfoPanel.getInstance().render(g);

            final ItemStrip instance = ItemStrip.getInstance();
            // Clamps the strip so its right and bottom edges stay inside the view, e.g. viewWidth
            // 240, width 100 and x 180 move it to x 140.
            instance.setPosition(Math.min(instance.getX(), viewport.viewWidth - instance.getWidth2()), Math.min(instance.getY(), 20 + viewport.viewHeight - instance.getHeight2()));
            instance.paint(g);

            g.drawImage(infoImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
            g.drawImage(menuImage, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);

            if (showFps) {
        		// The clip is widened so the debug text is not cut by the play-area clip, though
        		// the translation still applies.
        		g.setClip(0, 0, screenWidth, screenHeight);
        		g.setColor( 0x0 );
                final long time = System.currentTimeMillis();
                long delta = time - lastFrameTime;
        	    lastFrameTime = time;
        		// Frame rate comes from the gap since the last paint, e.g. 50 ms gives 20. A zero
        		// gap counts as 1 ms to avoid dividing by zero.
        		g.drawString( "FPS: " + 1000 / ( delta == 0 ? 1 : delta ), 10, 30, Graphics.LEFT | Graphics.TOP );
                // Shows free memory in KB and as a percentage of the total heap.
                g.drawString("FM: " + Runtime.getRuntime().freeMemory() / 1024 + " KB (" + Runtime.getRuntime().freeMemory() * 100 / Runtime.getRuntime().totalMemory() + "%" + ")", 10, 50, Graphics.LEFT | Graphics.TOP);
        	}
        }
    }

    /**
     * Returns true and tears down the session when it is in state 2. The last score is saved and
     * the top score is raised if beaten. A repaint and a short sleep let the game-over frame show
     * before the fields are cleared, then the menu opens and a message is posted.
     */
    private boolean handleGameOver() {
        if(session == null || session.getState() == 2) {
            MusicManager.getInstance().playTrack(2);
            GameManager.getInstance().gameSettings.setAndSave("score:mylast", Integer.toString(session.player.getScore()));
            try {
                // If the stored top score is missing or not numeric, the catch writes the current
                // score as the top score.
                int top = Integer.parseInt(GameManager.getInstance().gameSettings.get("score:mytop"));
                if(top < session.player.getScore()) {
                    GameManager.getInstance().gameSettings.setAndSave("score:mytop", Integer.toString(session.player.getScore()));
                }

            } catch (Exception e) {
                GameManager.getInstance().gameSettings.setAndSave("score:mytop", Integer.toString(session.player.getScore()));
            }
            GameManager.getInstance().clearLoadedFonts();
            ImageCache.getInstance().clearCache();
            repaint();
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.session.dispose();
            synchronized (this) {
                session = null;
                viewport = null;
                infoBar = null;
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The pause menu opens only after the 2 s wait.
            midlet.openPauseMenu();
            GameManager.getInstance().post(new ActionMessage(this, "TOP:T0"));
            return true;
        }
        return false;
    }

    public final void run() {
        RaceInfo currentRace;
        // The race menu is shown only when more than one race is loaded. Otherwise the first race
        // is used.
        if(GameDataLoader.getInstance().getRaces().size() > 1) {
            MenuCanvas menu = new MenuCanvas(midlet);
            menu.setPreviousDisplayable(this);
            menu.start();
            menu.awaitFinish();
            currentRace = menu.getSelectedItem();
            GameManager.getInstance().clearLoadedFonts();
            ImageCache.getInstance().clearCache();
            System.gc();
        } else {
            currentRace = (RaceInfo) GameDataLoader.getInstance().getRaces().elementAt(0);
        }

        Image bar = ImageCache.getInstance().loadImage(currentRace.getInfobar());
        // The race's info bar image becomes the card panel's 50x50 icon sheet.
        CardInfoPanel.getInstance().setIconSheet(bar, 50, 50);

        final StoryScreen storyScreen = new StoryScreen(this.midlet, (byte) 3);
        storyScreen.setPreviousDisplayable(this);
        storyScreen.start();
        storyScreen.awaitFinish();

        GameScreen screen = new GameScreen(this.midlet, 0);
        // The loading screen is set to state 1 before start and to 0 after. Waiting on its thread
        // means the session is built only after it finishes.
        screen.setState((byte) 1);
        screen.setPreviousDisplayable(this);
        screen.start();
        screen.setState((byte) 0);
        screen.waitForThread();

        session = new GameSession();
        session.player.setRace(currentRace);
        // prepare runs before the session thread starts, so the thread begins on a prepared board.
        session.prepare();

        Thread sessionThread = new Thread(session);
        sessionThread.start();

        // Right-aligns the tower panel just below the 20 px top bar.
        session.towerPanel.setPosition(240 - session.towerPanel.getWidth2(), 20);

        infoBar = new ScorePanel(session.player, ImageCache.getInstance().loadImage("/res/image/ingame/playerinfobar.png"));
        CardInfoPanel.getInstance().setPosition(0, 273);
        CardInfoPanel.getInstance().setSize(240, 47);
        CardInfoPanel.getInstance().resetPosition();

        WaveInfoPanel.getInstance().setBackground(ImageCache.getInstance().loadImage("/res/image/ingame/spybar.png"));
        // The wave panel sits to the left of the tower panel with a 5 px gap.
        WaveInfoPanel.getInstance().setPosition(240 - session.towerPanel.getWidth2() - WaveInfoPanel.getInstance().getWidth2() - 5, 25);
        WaveInfoPanel.getInstance().resetSlide();

        viewport = new Camera(session.board.getLayers(), session.board.getPixelWidth(), session.board.getPixelHeight());
        // View height 300 is the 320 px area minus the 20 px top bar.
        viewport.setViewSize(240, 300);
        viewport.follow(0, session.board.cursor.getSprite());

        GameManager.getInstance().clearLoadedFonts();
        ImageCache.getInstance().clearCache();

        // Targets 50 ms per frame, e.g. a 30 ms frame sleeps 20 ms and a frame over 50 ms sleeps
        // 0. While paused, no repaint or state check is done.
        while(running) {
            final long start = System.currentTimeMillis();
            if(!paused) {
                repaint();
                if(handleSessionState()) {
                    break;
                }
            }
            try {
                Thread.sleep(Math.max(0, (50 - System.currentTimeMillis() + start)));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * In state 3 the next level is loaded while a loading screen runs. The state is then reset to
     * 0 and the camera is pointed at the new board's layers and cursor. The game-over check
     * follows in every case.
     */
    private boolean handleSessionState() {
        if(session != null && session.getState() == 3) {
            GameScreen screen = new GameScreen(midlet, session.getLevelIndex() + 1);
            screen.setState((byte) 1);
            screen.start();
            session.nextLevel();
            session.towerPanel.setPosition(240 - session.towerPanel.getWidth2(), 20);
            screen.setState((byte) 0);
            screen.waitForThread();
            ImageCache.getInstance().clearCache();
            System.gc();
            session.setState((byte) 0);
            viewport.setLayer(session.board.getLayers(), session.board.getPixelWidth(), session.board.getPixelHeight());
            viewport.follow(0, session.board.cursor.getSprite());
            CardInfoPanel.getInstance().resetPosition();
        }
        return handleGameOver();
    }
}
