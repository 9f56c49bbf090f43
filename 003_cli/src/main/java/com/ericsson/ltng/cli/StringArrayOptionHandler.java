package com.ericsson.ltng.cli;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.OptionDef;
import org.kohsuke.args4j.spi.Parameters;
import org.kohsuke.args4j.spi.Setter;

/**
 * Takes the arguments after the option up to the next option, each as one value, so a quoted
 * "ProductNumber R-state" stays one value (args4j's own handler splits every argument at spaces).
 */
public class StringArrayOptionHandler extends org.kohsuke.args4j.spi.StringArrayOptionHandler {

    public StringArrayOptionHandler(final CmdLineParser parser, final OptionDef option, final Setter<String> setter) {
        super(parser, option, setter);
    }

    @Override
    public int parseArguments(final Parameters params) throws CmdLineException {
        int count = 0;
        while (count < params.size() && !params.getParameter(count).startsWith("-")) {
            setter.addValue(params.getParameter(count++));
        }
        return count;
    }
}
