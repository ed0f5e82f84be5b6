/*
 * Creates named loggers whose debug, info and warn calls pass a level tag and the message's string
 * form to log.
 */
package unnamed;

public final class Logger {

	private String name;

	private Logger(Class clazz) {
		this.name = clazz.getName();
		// Keeps only the simple name, so a.b.Foo becomes Foo; a name with no dot, or only a
		// leading one, is kept whole.
		int i = name.lastIndexOf('.');
		if (i > 0) {
			name = name.substring(i+1);
		}
	}

	private Logger(final String name) {
		this.name = name;
	}

	public static Logger forClass(final Class clazz) {
		if (clazz == null) {
			throw new IllegalArgumentException("Input parameter [clazz] was null.");
		}

		return new Logger(clazz);
	}

	public static Logger forName(final String className) {
		if (className == null) {
			throw new IllegalArgumentException("Input parameter [className] was null.");
		}

		return new Logger(className);
	}

	/**
	 * message must be non-null, since toString is called on it.
	 */
	public final void debug(final Object message) {
		log("DEBUG", message.toString());
	}

	public final void info(final Object message) {
		log("INFO", message.toString());
	}

	public final void warn(final Object message) {
		log("WARN", message.toString());
	}

	private void log(String level, String message) {

	}

}
