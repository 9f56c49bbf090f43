/*
 * Shared helper for handlers that turns a string of hex digit pairs into bytes, two characters per
 * byte.
 */
package com.ericsson.ltng.lte.read.messagedecoder.parser;

import java.io.ByteArrayOutputStream;

public abstract class AbstractDataHandler implements IDataHandler {

  protected byte[] parseAndReturnByteArray(String data) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    // Odd length is padded with a trailing zero, so "ABC" becomes bytes 0xAB, 0xC0.
    if (data.length() % 2 != 0) {
      data += "0";
    }
    for (int index = 0; index < data.length();) {
      try {
        String byteArrayData = data.substring(index, index + 2).toUpperCase();
        stream.write(Integer.parseInt(byteArrayData, 16));
      } catch (NumberFormatException nfe) {
        // One non-hex pair rejects the whole input as null.
        return null;
      }
      index += 2;
    }
    return stream.toByteArray();
  }

}
