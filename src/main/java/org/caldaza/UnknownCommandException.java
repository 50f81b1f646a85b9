/*
 * Thrown when a command key or base command is not registered.
 */
package org.caldaza;

public class UnknownCommandException extends CommandException {
	private static final long serialVersionUID = 1418444371567621064L;
	
	public UnknownCommandException(String message) {
		super(message);
	}
	
}
