package com.rennolix.jbf;

/**
 * Pairs a source object with an action string; neither has a setter after construction.
 */
public final class ActionMessage {
	private Object source;
	private String action;

	/**
	 * Creates an action message.
	 * 
	 * @param src
	 * @param act
	 */
	public ActionMessage(Object src, String act) {
		source = src;
		action = act;
	}

	/**
	 * Platform-independent way to get the string for the action. Strings are
	 * ':' separated.
	 */
	public final String getAction() {
		return action;
	}
	
}
