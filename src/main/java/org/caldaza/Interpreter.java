package org.caldaza;

import java.io.Serializable;

/**
 * Tells the parser which text in an argument stands for which other text, e.g.
 * {@code new Interpreter("%20", " ")} turns {@code a%20b} into {@code a b}.
 */
public class Interpreter implements Serializable {
	private static final long serialVersionUID = 2947165503318842071L;
	/**
	 * interpreter is the text looked for in an argument, interpretation the text put in its place.
	 */
	private String interpreter, interpretation;

	public Interpreter(String interpreter, String interpretation) {
		this.interpreter = interpreter;
		this.interpretation = interpretation;
	}

	public String getInterpreter() {
		return this.interpreter;
	}

	public String getInterpretation() {
		return this.interpretation;
	}
}
