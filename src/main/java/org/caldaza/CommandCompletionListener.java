/*
 * Callback that CommandInterface invokes after a matched job returns without throwing.
 */
package org.caldaza;

public interface CommandCompletionListener extends CommandListener {
	
	public void commandCompleted(Command commandObject, CommandData completedData);
	
}
