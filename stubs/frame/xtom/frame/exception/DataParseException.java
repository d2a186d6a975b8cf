// Stand-in for the xtom.frame library (not served by any registry): an answer that could not be parsed.
package xtom.frame.exception;

public class DataParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public DataParseException(Throwable cause) {
		super(cause);
	}
}
