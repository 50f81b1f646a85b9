package org.caldaza;

/**
 * Represents a job to be executed when a certain Command is given to a certain
 * command interface, whose protocols match that of which the user tries to
 * execute.<br>
 * Any commands to be used in this API or any of its' different extensions must
 * contain an entity of this interface (whereas entity refers to an instance of
 * an anonymous class implementing the {@code CommandJob} interface).
 * 
 * @see CommandInterface
 */

public interface CommandJob {
	
	/**
	 * Represents the job to be executed in any subclass of a
	 * {@code CommandInterface}.<br>
	 * This method will be executed only if all protocols are met.<br>
	 * There is no definite rule as to what to do in this method -- whatever it
	 * will be, it will be the functionality for this specific command.
	 * 
	 * @param command the command object containing a command
	 * 
	 * @return the result of this {@code CommandJob}
	 */
	
	public Object doJob(Command command);
}
