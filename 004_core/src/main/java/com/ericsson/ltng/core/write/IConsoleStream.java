package com.ericsson.ltng.core.write;

/**
 * Allows printing to a console
 *
 */
public interface IConsoleStream {
    /**
     * Has one abstract method, so a lambda or System.out::println can implement it.
     */
    public void println(String string);
}
