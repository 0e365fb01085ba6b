package websocketclient;

/**
 * Signals that the server handshake is invalid.
 * 
 */
public class InvalidServerHandshakeException extends RuntimeException {

	/**
	 * Constructs an <code>InvalidServerHandshakeException</code> with the
	 * specified detail message.
	 * 
	 * @param message The exception message.
	 */
	public InvalidServerHandshakeException(String message) {
		
		// Unchecked, so methods that throw it need not declare it.
		super(message);
	}

}
