package org.caldaza;

/**
 * A {@code CommandListener} represents an implementation of a listener on which
 * can perform some actions when an action of a certain type related to a
 * command occurs (e.g. commands are being executed).
 */
public interface CommandListener {}
