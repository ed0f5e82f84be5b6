package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * This class controls vibration.
 * It encapsulates the ability to enable and disable the vibration.
 * Its implemented as a singleton.
 */
public final class VibrationManager {


	// members
	private static final VibrationManager instance = new VibrationManager();

	private MIDlet midlet;

	/**
	 * Vibration stays off until setVibrationEnabled(true) is called.
	 */
	private boolean vibrationEnabled = false;


	/**
	 * Hide the constructor for singleton implementation.
	 */
	private VibrationManager() {
		// hide constructor
	}


	/**
	 * Return the singleton instance.
	 */
	public static VibrationManager getInstance() {
		return VibrationManager.instance;
	}


	/**
	 * Sets the MIDlet value.
	 */
	public final void setMidlet(MIDlet midletNew) {
		// This must be set before vibrate is called while vibration is enabled.
		this.midlet = midletNew;
	}


	/**
	 * Sets the vibrationEnabled value.
	 */
	public final void setVibrationEnabled(boolean vibrationEnabledNew) {
		this.vibrationEnabled = vibrationEnabledNew;
	}


	/**
	 * Vibrates for 50 ms if vibration is enabled; the given duration is not used.
	 * Throw NullPointerException if the MIDlet is not set.
	 */
	public final void vibrate(int duration) {
		// The enabled flag is checked before the MIDlet, so an unset MIDlet only throws when
		// vibration is on.
		if (!this.vibrationEnabled) {
			// return quietly
			return;
		}

		if (this.midlet == null) {
			throw new NullPointerException("MIDlet is not set.");
		}

		Display.getDisplay(this.midlet)
			.vibrate(50);
	} // end vibrate


} // end VibrationManager
