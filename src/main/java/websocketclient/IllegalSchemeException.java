package websocketclient;

/**
 * Signals that a connection scheme is not supported.
 * 
 */
public class IllegalSchemeException extends IllegalArgumentException {

	/**
	 * Constructs an <code>IllegalSchemeException</code> with the 
	 * specified detail message.
	 * 
	 * @param message The exception message.
	 */
	public IllegalSchemeException(String message) {
		
		// Being an IllegalArgumentException, this is caught by any handler for that type.
		super(message);
	}
}
