/*
 * Recognises and decodes hex dumps laid out as lines of text, optionally under a header line.
 * handle normalises the text, keeps its lines in a field and checks the layout of the first line
 * after any header. parse then reuses those stored lines, so it must follow a handle call on the
 * same text.
 */
package com.ericsson.ltng.lte.read.messagedecoder.parser;

import com.ericsson.jango.reader.common.text.CppTextHandler;
import com.ericsson.jango.reader.common.text.HiCapTextHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CppDataHandler extends AbstractDataHandler {

  private static final Pattern BYTE_ARRAY_PATTERN = Pattern.compile("\\s([0-9A-Fa-f]{2}\\s{1,2})+\\s");
  private static final String NEWLINE = "\n";

  private String[] lines;

  @Override
  public boolean handle(String text) {
    String line = text.trim().replaceAll("\r", "");
    // Only exact blank-line pairs are collapsed; the resulting lines stay in the field for parse.
    line = line.replaceAll("\n\n", NEWLINE);
    line = line.trim();
    lines = line.split(NEWLINE);
    int lineIndex = 0;
    if (lines.length > 0 && isCppOrHicapHeader(lines[lineIndex])) {
      lineIndex++;
    }
    return lineIndex < lines.length && isCpp(lines[lineIndex].trim());
  }

  @Override
  public byte[] parse(String text) {
    int lineIndex = 0;
    // Same header skip as in handle, so both start at the same first data line.
    if (isCppOrHicapHeader(lines[0])) {
      lineIndex++;
    }
    StringBuilder lineBuilder = new StringBuilder();
    for (; lineIndex < lines.length; lineIndex++) {
      // Only the first whitespace-bounded run of two-digit hex groups on each line is taken; e.g.
      // " 0A 1B  " becomes "0A1B" once whitespace is stripped below.
      Matcher byteArrayMatcher = BYTE_ARRAY_PATTERN.matcher(lines[lineIndex]);
      if (byteArrayMatcher.find()) {
        lineBuilder.append(byteArrayMatcher.group(0));
      }
    }
    String parsedLine = lineBuilder.toString().replaceAll("[\\s\\t]", "");
    return parseAndReturnByteArray(parsedLine);
  }

  private boolean isCppOrHicapHeader(String line) {
    return CppTextHandler.PATTERN_TIME.matcher(line).find() || HiCapTextHandler.PATTERN_HICAP.matcher(line).find();
  }

  // A CPP line has a three digit hex value at positions 1-3 followed by a space.
  private static boolean isCpp(String line) {
    if (line.length() < 5) {
      return false;
    }
    try {
      Integer.parseInt(line.substring(1, 4), 16);
      if (!" ".equals(line.substring(4, 5))) {
        return false;
      }
    } catch (NumberFormatException nfe) {
      return false;
    }
    return true;
  }

}
