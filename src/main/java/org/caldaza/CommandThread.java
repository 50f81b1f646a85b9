/*
 * Thread that runs one command job, which CommandInterface tracks so Ctrl+C can stop it.
 */
package org.caldaza;

import java.math.BigInteger;
import java.security.SecureRandom;

class CommandThread extends Thread {
	private String id;
	
	public CommandThread(Runnable runnable) {
		super(runnable);
		// A random 130-bit number written in base 32 is what equals compares.
		this.id = new BigInteger(130, new SecureRandom()).toString(32);
		
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof CommandThread) {
			CommandThread other = (CommandThread) o;
			return this.id.equals(other.id);
		}
		return false;
	}
}
