package websocketclient;

/**
 * Signals that a received WebSocket frame is invalid.
 * 
 */
public class InvalidReceivedFrameException extends RuntimeException {

	/**
	 * Constructs an <code>InvalidReceivedFrameException</code> with the
	 * specified detail message.
	 * 
	 * @param message The exception message.
	 */
	public InvalidReceivedFrameException(String message) {
		
		// Unchecked, so methods that throw it need not declare it.
		super(message);
	}
}
