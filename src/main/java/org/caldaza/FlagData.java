/*
 * Name and description of a flag a command accepts, stored in CommandData's validFlags and
 * sortable by flag name.
 */
package org.caldaza;

import java.io.Serializable;

public class FlagData implements Comparable<FlagData>, Serializable {
	private static final long serialVersionUID = 392382300018979950L;
	private String flagName, description;

	public FlagData(String flagName, String description) {
		this.setFlagName(flagName);
		this.setDescription(description);
	}

	public String getFlagName() {
		return this.flagName;
	}

	public void setFlagName(String name) {
		this.flagName = name;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Orders by flag name alone with String.compareTo, so descriptions never affect ordering; a
	 * null name throws.
	 */
	@Override
	public int compareTo(FlagData o) {
		return this.getFlagName().compareTo(o.getFlagName());
	}
}
