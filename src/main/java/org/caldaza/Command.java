package org.caldaza;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Represents a command.<br>
 * The two major components of a Command is the base command, which is always
 * mandatory and a series of arguments or flags, which are both optional.<br>
 * This Command class is to be passed around to different methods, to be checked
 * at different programmer-specific occasions as well as by the command
 * interface itself to perform its' job.
 * 
 * @see CommandInterface
 */

public class Command implements Serializable {
	private static final long serialVersionUID = 8931446887956026987L;
	private String baseCommand;
	private String[] commandArguments;
	private ArrayList<Flag> commandFlags;
	private CommandInterface cInterface;

	/**
	 * The flag list is created before anything else so that getFlag and hasFlag work on a command
	 * that never had flags set.
	 */
	public Command(String base) {
		this.commandFlags = new ArrayList<>();
		this.setBaseCommand(base);
	}

	public String getBaseCommand() {
		return this.baseCommand;
	}

	public void setBaseCommand(String baseCommand) {
		this.baseCommand = baseCommand;
	}

	public String[] getCommandArguments() {
		return this.commandArguments;
	}

	public void setCommandArguments(String... commandArguments) {
		this.commandArguments = commandArguments;
	}

	/**
	 * Null and an empty array both count as having no arguments.
	 */
	public boolean hasCommandArguments() {
		if (this.commandArguments != null && this.commandArguments.length > 0) {
			return true;
		}
		return false;
	}

	public Flag[] getCommandFlags() {
		// Returns a fresh array, so changes to it do not alter this command's flags.
		return this.commandFlags.toArray(new Flag[this.commandFlags.size()]);
	}

	public void setCommandFlags(Flag... commandFlags) {
		// Copies the given flags into a new list; later changes to the caller's array are not seen
		// here.
		this.commandFlags = new ArrayList<>(Arrays.asList(commandFlags));
	}

	public boolean hasFlag(String flag) {
		if (getFlag(flag) != null)
			return true;
		return false;
	}

	/**
	 * Retrieves a {@link Flag} from a {@code Command}'s internal
	 * {@link ArrayList}, denoted by the name searched for.
	 * 
	 * @param flag
	 *            the name of the flag to get
	 * 
	 * @return the seeken flag if it was found, {@code null} if not
	 */

	public Flag getFlag(String flag) {
		// Returns the first flag whose name matches exactly, so with duplicate names the earlier
		// one wins. Flag names keep their leading dash, e.g. "-f".
		for (Flag f : this.commandFlags)
			if (f.getName().equals(flag))
				return f;
		return null;
	}

	public CommandInterface getInterface() {
		return this.cInterface;
	}

	/**
	 * Sets the {@code CommandInterface} of a {@code Command}.
	 * 
	 * @param cInterface
	 *            the {@code CommandInterface} that is executing this command
	 */

	public void setInterface(CommandInterface cInterface) {
		this.cInterface = cInterface;
	}
}
