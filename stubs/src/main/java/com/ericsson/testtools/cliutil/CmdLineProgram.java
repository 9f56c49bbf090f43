/* Stand-in for the command-line helper library's program description (not the real library). */
package com.ericsson.testtools.cliutil;

/**
 * What a command-line program tells about itself for its help text.
 */
public interface CmdLineProgram {
    String getName();

    String getShortDescription();

    String getLongDescription();

    String[] getSynopsis();
}
