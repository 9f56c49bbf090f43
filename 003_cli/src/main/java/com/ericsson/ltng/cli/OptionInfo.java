/*
 * Lists the options by short name, long name and whether a value follows. Descriptions come from
 * CliHelper labels named APP_OPTION_ plus the constant name, for example APP_OPTION_REMOTE_PORT.
 */
package com.ericsson.ltng.cli;

@SuppressWarnings("CPD-START")
public enum OptionInfo {
	HELP("h", "help", false),
	LIST("l", "list", false),
	LIST_STACKS("S", "listStacks", false),
	LAYOUT_TEMPLATE("t", "layoutTemplate", true),
	REMOTE("r", "remote", false),
	NO_NETWORK("n", "noNetwork", false),
	PROPERTY("p", "property", true),
	EXTENSIONS("e", "extensions", true),
	VERSION("v", "version", false),
	/**
	 * LtngRemote passes -o for this entry and --remoteShutdownTimeout for the next one.
	 */
	REMOTE_PORT("o", "remotePort", true),
	REMOTE_SHUTDOWN_TIMEOUT("q", "remoteShutdownTimeout", true);

	private String sName;
	private String lName;
	private boolean hasValue;

	OptionInfo(String sName, String lName, boolean hasValue) {
		this.sName = sName;
		this.lName = lName;
		this.hasValue = hasValue;
	}

	public String getShortName() {
		return sName;
	}

	public String getLongName() {
		return lName;
	}

	public String getDescription() {
		return CliHelper.getStringLabel("APP_OPTION_" + this.toString());
	}

	public boolean hasValue() {
		return hasValue;
	}
}
