/* Stand-in for the command-line helper library's log levels (not the real library). */
package com.ericsson.testtools.cliutil;

/**
 * Log levels a program's {@code --log-level} option takes; args4j parses the constant names.
 */
public enum LogLevel {
    TRACE, DEBUG, INFO, WARN, ERROR
}
