/* Stand-in for the command-line helper library's parser, built on args4j (not the real library). */
package com.ericsson.testtools.cliutil;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.FileAppender;

import java.io.PrintStream;

import org.slf4j.LoggerFactory;

/**
 * args4j's parser filling the program's options bean, with a help text headed by the program's own
 * description and the program's logging set-up.
 */
public class CmdLineParser extends org.kohsuke.args4j.CmdLineParser {
    private final CmdLineProgram program;

    public CmdLineParser(final Object bean, final CmdLineProgram program) {
        super(bean);
        this.program = program;
    }

    /**
     * Prints "name - short description", the long description when there is one, the synopsis
     * lines and the options (hidden options left out).
     */
    public void printUsage(final PrintStream out) {
        out.println(program.getName() + " - " + program.getShortDescription());
        if (!program.getLongDescription().isEmpty()) {
            out.println(program.getLongDescription());
        }
        out.println();
        out.println("Usage:");
        for (final String synopsis : program.getSynopsis()) {
            out.println("  " + synopsis);
        }
        out.println();
        out.println("Options:");
        super.printUsage(out);
        out.flush();
    }

    /**
     * Sets the root logger to the given level and, when a file name is given, also logs to that file
     * through a plain {@link FileAppender}.
     */
    public void setLoggingProperties(final String logFilename, final LogLevel level) {
        final LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        final Logger root = context.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME);
        root.setLevel(Level.toLevel(level.name()));
        if (logFilename != null) {
            final PatternLayoutEncoder encoder = new PatternLayoutEncoder();
            encoder.setContext(context);
            encoder.setPattern("%d{yyyy-MM-dd HH:mm:ss.SSS} [%thread] %-5level %logger - %msg%n");
            encoder.start();
            final FileAppender<ILoggingEvent> appender = new FileAppender<>();
            appender.setContext(context);
            appender.setName("file");
            appender.setFile(logFilename);
            appender.setEncoder(encoder);
            appender.start();
            root.addAppender(appender);
        }
    }
}
