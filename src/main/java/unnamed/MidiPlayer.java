/*
 * Keeps one looping MIDI player for a configurable resource path, behind an enable switch. Each
 * play() discards any current player and builds a new one from the resource, so setResourcePath
 * must be called first. While the player is disabled, release() does nothing and isPlaying()
 * returns false.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer {

    private static final MidiPlayer instance = new MidiPlayer();
    private String resourcePath;
    private Player player;
    private boolean enabled;
    private int volume;

    private MidiPlayer() {
        enabled = false;
        volume = 100;
    }

    public static MidiPlayer getInstance() {
        return instance;
    }

    public final void setResourcePath(String path) {
        resourcePath = path;
    }

    public final void enable() {
        enabled = true;
    }

    public final void disable() {
        // The release must happen before the flag is cleared, because release() returns
        // immediately once enabled is false.
        release();
        enabled = false;
    }

    public final void play() {
        if (!enabled) {
            return;
        }
        try {
            release();
            player = Manager.createPlayer(getClass().getResourceAsStream(resourcePath), "audio/midi");
            // Prefetching realizes the player, which makes its controls available for the volume
            // lookup that follows.
            player.prefetch();
            VolumeControl vol;
            if ((vol = (VolumeControl) player.getControl("VolumeControl")) != null) {
                vol.setLevel(volume);
            }
            // A loop count of -1 repeats the track indefinitely until the player is released.
            player.setLoopCount(-1);
            player.start();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } catch (MediaException e) {
            e.printStackTrace();
        }
        return;
    }

    public final void release() {
        if (!enabled || player == null) {
            return;
        } else {
            player.deallocate();
            player.close();
            player = null;
            return;
        }
    }

    public final boolean isPlaying() {
        if (!enabled || player == null) {
            return false;
        }
        return player.getState() == Player.STARTED;
    }
}
