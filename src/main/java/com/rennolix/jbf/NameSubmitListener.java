/*
 * Handles the name form's command by storing the typed name under "score:myname" in gameSettings,
 * saving it, starting a score submission for the menu canvas's current menu, and showing the menu
 * again.
 */
package com.rennolix.jbf;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import unnamed.ScoreSubmitter;

final class NameSubmitListener implements CommandListener {
		private final TextField tf;
		private final JBMIDlet midlet;
		
		NameSubmitListener(JBMIDlet midlet, TextField tf){
			this.midlet = midlet;
			this.tf = tf;
		}

		public final void commandAction(Command c, Displayable d) {
			String uname = tf.getString();
			GameManager.getInstance().gameSettings
					.setAndSave("score:myname", uname);
			ScoreSubmitter ss = new ScoreSubmitter(midlet.menuCanvas
					.getCurrentMenu());
			ss.start();
			midlet.showMenu();
		}
	}
