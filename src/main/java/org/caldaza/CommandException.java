package org.caldaza;

/**
 * Superclass for all checked exceptions thrown within the JCom library.<br>
 * This does not mean that there will be a CommandException being thrown in JCom
 * code, but rather that its children will be.
 */

public class CommandException extends Exception {
	/**
	 * The exceptions thrown in this package extend this class, so callers can catch them all at
	 * once.
	 */
	private static final long serialVersionUID = 3102307755373358977L;

	/**
	 * Full constructor for a command exception.
	 * 
	 * @param message
	 *            the message to send along
	 */

	public CommandException(String message) {
		super(message);
	}
}
