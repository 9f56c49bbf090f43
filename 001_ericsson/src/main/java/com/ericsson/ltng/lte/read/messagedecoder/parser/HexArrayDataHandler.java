/*
 * Decodes text that is a bare run of hex digits after cleanup, e.g. "id: 0x0A 0x1B" gives bytes
 * 0x0A, 0x1B. handle stores the cleaned string, and parse then decodes it.
 */
package com.ericsson.ltng.lte.read.messagedecoder.parser;

public class HexArrayDataHandler extends AbstractDataHandler {

  private String line;

  @Override
  public boolean handle(String text) {
    line = modifyString(text);
    for (int index = 0; index < line.length(); index++) {
      int value = line.charAt(index);
      // Empty cleaned text passes and parses to an empty array.
      if (!isNumeric(value) && !isHexCharacter(value)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public byte[] parse(String text) {
    return parseAndReturnByteArray(line);
  }

  private static boolean isNumeric(int value) {
    // ASCII codes of '0' to '9'; the hex check below covers 'A'-'F' and 'a'-'f'.
    return value > 47 && value < 58;
  }

  private static boolean isHexCharacter(int value) {
    return value > 64 && value < 71 || value > 96 && value < 103;
  }

  private String modifyString(String text) {
    String line = removePrefix(text.trim());
    line = removeHexPrefix(line);
    return line.replaceAll("[\\r\\n\\t\\s']", "");
  }

  private String removePrefix(String text) {
    int beginIndex = text.lastIndexOf(":");
    if(beginIndex != -1) {
      return text.substring(beginIndex + 1);
    }
    return text;
  }

  private String removeHexPrefix(String text) {
    return text.replaceAll("0x", "");
  }

}
