package com.ericsson.ltng.cli;

/**
 * Defines CLI exit codes.
 */
public class ExitCodes {

  /**
   * The shell sees 0 on success, 1 on start failure, and 2 on bad arguments.
   */
  public static final int EXIT_CODE_OK = 0;

  public static final int EXIT_CODE_FAILED_TO_START = 1;

  public static final int EXIT_CODE_INVALID_ARGUMENTS = 2;

  private ExitCodes() {
    // Constructor to prevent instantiation
  }
}
