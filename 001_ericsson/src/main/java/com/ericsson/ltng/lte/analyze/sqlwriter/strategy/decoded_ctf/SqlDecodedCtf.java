/*
 * Reuses the CTF handling unchanged for messages with a TRI layer, because getLayerName drives
 * both matching and extraction.
 */
package com.ericsson.ltng.lte.analyze.sqlwriter.strategy.decoded_ctf;

import com.ericsson.ltng.lte.analyze.sqlwriter.strategy.SqlStrategy;
import com.ericsson.ltng.lte.analyze.sqlwriter.strategy.ctf.SqlCtf;

public class SqlDecodedCtf extends SqlCtf implements SqlStrategy {

  @Override
  protected String getLayerName() {
    return "TRI";
  }
}
