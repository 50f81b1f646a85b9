package org.caldaza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.github.kwhat.jnativehook.GlobalScreen;
import com.github.kwhat.jnativehook.NativeInputEvent;
import com.github.kwhat.jnativehook.keyboard.NativeKeyEvent;

public class CommandInterfaceTest {
	private final CommandInterface commands = new CommandInterface();

	/**
	 * A job that returns its base command followed by its arguments.
	 */
	private static CommandJob echo(final String name) {
		return new CommandJob() {
			@Override
			public Object doJob(Command command) {
				return name + Arrays.toString(command.getCommandArguments());
			}
		};
	}

	@Test
	public void parsesArgumentsAndFlags() {
		// Outer spaces are trimmed, quotes are dropped from the value, and -q at the end has no
		// value.
		Command command = this.commands.parseCommand("  copy a b -v 2 -f \"x y\" -q  ");
		assertEquals("copy", command.getBaseCommand());
		assertArrayEquals(new String[] { "a", "b" }, command.getCommandArguments());
		assertEquals("2", command.getFlag("-v").getValue());
		assertEquals("x y", command.getFlag("-f").getValue());
		assertTrue(command.hasFlag("-q"));
		assertNull(command.getFlag("-q").getValue());
		assertFalse(command.hasFlag("-z"));
		assertEquals(3, command.getCommandFlags().length);

		// A dash inside quotes or before a digit belongs to the flag's value.
		Command dashes = this.commands.parseCommand("copy -f \"a-b -c\" -v -2");
		assertEquals("a-b -c", dashes.getFlag("-f").getValue());
		assertEquals("-2", dashes.getFlag("-v").getValue());
		assertEquals(2, dashes.getCommandFlags().length);

		Command bare = this.commands.parseCommand("help");
		assertEquals("help", bare.getBaseCommand());
		// With no arguments the array is null, not empty, while flags still come back as an empty
		// array.
		assertNull(bare.getCommandArguments());
		assertFalse(bare.hasCommandArguments());
		assertEquals(0, bare.getCommandFlags().length);
	}

	@Test
	public void interpretersReplaceTextInArguments() {
		Interpreter space = new Interpreter("%20", " ");
		Interpreter plus = new Interpreter("_", "+");
		this.commands.addInterpreter(space);
		this.commands.addInterpreter(plus);
		assertArrayEquals(new Interpreter[] { space, plus }, this.commands.getInterpreters());

		// The first interpreter an argument contains is the only one applied to it.
		Command command = this.commands.parseCommand("say a%20b%20c_d x_y");
		// Every %20 in the first argument becomes a space but its _ stays; x_y holds no %20, so _
		// applies.
		assertArrayEquals(new String[] { "a b c_d", "x+y" }, command.getCommandArguments());

		this.commands.removeInterpreter(space);
		// Only _ remains, and a%20b holds none, so it comes back unchanged.
		assertArrayEquals(new String[] { "a%20b" }, this.commands.parseCommand("say a%20b").getCommandArguments());

		// setInterpreters replaces the whole list, so _ no longer turns into +.
		this.commands.setInterpreters(space);
		assertArrayEquals(new String[] { "x_y", "a b" }, this.commands.parseCommand("say x_y a%20b").getCommandArguments());
	}

	@Test
	public void registersListsAndRemovesCommands() throws Exception {
		FlagData verbose = new FlagData("-v", "verbose"), all = new FlagData("-a", "all");
		CommandData list = new CommandData("list [dir]", "Lists a folder", 1, echo("list"), verbose, all);
		CommandData listHere = new CommandData(0, echo("list"));
		CommandData quit = new CommandData("quit", "Ends the program", 0, echo("quit"));
		// A first registration under a name gives back null.
		assertNull(this.commands.putCommand("list", list, listHere));
		this.commands.putCommand("quit", quit);

		CommandData[] stored = this.commands.getCommandData("list");
		assertArrayEquals(new CommandData[] { list, listHere }, stored);
		assertEquals("list [dir]", stored[0].getUsage());
		assertEquals("Lists a folder", stored[0].getDescription());
		FlagData[] flags = stored[0].getValidFlags();
		// The order of the valid flags is not fixed, so sort before comparing; sorting needs
		// FlagData to be Comparable.
		Arrays.sort(flags);
		assertArrayEquals(new FlagData[] { all, verbose }, flags);

		List<String> names = Arrays.asList(this.commands.getAllCommandsNames());
		assertEquals(2, names.size());
		assertTrue(names.containsAll(Arrays.asList("list", "quit")));
		List<CommandData> data = Arrays.asList(this.commands.getAllCommandData());
		// Three entries from two names, since list holds two; neither array has a fixed order.
		assertEquals(3, data.size());
		assertTrue(data.containsAll(Arrays.asList(list, listHere, quit)));

		assertArrayEquals(new CommandData[] { quit }, this.commands.removeCommand("quit"));
		assertArrayEquals(new String[] { "list" }, this.commands.getAllCommandsNames());
		assertTrue(assertThrows(UnknownCommandException.class, () -> this.commands.getCommandData("quit")).getMessage().contains("quit"));
		assertTrue(assertThrows(UnknownCommandException.class, () -> this.commands.removeCommand("quit")).getMessage().contains("quit"));
	}

	@Test
	public void executesTheFirstEntryThatFits() throws Exception {
		final CommandInterface[] reached = new CommandInterface[1];
		this.commands.putCommand("sum", new CommandData(2, echo("pair")), new CommandData(-1, new CommandJob() {
			@Override
			public Object doJob(Command command) {
				reached[0] = command.getInterface();
				int sum = 0;
				for (String argument : command.getCommandArguments())
					sum += Integer.parseInt(argument);
				return sum;
			}
		}));

		// Entries are tried in order: two arguments fit the first, three only the varargs one,
		// summed to 1+2+3 = 6.
		assertEquals("pair[1, 2]", this.commands.executeCommand("sum 1 2"));
		assertEquals(6, this.commands.executeCommand("sum 1 2 3"));
		assertSame(this.commands, reached[0]);
		Command built = new Command("sum");
		built.setCommandArguments("7");
		assertEquals(7, this.commands.executeCommand(built));

		// A varargs entry placed first takes every input with at least one argument.
		this.commands.putCommand("first", new CommandData(-1, echo("varargs")), new CommandData(1, echo("one")));
		// The exact one-argument entry is never reached, since the varargs entry fits first.
		assertEquals("varargs[x]", this.commands.executeCommand("first x"));
	}

	@Test
	public void rejectsUnknownCommandsAndUnfittingArguments() throws Exception {
		// With no arguments neither entry fits: the varargs one needs at least one and the other
		// needs exactly two.
		this.commands.putCommand("sum", new CommandData(-1, echo("sum")), new CommandData(2, echo("pair")));
		assertTrue(assertThrows(UnknownCommandException.class, () -> this.commands.executeCommand("nothing 1")).getMessage().contains("nothing"));
		// A varargs entry needs at least one argument.
		assertTrue(assertThrows(InvalidCommandArgumentsException.class, () -> this.commands.executeCommand("sum")).getMessage().contains("no arguments"));
	}

	@Test
	public void tellsListenersBeforeAndAfterTheJob() throws Exception {
		final List<String> events = new ArrayList<>();
		final IllegalStateException broken = new IllegalStateException("broken job");
		// Takes no arguments; -fail is a flag, so run -fail still fits.
		final CommandData data = new CommandData(0, new CommandJob() {
			@Override
			public Object doJob(Command command) {
				if (command.hasFlag("-fail"))
					throw broken;
				events.add("job");
				return null;
			}
		});
		this.commands.putCommand("run", data);
		CommandExecutionListener executed = new CommandExecutionListener() {
			@Override
			public void commandExecuted(Command command, CommandData executedData) {
				assertSame(data, executedData);
				events.add("executed " + command.getBaseCommand());
			}
		};
		CommandCompletionListener completed = new CommandCompletionListener() {
			@Override
			public void commandCompleted(Command command, CommandData completedData) {
				assertSame(data, completedData);
				events.add("completed " + command.getBaseCommand());
			}
		};
		this.commands.addCommandExecutionListener(executed);
		this.commands.addCommandCompletionListener(completed);
		this.commands.executeCommand("run");
		assertEquals(Arrays.asList("executed run", "job", "completed run"), events);

		// A job that throws is not reported as completed, and its exception reaches the caller.
		events.clear();
		// assertSame: the job's own exception instance comes out, not a wrapper.
		assertSame(broken, assertThrows(IllegalStateException.class, () -> this.commands.executeCommand("run -fail")));
		assertEquals(Arrays.asList("executed run"), events);

		events.clear();
		this.commands.removeCommandExecutionListener(executed);
		this.commands.removeCommandCompletionListener(completed);
		this.commands.executeCommand("run");
		assertEquals(Arrays.asList("job"), events);
	}

	/**
	 * Types a key on the X display through the hook library.
	 */
	private static void post(int id, int modifiers, int keyCode) {
		GlobalScreen.postNativeEvent(new NativeKeyEvent(id, modifiers, 0, keyCode, NativeKeyEvent.CHAR_UNDEFINED));
	}

	@Test(timeout = 60000)
	public void ctrlCStopsRunningJobs() throws Exception {
		// Polls every 100 ms for at most 10 s before giving up on a hook.
		for (int i = 0; i < 100 && !GlobalScreen.isNativeHookRegistered(); i++)
			Thread.sleep(100);
		assertTrue("the native hook needs an X display", GlobalScreen.isNativeHookRegistered());

		final CountDownLatch started = new CountDownLatch(1), completed = new CountDownLatch(1);
		this.commands.putCommand("loop", new CommandData(0, new CommandJob() {
			@Override
			public Object doJob(Command command) {
				started.countDown();
				while (true)
					Thread.yield();
			}
		}));
		this.commands.addCommandCompletionListener(new CommandCompletionListener() {
			@Override
			public void commandCompleted(Command command, CommandData completedData) {
				completed.countDown();
			}
		});
		// A marker string, so a null result shows the call really returned.
		final Object[] result = { "not returned" };
		// executeCommand blocks until the job ends, so it runs on its own thread while this one
		// posts keys.
		Thread caller = new Thread() {
			@Override
			public void run() {
				try {
					result[0] = CommandInterfaceTest.this.commands.executeCommand("loop");
				} catch (CommandException e) {
					result[0] = e;
				}
			}
		};
		caller.start();
		assertTrue(started.await(10, TimeUnit.SECONDS));

		post(NativeKeyEvent.NATIVE_KEY_PRESSED, 0, NativeKeyEvent.VC_C);
		post(NativeKeyEvent.NATIVE_KEY_RELEASED, 0, NativeKeyEvent.VC_C);
		caller.join(1000);
		assertTrue("C alone must not stop the job", caller.isAlive());

		// Ctrl goes down first and C carries the left-Ctrl mask; keys are released in reverse
		// order, as a keyboard sends them.
		post(NativeKeyEvent.NATIVE_KEY_PRESSED, 0, NativeKeyEvent.VC_CONTROL);
		post(NativeKeyEvent.NATIVE_KEY_PRESSED, NativeInputEvent.CTRL_L_MASK, NativeKeyEvent.VC_C);
		post(NativeKeyEvent.NATIVE_KEY_RELEASED, NativeInputEvent.CTRL_L_MASK, NativeKeyEvent.VC_C);
		post(NativeKeyEvent.NATIVE_KEY_RELEASED, NativeInputEvent.CTRL_L_MASK, NativeKeyEvent.VC_CONTROL);
		caller.join(10000);
		assertFalse("Ctrl+C must stop the job", caller.isAlive());
		// Unlike a thrown exception, a Ctrl+C stop still counts as completed, and the call returns
		// null.
		assertTrue(completed.await(1, TimeUnit.SECONDS));
		assertNull(result[0]);
	}
}
