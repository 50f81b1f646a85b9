package org.caldaza;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.github.kwhat.jnativehook.GlobalScreen;
import com.github.kwhat.jnativehook.keyboard.NativeKeyEvent;
import com.github.kwhat.jnativehook.keyboard.NativeKeyListener;

/**
 * Represents a control interface for a command-composed program.<br>
 * The interface determines which {@link CommandData}'s will be used when
 * executing commands. CommandData's can be added and removed from the interface
 * before, after and/or while commands are executed.<br>
 * Commands can be executed one of two ways. The first way is through a more
 * user-interactive interface, to which a user can input a string containing a
 * command to process. The second way is through providing already constructed
 * {@link Command}'s the {@code CommandInterface}.
 * <p>
 * Using the {@code CommandInterface} efficiently greatly depends on how
 * {@link Command}'s are parsed. The {@code CommandInterface} uses
 * {@link Interpreter}'s to know which command text determines which instance of
 * a word or a phrase, since a word or phrase that was clearly intended to a
 * string could contain a character which the parser will determine to be
 * related to a command.
 */

public class CommandInterface implements Serializable {
	private static final long serialVersionUID = 7220670655326654332L;
	private HashMap<String, CommandData[]> commandData;
	private CopyOnWriteArrayList<CommandThread> commandThreads;
	private ArrayList<CommandExecutionListener> commandExecutionListeners;
	private ArrayList<CommandCompletionListener> commandCompletionListeners;
	private ArrayList<Interpreter> interpreters;

	static {
		// Silences the native hook library's logging before the hook is registered.
		Logger.getLogger("com.github.kwhat.jnativehook").setLevel(Level.OFF);
		try {
			Thread.sleep(100);
			// Registration happens once, when the class loads. A failure is only printed, and
			// construction still continues.
			GlobalScreen.registerNativeHook();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Constructs a new {@code CommandInterface}, which can be later on be
	 * populated with commands.
	 */

	public CommandInterface() {
		this(null);
	}

	/**
	 * Constructs a new {@code CommandInterface} with a set of commands already
	 * given.
	 * 
	 * @param commands
	 *            the command to give to this instance
	 */

	public CommandInterface(Map<String, CommandData[]> commands) {
		this.commandData = new HashMap<>();
		this.commandThreads = new CopyOnWriteArrayList<>();
		this.commandExecutionListeners = new ArrayList<>();
		this.commandCompletionListeners = new ArrayList<>();
		this.interpreters = new ArrayList<>();

		// The given map is copied, so later changes to the caller's map do not affect this
		// interface.
		if (commands != null)
			this.commandData = new HashMap<>(commands);

		// Every instance adds its own global key listener, and that listener is never removed.
		GlobalScreen.addNativeKeyListener(new NativeKeyListener() {
			@Override
			public void nativeKeyTyped(NativeKeyEvent e) {}

			@Override
			public void nativeKeyReleased(NativeKeyEvent e) {}

			@Override
			public void nativeKeyPressed(NativeKeyEvent e) {
				// Ctrl+C (left or right Ctrl) stops all running command jobs
				if (e.getKeyCode() == NativeKeyEvent.VC_C && (e.getModifiers() & NativeKeyEvent.CTRL_MASK) != 0) {
					// Stops every job that is still running in this interface, not only the latest
					// one.
					for (CommandThread c : commandThreads)
						c.stop();
				}
			}
		});
	}

	/**
	 * Puts a {@code CommandData} in the commands, denoted (and accessed) by the
	 * key given.
	 * 
	 * @param key
	 *            the key referring to the given command
	 * @param data
	 *            the command data to associate with the key
	 * @return the previous {@code CommandData} under the specified key, null if
	 *         none existed
	 */

	public CommandData[] putCommand(String key, CommandData... data) {
		// Replaces every CommandData under the key; it does not append to them.
		return this.commandData.put(key, data);
	}

	/**
	 * Removes a {@code CommandData} from the interface denoted by the given
	 * key.
	 * 
	 * @param key
	 *            the key referring to the given command
	 * @return the {@code CommandData}'s that the key denotes
	 * 
	 * @throws UnknownCommandException
	 *             if the given key does not refer to any existing command key
	 */

	public CommandData[] removeCommand(String key) throws UnknownCommandException {
		if (!this.commandData.containsKey(key))
			throw new UnknownCommandException("Unknown command key: " + key);
		return this.commandData.remove(key);
	}

	/**
	 * Gets the {@link CommandData} that the key denotes.
	 * 
	 * @param key
	 *            the key referring to the given command
	 * @return the {@code CommandData}'s that the key denotes
	 * 
	 * @throws UnknownCommandException
	 *             if the given key does not refer to any existing command key
	 */

	public CommandData[] getCommandData(String key) throws UnknownCommandException {
		if (!this.commandData.containsKey(key))
			throw new UnknownCommandException("Unknown command key: " + key);
		return this.commandData.get(key);
	}

	public Interpreter[] getInterpreters() {
		return this.interpreters.toArray(new Interpreter[this.interpreters.size()]);
	}

	public void setInterpreters(Interpreter... interpreters) {
		this.interpreters = new ArrayList<>(Arrays.asList(interpreters));
	}

	public void addInterpreter(Interpreter i) {
		this.interpreters.add(i);
	}

	public void removeInterpreter(Interpreter i) {
		this.interpreters.remove(i);
	}

	public void addCommandExecutionListener(CommandExecutionListener l) {
		this.commandExecutionListeners.add(l);
	}

	public void removeCommandExecutionListener(CommandExecutionListener l) {
		this.commandExecutionListeners.remove(l);
	}

	public CommandExecutionListener[] getCommandExecutionListeners() {
		return this.commandExecutionListeners.toArray(new CommandExecutionListener[this.commandExecutionListeners.size()]);
	}

	public void addCommandCompletionListener(CommandCompletionListener l) {
		this.commandCompletionListeners.add(l);
	}

	public void removeCommandCompletionListener(CommandCompletionListener l) {
		this.commandCompletionListeners.remove(l);
	}

	public CommandCompletionListener[] getCommandCompletionListeners() {
		return this.commandCompletionListeners.toArray(new CommandCompletionListener[this.commandCompletionListeners.size()]);
	}

	/**
	 * Gets all of the command key names that have {@code CommandData} tied to
	 * them.
	 * 
	 * @return all of the command key names that have {@code CommandData} tied
	 *         to them
	 */

	public String[] getAllCommandsNames() {
		return this.commandData.keySet().toArray(new String[this.commandData.keySet().size()]);
	}

	/**
	 * Gets all of the {@code CommandData}'s that exist in the interface.
	 * 
	 * @return all of the {@code CommandData}s that exist in the interface
	 */

	public CommandData[] getAllCommandData() {
		ArrayList<CommandData> all = new ArrayList<>();
		for (CommandData[] data : this.commandData.values())
			all.addAll(Arrays.asList(data));
		return all.toArray(new CommandData[all.size()]);
	}

	/**
	 * Parses a string into a valid {@code Command} object.<br>
	 * The parser will parse this command in the following way:<br>
	 * 1) Trim the command from trailing and leading blank spaces.<br>
	 * 2) If no flags are present in the string, the command will be parsed by
	 * the parseCommandWithoutFlags method.<br>
	 * 3) If flags are present, the full command will be split into halves, one
	 * half consisting of the command and the arguments, the other half
	 * consisting of the flags.<br>
	 * 4) The command and the arguments are given to the parseCommandWithoutFlag
	 * method to parse which will parse this command accordingly.<br>
	 * 5) The flag half of the full command will be put into the
	 * parseCommandWithFlags method to parse which will parse this part of the
	 * command accordingly.<br>
	 * 5.1) For each flag that is found, it will be checked for flag text in the
	 * form of text surrounded in quotes, e.g. -f "HelloWorld".<br>
	 * 5.2) If there is flag text, the flagchecker will look for the closing
	 * quote and discard anything that goes after that.<br>
	 * 6) After the parsing is complete, the {@code Command} will be returned.
	 * 
	 * @param command
	 *            a string with a command to parse
	 * @return a parsed string command
	 */

	public Command parseCommand(String command) {
		command = command.trim();
		// Input with no space becomes a bare command with null arguments and no flags.
		if (!command.contains(" "))
			return new Command(command);
		// Any dash after a space sends the whole input to flag parsing, even a dash inside an
		// argument such as "a-b".
		if (command.contains("-"))
			return parseCommandWithFlags(command);
		return parseCommandWithoutFlags(command);
	}

	private Command parseCommandWithoutFlags(String command) {
		// Splits on single spaces only, so a double space yields an empty argument.
		String[] argumentSplit = command.split(" ");
		Command parsed = new Command(argumentSplit[0]);
		String[] args = new String[argumentSplit.length - 1];
		System.arraycopy(argumentSplit, 1, args, 0, args.length);

		for (int i = 0; i < args.length; i++)
			for (Interpreter interpreter : this.interpreters) {
				// Each argument gets at most one interpreter: the first one it contains, in list
				// order. All occurrences of that one are replaced.
				if (args[i].contains(interpreter.getInterpreter())) {
					args[i] = args[i].replace(interpreter.getInterpreter(), interpreter.getInterpretation());
					break;
				}
			}
		parsed.setCommandArguments(args);

		return parsed;
	}

	private Command parseCommandWithFlags(String input) {
		int firstFlagIndex = input.indexOf('-');
		// Everything before the first dash is the command and its arguments; the trailing space
		// left there is removed by split.
		Command command = parseCommandWithoutFlags(input.substring(0, firstFlagIndex));

		ArrayList<Flag> flags = new ArrayList<>();
		String inputFlags = input.substring(firstFlagIndex + 1);
		// Each piece after a space and a dash is one flag, with the dash removed, e.g. "f \"a b\""
		// or "v -2". A dash inside quotes or before a digit does not start a flag.
		String[] fullFlags = inputFlags.split(" -(?!\\d)(?=([^\"]*\"[^\"]*\")*[^\"]*$)"),
				flagSplit = null;

		for (String flag : fullFlags) {
			if (flag.contains("\"")) {
				flagSplit = new String[2];
				// A quoted value needs a space after the flag name; otherwise indexOf returns -1
				// and substring throws.
				flagSplit[0] = flag.substring(0, flag.indexOf(' '));
				// The value is the text between the first and the last quote in this piece; text
				// after the last quote is dropped.
				flagSplit[1] = flag.substring(flag.indexOf('\"') + 1, flag.lastIndexOf('\"'));
			} else
				flagSplit = flag.trim().split(" ");

			// The dash is added back to the name. An unquoted piece with anything other than
			// exactly one value gives a null value.
			flags.add(new Flag("-" + flagSplit[0], (flagSplit.length == 2) ? flagSplit[1] : null));
		}
		command.setCommandFlags(flags.toArray(new Flag[flags.size()]));

		return command;
	}

	/**
	 * Runs through all command data associated with this interface, and
	 * executes the command job of the first command data whose conditions for
	 * execution are met. These conditions are the decided for the command data
	 * in its' constructor, and are:<br>
	 * - If the amount of arguments of the data equals the number of arguments
	 * of the command, the command data is executed.<br>
	 * - If the amount of arguments is a var-args and the command has at least
	 * one argument, the command data is executed.
	 * <p>
	 * The object that is returned from the invoked {@code doJob} method is from
	 * that which the command data is -- that is to say that this method
	 * maintains the type and reference to the returned object.
	 * 
	 * @param command
	 *            a string containing a command
	 * @return the return object from the first called jobs' {@code doJob}
	 *         method
	 * 
	 * @throws UnknownCommandException
	 *             if the given base command does not exist in the interface
	 * @throws InvalidCommandArgumentsException
	 *             if the given command has no matching {@link CommandData}
	 * @throws CommandInterruptedException
	 *             if a user interrupted the execution of the commands' job
	 * @throws UnknownFlagException
	 */

	public Object executeCommand(String command) throws UnknownCommandException, InvalidCommandArgumentsException, CommandInterruptedException, UnknownFlagException {
		return executeCommand(parseCommand(command));
	}

	/**
	 * @see CommandInterface#executeCommand(String)
	 * 
	 * @param parsed
	 *            the command to execute
	 * 
	 * @return the return object from the first called jobs' {@code doJob}
	 *         method
	 * 
	 * @throws UnknownCommandException
	 *             if the given base command does not exist in the interface
	 * @throws InvalidCommandArgumentsException
	 *             if the given command has no matching {@link CommandData}
	 * @throws CommandInterruptedException
	 *             if a user interrupted the execution of the commands' job
	 * @throws UnknownFlagException
	 */

	public Object executeCommand(final Command parsed) throws UnknownCommandException, InvalidCommandArgumentsException, CommandInterruptedException, UnknownFlagException {
		// Sets the owning interface so the job can reach it through the command.
		parsed.setInterface(this);

		if (!this.commandData.containsKey(parsed.getBaseCommand()))
			throw new UnknownCommandException("Command does not exist in interface: " + parsed.getBaseCommand());
		// Null arguments count as zero, which never matches a varargs entry.
		int parsedArguments = (parsed.getCommandArguments() == null) ? 0 : parsed.getCommandArguments().length;

		commandDataLoop:
		for (String key : this.commandData.keySet()) {
			if (!key.equals(parsed.getBaseCommand()))
				continue commandDataLoop;

			// Entries are tried in array order and the first match runs. A varargs entry placed
			// before an exact-count entry will take every input with at least one argument.
			for (final CommandData data : this.commandData.get(key)) {
				if ((data.isVarargs() && parsedArguments >= 1) || data.getAmountOfArguments() == parsedArguments) {
					for (CommandExecutionListener l : this.commandExecutionListeners)
						l.commandExecuted(parsed, data);

					// The thread is joined before holder[0] is read, so the job's result is
					// visible here.
					final Object[] holder = new Object[1];
					final RuntimeException[] failure = new RuntimeException[1];
					CommandThread thread = new CommandThread(new Runnable() {
						@Override
						public void run() {
							try {
								holder[0] = data.getCommandJob().doJob(parsed);
							} catch (RuntimeException e) {
								failure[0] = e;
							}
						}
					});

					// The thread is registered before it starts, so Ctrl+C can reach it while it
					// runs.
					this.commandThreads.add(thread);
					thread.start();

					try {
						thread.join();
					} catch (InterruptedException e) {
						// The thread is left in commandThreads, and completion listeners are not
						// called.
						throw new CommandInterruptedException("The command was interrupted by the user");
					}

					this.commandThreads.remove(thread);
					// A runtime exception from the job is thrown to the caller, and completion
					// listeners are not called.
					if (failure[0] != null)
						throw failure[0];

					for (CommandCompletionListener l : this.commandCompletionListeners)
						l.commandCompleted(parsed, data);

					return holder[0];
				}
			}
		}
		// Reached when the base command exists but none of its entries fits the argument count.
		throw new InvalidCommandArgumentsException("Command " + parsed.getBaseCommand() + " has no valid CommandData with " + (parsed.hasCommandArguments() ? parsed.getCommandArguments().length : "no") + " arguments");
	}
}
