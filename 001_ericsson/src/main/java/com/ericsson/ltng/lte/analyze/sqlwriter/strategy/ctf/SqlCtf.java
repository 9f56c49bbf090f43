/*
 * Handles messages with a CTF layer by collecting those layers, the message time in microseconds
 * and a JSON view of the message, then storing one row with the structures the formatter builds.
 * Subclasses change the layer by overriding getLayerName, which both isMatch and handle use.
 */
package com.ericsson.ltng.lte.analyze.sqlwriter.strategy.ctf;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.ltng.core.event.IEventContext;
import com.ericsson.ltng.lte.analyze.json.JsonFormatter;
import com.ericsson.ltng.lte.analyze.json.JsonLayer;
import com.ericsson.ltng.lte.analyze.sqlwriter.strategy.SqlStrategy;

import java.util.List;

public class SqlCtf implements SqlStrategy {

  private static final String CTF = "CTF";
  /**
   * Each strategy instance has its own formatter, so the relative time starts at the first message
   * this instance handled.
   */
  private final SqlCtfFormatter sqlCtfFormatter = new SqlCtfFormatter();

  @Override
  public boolean isMatch(IMessage message) {
    return message.hasLayer(getLayerName());
  }

  @Override
  public void handle(IEventContext context) {

    List<ILayer> layers = context.getMessage().getLayers(getLayerName());
    long currentMessageTime = context.getMessage().getContext().getMicroseconds();
    JsonLayer jsonObject = JsonFormatter.getJsonObject(context.getMessage().getContext(), context.getMessage(), true);
    context.getStorage().add(new Object[]{sqlCtfFormatter.createStructures(layers, jsonObject, currentMessageTime)});
  }

  protected String getLayerName() {
    return CTF;
  }

}
