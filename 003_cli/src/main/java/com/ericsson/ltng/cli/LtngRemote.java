/*
 * Starts the LTNG remote server. It parses LtngRemoteOptions, sets up logging or crash dumps, maps
 * the options onto Cli flags ending with -r, and then calls start.
 */
package com.ericsson.ltng.cli;

/**
 * Implement ltng-remote program.
 */
public class LtngRemote extends LtngProgram<LtngRemoteOptions> {

	private LtngRemote(LtngRemoteOptions bean) {
		super(bean);
	}

	public static void main(final String[] args) {
		LtngRemote ltngRemote = new LtngRemote(new LtngRemoteOptions());
		ltngRemote.parse(args);
	}

	/**
	 * exit calls System.exit, so a parse failure never reaches getBean. Help and version are
	 * checked after logging setup and return before start, so neither creates a crash dump.
	 */
	private void parse(final String[] args) {
		if (!parseArguments(args))
			exit(ExitCodes.EXIT_CODE_INVALID_ARGUMENTS);

		final LtngRemoteOptions options = getBean();

		if (options.crashdump != null) {
			setupCrashDumpSystem(options.crashdump, options.logLevel);
		} else {
			setLoggingProperties(options.logFilename, options.logLevel);
		}

		if (options.showHelp) {
			showHelp();
			return;
		}

		if (options.showVersion) {
			showVersion();
			return;
		}

		if (options.extensions != null) {
			addArg("-e");
			addArg(options.extensions);
		}

		// The port is passed as -o and the timeout as --remoteShutdownTimeout, matching the
		// REMOTE_PORT and REMOTE_SHUTDOWN_TIMEOUT names in OptionInfo rather than this program's
		// -p and -t.
		if (options.remotePort != null) {
			addArg("-o");
			addArg(options.remotePort);
		}

		if (options.timeout != null) {
			addArg("--remoteShutdownTimeout");
			addArg(options.timeout);
		}

		addArg("-r");

		start();

		// Runs only once start has returned from Cli.main.
		createCrashDump();
	}

	@Override
	public String getName() {
		return "ltng-remote";
	}

	@Override
	public String getShortDescription() {
		return "LogTool remote server";
	}

	@Override
	public String getLongDescription() {
		return "";
	}

	@Override
	public String[] getSynopsis() {
		return new String[] { "ltng-remote", "ltng-remote -e /path/to/jar/directory" };
	}
}
