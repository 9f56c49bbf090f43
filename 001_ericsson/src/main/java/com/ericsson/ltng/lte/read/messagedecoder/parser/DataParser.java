/*
 * Detects the format of pasted text and decodes it to bytes by asking each registered handler in
 * order; the first whose handle accepts the text parses it, otherwise null.
 */
package com.ericsson.ltng.lte.read.messagedecoder.parser;

import java.util.ArrayList;
import java.util.List;

public final class DataParser {

  private static final List<IDataHandler> DATA_HANDLERS = new ArrayList<>();

  static {
    DATA_HANDLERS.add(new CppDataHandler());
    DATA_HANDLERS.add(new HexArrayDataHandler());
  }

  private DataParser() {
  }

  public static byte[] parse(String text) {
    for (IDataHandler dataHandler : DATA_HANDLERS) {
      if (dataHandler.handle(text)) {
        return dataHandler.parse(text);
      }
    }
    return null;
  }
}
