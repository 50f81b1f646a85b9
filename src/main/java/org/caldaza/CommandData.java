package org.caldaza;

import java.io.Serializable;

/**
 * Data type containing information pertaining to a certain command.
 * 
 * The central information in a {@code CommandData} is that which determines
 * whether or not a certain command should be executed in a certain way.<br>
 * The only thing that truly matters when applying data to a command is
 * {@link CommandData#amountOfArguments CommandData.amountOfArguments}. This is
 * because commands of different arguments are actually interpreted as different
 * commands, although they may have the same base command.<br>
 * The {@code description} and {@code usage} fields are references only for when
 * the programmer will implement a call to {@code reference} commands, which
 * will display the commands usage and/or description.
 */

public class CommandData implements Serializable {
	private static final long serialVersionUID = 1030538208755144929L;
	private String usage, description;
	private FlagData[] validFlags;
	private CommandJob job;
	private int amountOfArguments;

	/**
	 * Creates a new CommandData with no usage information and no description.
	 * 
	 * @param arguments
	 *            the amount of arguments interpreted by this command
	 * @param job
	 *            an implementation of CommandJob to be executed when this
	 *            command is called and all checks passed
	 * @param validFlags
	 *            the flags that are valid for this command
	 */

	public CommandData(int arguments, CommandJob job, FlagData... validFlags) {
		// Usage and description stay null with this constructor.
		this(null, null, arguments, job, validFlags);
	}

	/**
	 * Creates a new CommandData containing only information relevant to this
	 * specific entity of a command.
	 * 
	 * @param usage
	 *            the usage of this command, to be passed onto the end user
	 * @param description
	 *            the description of this command, to be passed onto the end
	 *            user
	 * @param arguments
	 *            the amount of arguments interpreted by this command. A value
	 *            of {@code -1} will result in the command being a varargs.
	 *            <strong>Note:</strong> if multiple command data's of the same
	 *            command exist, where one of them is va-rargs, the amount of
	 *            arguments given by the user will determine which one is
	 *            executed
	 * @param job
	 *            an implementation of CommandJob to be executed when this
	 *            command is called and all checks passed
	 * @param validFlags
	 *            the flags that are valid for this command
	 */

	public CommandData(String usage, String description, int arguments, CommandJob job, FlagData... validFlags) {
		this.setUsage(usage);
		this.setDescription(description);
		this.setValidFlags(validFlags);
		this.setCommandJob(job);
		// A value of -1 marks the command as varargs; any other value must match the argument
		// count exactly.
		this.setAmountOfArguments(arguments);
	}

	public String getUsage() {
		return this.usage;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public FlagData[] getValidFlags() {
		return this.validFlags;
	}

	/**
	 * Stored as given, without copying or sorting; the flags are kept for reference and are not
	 * checked when a command runs.
	 */
	public void setValidFlags(FlagData... validFlags) {
		this.validFlags = validFlags;
	}

	public CommandJob getCommandJob() {
		return this.job;
	}

	public void setCommandJob(CommandJob job) {
		this.job = job;
	}

	public int getAmountOfArguments() {
		return this.amountOfArguments;
	}

	public void setAmountOfArguments(int amountOfArguments) {
		this.amountOfArguments = amountOfArguments;
	}

	/**
	 * Returns whether or not this commands' job should be executed when the
	 * user inputs at least one argument. If this command is varargs, the check
	 * for number of arguments will be ignored.<br>
	 * <strong>Note:</strong> if multiple command data's of the same command
	 * exist, where one of them is var-args, the amount of arguments given by
	 * the user will determine which one is executed
	 * 
	 * @return {@code true} if the command is varargs, {@code false} if not
	 */

	public boolean isVarargs() {
		// Only -1 means varargs; other negative values never match any argument count, because the
		// count is at least zero.
		if (this.amountOfArguments == -1)
			return true;
		return false;
	}
}
