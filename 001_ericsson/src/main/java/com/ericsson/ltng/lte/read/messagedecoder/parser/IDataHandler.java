/*
 * Text format plugin; parse follows a true handle for that text.
 */
package com.ericsson.ltng.lte.read.messagedecoder.parser;

public interface IDataHandler {

  boolean handle(String text);

  byte[] parse(String text);

}
