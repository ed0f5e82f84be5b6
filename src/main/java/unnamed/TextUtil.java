package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Various text utility functions.
 */
public class TextUtil {
	/**
	 * Cached after the first lookup; the class is used only to open resources.
	 */
	private static Class cachedClass;

	/** Key of the encrypted resources; the build encrypts them with it. */
	public static final String RESOURCE_KEY = "RESOURCE_KEY_PLACEHOLDER";
	
	/**
	 * Splits the input string as defined by the separator.
	 */
	public static final String[] split(String input, char separator) {
		// Empty fields are kept: "a,,b" gives "a", "", "b", and a trailing separator gives a
		// trailing "". Input with no separator is returned alone. A null input throws.
		String[] result;
		Vector strings = new Vector();

		if (input.indexOf(separator) == -1) {
			// single string
			result = new String[1];
			result[0] = input;
		}
		else {

			while (input.indexOf(separator) != -1) {
				strings.addElement(input.substring(0, input.indexOf(separator)));
				input = input.substring(input.indexOf(separator) + 1);
			}
			strings.addElement(input);

			// create the result array
			result = toStringArray(strings);
		}

		return result;
	}

	

	/**
	 * Return the vector as a flat array of string objects.
	 */
	private static String[] toStringArray(Vector vector) {
		String[] s = new String[vector.size()];

		for (int i = 0; i < vector.size(); i++) {
			s[i] = (String)vector.elementAt(i);
		}

		return s;
	}
	
	


	/**
	 * Retrieves the content from the given URL.
	 */
	public static String readUrl(String url) {
		// Each byte becomes one char, so only single-byte text comes through intact.
		try {
			final StringBuffer buffer = new StringBuffer(); // retrieved string content is buffered here...
			HttpConnection conn;
			InputStream input;
			int ch;
			

				// connect to the URL and acquire the data
				conn = (HttpConnection) Connector.open(url);
				input = conn.openInputStream();
				while ((ch = input.read()) != -1) {
					buffer.append((char)ch);
				}
				input.close();
				conn.close();
			

			return buffer.toString();
		}
		catch (Throwable e) {
			// Checked exceptions such as IOException leave this method undeclared.
			throw rethrowUnchecked(e);
		}
		
	} // end readUrl
	
	/**
	 * Reads the given resource and decrypts its content.
	 */
	public static String readResource(String resourceName) 
					throws IOException {
		final Class clazz;
		final InputStream input;
		final ByteArrayOutputStream output; // content is buffered here...
		final XteaCipher cipher;
		byte[] bytes;
		int ch;

		// load the class
		clazz = cachedClass != null ? cachedClass : (cachedClass = loadClass("unnamed.TextUtil"));

		// get hold of the input stream
		input = clazz.getResourceAsStream(resourceName);
		output = new ByteArrayOutputStream();
		
		while ((ch = input.read()) != -1) {			
			output.write(ch);
		}
		input.close();
		output.close();
		
		
		// decrypt
		bytes = output.toByteArray();
		// The key bytes and the decrypted string both use the platform default encoding.
		cipher = new XteaCipher(RESOURCE_KEY.getBytes());
		return new String(cipher.decrypt(bytes));
		
	} // end readResource
	
	
	/**
	 * Returns the servers to ask: the one named by the system property
	 * "td.server" when it is set, else the listed ones.
	 */
	public static String[] serverList(String[] listed) {
		// When the system property is set, it replaces the whole list.
		final String server = System.getProperty("td.server");
		return server == null ? listed : new String[] { server };
	}

	private static Class loadClass(String classToLoad) {
		try {
			return Class.forName(classToLoad);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// At the call site T is inferred as RuntimeException, so no throws clause is needed. The
		// cast is erased at run time, so the original throwable propagates unchanged. The return
		// type lets callers write "throw rethrowUnchecked(e)".
		throw (T) thrown;
	}
	
} // end TextUtil
