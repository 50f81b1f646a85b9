package org.caldaza;

import java.io.Serializable;

/**
 * A flag given with a command, e.g. {@code -f "HelloWorld"}. The name keeps its
 * leading dash; the value is null when the flag was given without one.
 */
public class Flag implements Serializable {
	private static final long serialVersionUID = 5810392847751022483L;
	private String name, value;

	/**
	 * Neither argument is checked here; a null value stands for a flag given without one.
	 */
	public Flag(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return this.name;
	}

	public String getValue() {
		return this.value;
	}
}
