/*
 * Picks the handler for a message by asking a fixed list of strategies in order and returning the
 * first whose isMatch accepts it, or null when none does.
 */
package com.ericsson.ltng.lte.analyze.sqlwriter.strategy;

import com.ericsson.ltng.core.event.IEventContext;
import com.ericsson.ltng.lte.analyze.sqlwriter.strategy.ctf.SqlCtf;
import com.ericsson.ltng.lte.analyze.sqlwriter.strategy.decoded_ctf.SqlDecodedCtf;
import com.ericsson.ltng.lte.analyze.sqlwriter.strategy.hicap.SqlHiCap;

import java.util.List;

public class SqlStrategyFactory {

  /**
   * Order matters: a message with both a HiCap and a CTF layer goes to SqlHiCap.
   */
  private final List<SqlStrategy> strategies = List.of(
      new SqlHiCap(),
      new SqlCtf(),
      new SqlDecodedCtf()
  );

  public SqlStrategy getStrategy(IEventContext context) {
    for (SqlStrategy strategy : strategies) {
      if (strategy.isMatch(context.getMessage())) {
        return strategy;
      }
    }
    return null;
  }
}
