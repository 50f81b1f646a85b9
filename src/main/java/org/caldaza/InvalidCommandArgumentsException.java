/*
 * Thrown when no CommandData under the base command matches the argument count.
 */
package org.caldaza;

public class InvalidCommandArgumentsException extends CommandException {
	private static final long serialVersionUID = 4654523706977380232L;
	
	public InvalidCommandArgumentsException(String message) {
		super(message);
	}
}
