/*
 * Pulls capture groups out of one text line with a regular expression. The static overload returns
 * group 1. The instance overloads take one to seven group numbers and return an array that starts
 * with the caller's shortName, followed by the chosen groups in argument order. Each call uses
 * find, so the pattern may match anywhere in the line and only its first match is used.
 */
package com.ericsson.ltng.core.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every overload compiles the pattern on each call, and a bad pattern throws
 * PatternSyntaxException. A line that the pattern does not match gives null.
 */
public class FlowfoxRegexParser {
  public static String regexParser ( String regexLine, String messageLine){
    Pattern p = Pattern.compile(regexLine);
    Matcher m = p.matcher(messageLine);
    if (!m.find()) {
      return null;
    }
    // Group 1 is fixed, so a pattern with no capturing group throws IndexOutOfBoundsException. A
    // group that exists but took no part in the match yields null.
    return m.group(1);
  }

  public String[] regexParser(String regexLine, String messageLine, String shortName, int gVal) {
    Pattern p = Pattern.compile(regexLine);
    Matcher m = p.matcher(messageLine);
    if (!m.find()) {
      return null;
    }
    // Example: pattern "id=(\\d+)" on "x id=42" with shortName "ID" and gVal 1 gives {"ID", "42"};
    // gVal 0 would give the whole match, "id=42".
    return new String[]{shortName, m.group(gVal)};
  }

  public String[] regexParser(String regexLine, String messageLine, String shortName,
      int gValA, int gValB) {
    Pattern p = Pattern.compile(regexLine);
    Matcher m = p.matcher(messageLine);
    if (!m.find()) {
      return null;
    }
    // Group numbers may repeat or come in any order, since each array slot just holds the group
    // named by the matching argument; a number above the pattern's group count throws
    // IndexOutOfBoundsException.
    return new String[]{shortName, m.group(gValA), m.group(gValB)};
  }

  public String[] regexParser(String regexLine, String messageLine, String shortName,
      int gValA, int gValB, int gValC) {
    Pattern p = Pattern.compile(regexLine);
    Matcher m = p.matcher(messageLine);
    if (!m.find()) {
      return null;
    }
    return new String[]{shortName, m.group(gValA), m.group(gValB), m.group(gValC)};
  }

  public String[] regexParser(String regexLine, String messageLine, String shortName,
      int gValA, int gValB, int gValC, int gValD) {
    Pattern p = Pattern.compile(regexLine);
    Matcher m = p.matcher(messageLine);
    if (!m.find()) {
      return null;
    }
    // The array length is always one more than the number of group arguments, so a caller can read
    // the groups from index 1 on.
    return new String[]{shortName, m.group(gValA), m.group(gValB), m.group(gValC),
      m.group(gValD)};
  }

  public String[] regexParser(String regexLine, String messageLine, String shortName,
      int gValA, int gValB, int gValC, int gValD, int gValE) {
    Pattern p = Pattern.compile(regexLine);
    Matcher m = p.matcher(messageLine);
    if (!m.find()) {
      return null;
    }
    return new String[]{shortName, m.group(gValA), m.group(gValB), m.group(gValC),
        m.group(gValD), m.group(gValE)};
  }

  public String[] regexParser(String regexLine, String messageLine, String shortName,
      int gValA, int gValB, int gValC, int gValD, int gValE, int gValF) {
    Pattern p = Pattern.compile(regexLine);
    Matcher m = p.matcher(messageLine);
    if (!m.find()) {
      return null;
    }
    return new String[]{shortName, m.group(gValA), m.group(gValB), m.group(gValC),
        m.group(gValD), m.group(gValE), m.group(gValF)};
  }

  public String[] regexParser(String regexLine, String messageLine, String shortName,
      int gValA, int gValB, int gValC, int gValD, int gValE, int gValF, int gValG) {
    Pattern p = Pattern.compile(regexLine);
    Matcher m = p.matcher(messageLine);
    if (!m.find()) {
      return null;
    }
    return new String[]{shortName, m.group(gValA), m.group(gValB), m.group(gValC),
        m.group(gValD), m.group(gValE), m.group(gValF), m.group(gValG)};
  }
}
