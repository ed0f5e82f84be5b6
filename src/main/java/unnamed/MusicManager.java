/*
 * Manages three MIDI tracks through a static cache of realized players, keyed by the track index
 * as a string. Enabling preloads every track, and disabling closes and forgets them all. playTrack
 * deallocates every other cached player before starting the requested one, so starting one track
 * stops the others. The instance is created lazily through a holder class.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicManager {

    /**
     * Track index i plays trackPaths[i]. An index outside 0 to 2 makes loadPlayer fail and return
     * null.
     */
    private static final String[] trackPaths = {"/res/sound/0.mid", "/res/sound/1.mid", "/res/sound/2.mid"};
    private static Hashtable playerCache = new Hashtable();
    private static long lastPlayTime = 0L;
    private boolean enabled;

    private static final class SingletonHolder {

        private final static MusicManager INSTANCE = new MusicManager();

        public static MusicManager getInstance() {
            return INSTANCE;
        }
    }


    private MusicManager() {
        enabled = false;
    }

    public static MusicManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            for (Enumeration e = playerCache.elements(); e.hasMoreElements();) {
                ((Player) e.nextElement()).close();
            }
            playerCache.clear();
            return;
        }
        // Because every track is loaded up front, later playTrack calls normally find their player
        // in the cache.
        for (int i = trackPaths.length - 1; i >= 0; i--) {
            loadPlayer(i);
        }
    }

    /**
     * Returns the cached player for the index, or creates, realizes and caches a new one. On any
     * failure, including a bad index, the error is printed, nothing is cached and null is
     * returned.
     */
    private Player loadPlayer(int index) {
        Player player = null;
        if ((player = (Player) playerCache.get(Integer.toString(index))) == null) {
            try {
                (player = Manager.createPlayer(getClass().getResourceAsStream(trackPaths[index]), "audio/midi")).realize();
                playerCache.put(Integer.toString(index), player);
                return player;
            } catch (Exception exception) {
                exception.printStackTrace();
                return player;
            }
        } else {
            return player;
        }
    }

    public final void playTrack(int index) {
        if (!enabled) {
            return;
        }
        if (Math.abs(System.currentTimeMillis() - lastPlayTime) < 0L) {
            return;
        }
        Player player = loadPlayer(index);
        try {
            // Deallocating a started player stops it first, so this loop silences any other track
            // before the requested one starts.
            Enumeration iterator = playerCache.elements();
            do {
                if (!iterator.hasMoreElements()) {
                    break;
                }
                Player playerFromCache;
                if ((playerFromCache = (Player) iterator.nextElement()) != player) {
                    playerFromCache.deallocate();
                }
            } while (true);
            // A track that is already playing is left running and is not restarted.
            if (player.getState() == Player.STARTED) {
                return;
            }
            VolumeControl vol;
            if ((vol = (VolumeControl) player.getControl("VolumeControl")) != null) {
                vol.setLevel(100);
            }
            player.start();
            lastPlayTime = System.currentTimeMillis();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return;
    }
}
