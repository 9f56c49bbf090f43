/*
 * Entry point of the SQL writing step. For each event it asks a strategy factory for the first
 * strategy whose layer test matches the message, and that strategy turns the message into
 * structure lists in the event storage. A message that no strategy recognizes only produces a
 * debug log line.
 */
package com.ericsson.ltng.lte.analyze.sqlwriter;

import com.ericsson.ltng.core.annotation.LTResource;
import com.ericsson.ltng.core.annotation.LTStorage;
import com.ericsson.ltng.core.event.IBasicEventHandler;
import com.ericsson.ltng.core.event.IEventContext;
import com.ericsson.ltng.core.resource.Resource;
import com.ericsson.ltng.core.resource.ResourceRole;
import com.ericsson.ltng.lte.analyze.sqlwriter.strategy.SqlStrategy;
import com.ericsson.ltng.lte.analyze.sqlwriter.strategy.SqlStrategyFactory;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The single storage column matches the rows the strategies write: each row is a one-element array
 * holding a list of Structure.
 */
@LTStorage(columns = {"structList"})
@LTResource(
    version = "1.0.0",
    name = "SQL Strategy Analyzer",
    description = "Decides what file is decoding and chooses the best strategy",
    role = ResourceRole.ANALYZER
)
public class SqlStrategyAnalyzer extends Resource implements IBasicEventHandler {

  private static final Logger log = LoggerFactory.getLogger(SqlStrategyAnalyzer.class);
  private final SqlStrategyFactory sqlStrategyFactory = new SqlStrategyFactory();

  @Override
  public void process(IEventContext context) {
    SqlStrategy strategy = sqlStrategyFactory.getStrategy(context);
    if (Objects.nonNull(strategy)) {
      strategy.handle(context);
    } else {
      log.debug("The message was not recognized by strategies");
    }
  }
}
