/*
 * Kinds of log file: event, trace error, info, or other.
 */
package com.ericsson.ltng.core.util;

public enum FlowLogType {
  FILE_EVENT,
  FILE_TRACEERROR,
  FILE_INFO,
  FILE_OTHER;
}
