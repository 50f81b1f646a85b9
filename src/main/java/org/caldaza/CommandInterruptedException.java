package org.caldaza;

/**
 * Represents a state where the execution of the command has been interrupted
 * for one reason or another. This exception is thrown when the thread waiting
 * for a command's {@link CommandJob#doJob(Command)} to finish is interrupted,
 * and leaves the command interpreter in a recognizable state, where as
 * otherwise the back-end would just yield off onto the next command like
 * nothing happens.
 */

public class CommandInterruptedException extends CommandException {
	/**
	 * Its message replaces the InterruptedException, which is not kept as a cause.
	 */
	private static final long serialVersionUID = 4547549917169172363L;
	
	/**
	 * Creates a new CommandInterruptedException with the following message.
	 * 
	 * @param message
	 *            the message to send along
	 */
	
	public CommandInterruptedException(String message) {
		super(message);
		
	}
	
}
