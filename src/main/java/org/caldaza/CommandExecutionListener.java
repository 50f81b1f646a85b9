/*
 * Callback that CommandInterface invokes just before starting a matched command's job.
 */
package org.caldaza;

public interface CommandExecutionListener extends CommandListener {
	
	public void commandExecuted(Command commandObject, CommandData executedData);
	
}
