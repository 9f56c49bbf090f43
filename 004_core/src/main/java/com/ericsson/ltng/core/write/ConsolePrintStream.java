/*
 * Adapts a PrintStream to IConsoleStream by passing each line straight to the wrapped stream's
 * println.
 */
package com.ericsson.ltng.core.write;

import java.io.PrintStream;

public class ConsolePrintStream implements IConsoleStream {

    private PrintStream stream;

    public ConsolePrintStream(PrintStream stream) {
        this.stream = stream;
    }

    @Override
    public void println(String string) {
        stream.println(string);
    }
}
