/*
 * Checked exception that executeCommand declares for flag errors, carrying only a message.
 */
package org.caldaza;

public class UnknownFlagException extends CommandException {
	private static final long serialVersionUID = 4653705963255983477L;

	public UnknownFlagException(String message) {
		super(message);
	}
	
}
