/*
 * Shared plumbing for the LTNG command line front ends. A subclass parses its args4j options bean,
 * sets up logging or crash dumps, then turns the options into an argument list and a set of
 * grouped properties that go to Cli.main. The steps must run in that order: start appends the
 * --property pair and passes the collected list only once, so anything added after start is never
 * used. buildProperty flattens the grouped properties into one string. setupCrashDumpSystem runs
 * before start and createCrashDump after it.
 */
package com.ericsson.ltng.cli;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.FileAppender;

import com.ericsson.jango.core.crashdump.CrashDumpSystem;
import com.ericsson.testtools.cliutil.CmdLineParser;
import com.ericsson.testtools.cliutil.CmdLineProgram;
import com.ericsson.testtools.cliutil.LogLevel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.kohsuke.args4j.CmdLineException;
import org.slf4j.LoggerFactory;

/**
 * Base class for the LTNG command line programs.
 *
 * @param <T>
 *            options bean
 */
public abstract class LtngProgram<T> implements CmdLineProgram {

	/**
	 * Property group names; buildProperty writes each one as the prefix before ':' in front of its
	 * key=value entries.
	 */
	protected static final String TRANSLATOR = "translator";
	protected static final String PRODUCER = "producer";
	protected static final String VALIDATOR = "validator";
	protected static final String ANALYZER = "analyzer";

	protected static final String POST_PROCESSOR = "postProcessor";

	/**
	 * A flag, not a property group: subclasses pass it with addArg, followed by the template name.
	 */
	protected static final String LAYOUT_TEMPLATE = "--layoutTemplate";

	/**
	 * Arguments for Cli.main in the order they were added; start appends --property and its value
	 * last.
	 */
	private final List<String> args = new ArrayList<String>();
	/**
	 * Maps a group name to its key=value entries. Each list keeps insertion order and duplicates,
	 * while the order of the groups follows HashMap iteration.
	 */
	private final Map<String, List<String>> properties = new HashMap<String, List<String>>();
	private final CmdLineParser parser;
	private final T bean;

	public LtngProgram(T bean) {
		this.bean = bean;
		// The parser writes parsed values into the bean's fields, so getBean reflects the command
		// line only after parseArguments.
		parser = new CmdLineParser(bean, this);
	}

	protected T getBean() {
		return bean;
	}

	protected CmdLineParser getParser() {
		return parser;
	}

	protected void addArg(String argument) {
		args.add(argument);
	}

	/**
	 * A null value adds nothing, so optional option values can be passed straight in. For example,
	 * addProperty(TRANSLATOR, "force", "true") stores "force=true" under translator, and a second
	 * identical call keeps both entries.
	 */
	protected void addProperty(String property, String key, String value) {
		if (value != null) {
			properties.computeIfAbsent(property, k -> new LinkedList<>()).add(key + "=" + value);
		}
	}

	protected void showError(String message) {
		printError(message);
		printError("Use option -h to get help");
		printError("");
	}

	protected boolean parseArguments(String[] args) {
		return parseArguments(args, true);
	}

	/**
	 * On a CmdLineException this prints the parser's message and a help hint to stderr and returns
	 * false; the caller decides whether to exit.
	 */
	protected boolean parseArguments(String[] args, boolean showArguments) {
		if (showArguments)
			showArguments(args);

		CmdLineParser cmdLineParser = getParser();

		try {
			cmdLineParser.parseArgument(args);
			return true;
		} catch (CmdLineException e) {
			showError(e.getMessage());
			return false;
		}
	}

	protected void showArguments(String[] args) {
		print("[INFO] Startup arguments: " + Arrays.asList(args));
	}

	/**
	 * The --property value is always passed, even as an empty string when no property was added,
	 * as happens for ltng-remote.
	 */
	protected void start() {
		addArg("--property");
		addArg(buildProperty());

		Cli.main(args.toArray(new String[0]));
	}

	protected void showHelp() {
		parser.printUsage(System.out);
	}

	protected void showVersion() {
		// Goes through start, so the version request reaches Cli.main with any arguments already
		// added plus the --property pair.
		addArg("--version");

		start();
	}

	protected void setLoggingProperties(String logFilename, LogLevel logLevel) {
		getParser().setLoggingProperties(logFilename, logLevel);
	}

	/**
	 * On an IOException only a warning is printed, and the log file is not switched to the crash
	 * dump observer's output file.
	 */
	protected void setupCrashDumpSystem(String rootDirectory, LogLevel logLevel) {
		try {
			CrashDumpSystem.getCrashDumpObserver().initialize(rootDirectory);
			setLoggingProperties(CrashDumpSystem.getCrashDumpObserver().getLogOutputFile(), logLevel);
		} catch (IOException e) {
			printError("[warning] Could not setup up LTNG Crash Dump System: " + e.getMessage());
		}
	}

	protected void createCrashDump() {
		// Stopping file appenders first means none is still writing when the crash dump is
		// created; a failure only prints a warning.
		closeAllFileAppenders();
		try {
			CrashDumpSystem.getCrashDumpObserver().createCrashDump();
		} catch (IOException e) {
			printError("[warning] LTNG Crash Dump System: " + e.getMessage());
		}
	}

	protected void exit(int status) {
		System.exit(status);
	}

	private void closeAllFileAppenders() {
		// The cast needs logback as the SLF4J backend. The check compares exact classes, so
		// subclasses of FileAppender are not stopped.
		LoggerContext context = (LoggerContext)LoggerFactory.getILoggerFactory();
		for(Logger logger : context.getLoggerList()) {
			Iterator<Appender<ILoggingEvent>> i = logger.iteratorForAppenders();
			while(i.hasNext()) {
				Appender<ILoggingEvent> e = i.next();
				if(e.getClass() == FileAppender.class) {
					e.stop();
				}
			}
		}
	}

	/**
	 * Joins entries as group:key=value with '%' between them and no leading or trailing separator.
	 * For example, producer holding filename=a.log and postProcessor holding dbFileName=out.db
	 * give producer:filename=a.log%postProcessor:dbFileName=out.db, with the two groups in either
	 * order.
	 */
	private String buildProperty() {
		StringBuilder sb = new StringBuilder();
		boolean addPercent = false;
		for (Map.Entry<String, List<String>> entry : properties.entrySet()) {
			for (String value : entry.getValue()) {
				if (addPercent)
					sb.append('%');

				addPercent = true;
				sb.append(entry.getKey()).append(':').append(value);
			}
		}

		return sb.toString();
	}

	protected void print(String message) {
		System.out.println(message);
	}

	private void printError(String message) {
		System.err.println(message);
	}
}
