/*
 * Handles messages with HiCap layers. A failed decode first stores parsing-error rows, and every
 * HiCap layer is still processed afterwards. For each layer, the commonHeader traceType and
 * headerVersion decide where its trace headers sit. Each header found becomes a MessageInfo with
 * its time, bfn and layer position, and storeMessage sends it to the formatter as a trace row or a
 * signal row. The position travels as messageIndex so that storeMessage can find the same layer
 * again.
 */
package com.ericsson.ltng.lte.analyze.sqlwriter.strategy.hicap;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;
import com.ericsson.ltng.core.event.IEventContext;
import com.ericsson.ltng.core.write.sql.util.datastructure.Structure;
import com.ericsson.ltng.lte.analyze.MessageInfo;
import com.ericsson.ltng.lte.analyze.sqlwriter.strategy.SqlStrategy;

import java.util.List;

public class SqlHiCap implements SqlStrategy {

  private static final String HICAP = "HiCap";
  private static final String UTC_TIME_MICROSECONDS = "utcTimeMicroseconds";

  private final SqlHiCapFormatter sqlHiCapFormatter = new SqlHiCapFormatter();

  @Override
  public boolean isMatch(IMessage message) {
    return message.hasLayer(HICAP);
  }

  @Override
  public void handle(IEventContext context) {
    IMessage message = context.getMessage();

    if (message.hasDecodingFailed()) {
      List<Structure> structs = sqlHiCapFormatter.handleParsingErrors(message);
      context.getStorage().add(new Object[]{structs});
    }

    processHiCap(context);

  }

  private void processHiCap(IEventContext context) {
    List<ILayer> hiCapLayers = context.getMessage().getLayers(HICAP);

    // Position in getLayers(HICAP) order; storeMessage relies on the same order to pick the layer
    // back out.
    int messageIndex = 0;

    for (ILayer hiCapLayer : hiCapLayers) {
      filterHiCapType(hiCapLayer, context, messageIndex);
      messageIndex++;
    }

  }

  private void filterHiCapType(ILayer hiCapLayer, IEventContext context, int messageIndex) {

    IField commonHeader = hiCapLayer.getField("commonHeader");
    int headerVersion = commonHeader.getField("headerVersion").getValue(int.class);
    int traceType = commonHeader.getField("traceType").getValue(int.class);
    IField traces = commonHeader.getField("traces");

    // traceType 1 with headerVersion 1 nests trace headers one level deeper, under each child of
    // traces; any other version reads them from traces itself.
    if (traceType == 1) {
      if (headerVersion == 1) {
        List<IField> ldmTraceHeaders = traces.getChildren();
        for (IField ldmTraceHeader : ldmTraceHeaders) {
          processTraceHeaders(ldmTraceHeader, messageIndex, context);
        }
      } else {
        processTraceHeaders(traces, messageIndex, context);
      }
    } else if ((traceType == 2) || (traceType == 3)) {
      processTraceBus(headerVersion, traces, messageIndex, context);
    } else {
      // Unknown trace types still reach storeMessage, but its switch adds no row for them.
      processInvalidTraceType(messageIndex, context);
    }
  }

  private void processTraceHeaders(IField parentField, int messageIndex,
      IEventContext context) {
    List<IField> traceHeaders = parentField.getFields("traceHeader");

    for (IField traceHeader : traceHeaders) {
      // Hidden headers are skipped. Each visible header gives its own row, so one layer can
      // produce several rows.
      if (!traceHeader.isVisible()) {
        continue;
      }
      MessageInfo messageInfo = new MessageInfo(System.currentTimeMillis(), context);
      // A header without utcTimeMicroseconds gets 0, which getRTime in SqlHiCapFormatter treats as
      // no base yet.
      messageInfo.setUtcTimeMicroseconds(traceHeader.hasField(UTC_TIME_MICROSECONDS)
          ? (Long) traceHeader.getField(UTC_TIME_MICROSECONDS).getValue(long.class) : 0L);
      messageInfo.setBfn(traceHeader.getField("bfn").getValue(long.class));
      messageInfo.setMessageIndex(messageIndex);
      messageInfo.setTraceHeader(traceHeader);
      storeMessage(messageInfo);
    }

  }

  private void processTraceBus(int headerVersion, IField traces, int messageIndex,
      IEventContext context) {
    IField traceBusHeader;
    if (headerVersion == 1) {
      // The bus header is read once per layer; headerVersion 1 wraps it in ldmTraceHeader.
      traceBusHeader = traces.getField("ldmTraceHeader").getField("traceBusHeader");
    } else {
      traceBusHeader = traces.getField("traceBusHeader");
    }
    MessageInfo messageInfo = new MessageInfo(System.currentTimeMillis(), context);
    messageInfo.setUtcTimeMicroseconds(
        traceBusHeader.getField(UTC_TIME_MICROSECONDS).getValue(long.class));
    messageInfo.setBfn(traceBusHeader.getField("bfn").getValue(long.class));
    messageInfo.setMessageIndex(messageIndex);
    storeMessage(messageInfo);
  }

  private void processInvalidTraceType(int messageIndex, IEventContext context) {
    MessageInfo messageInfo = new MessageInfo(System.currentTimeMillis(), context);
    messageInfo.setMessageIndex(messageIndex);
    storeMessage(messageInfo);
  }

  /**
   * Calls are serialized per strategy instance, so the context keys set here are not replaced by
   * another call before the formatter reads them; handleTrace passes this same context to
   * JsonFormatter.
   */
  private synchronized void storeMessage(MessageInfo messageInfo) {
    IMessage message = messageInfo.getMessage();
    IMessageContext context = message.getContext();
    context.set("messageIndex", messageInfo.getMessageIndex());
    context.set("traceHeader", messageInfo.getTraceHeader());
    // subList(i, i + 1) yields exactly the one layer at messageIndex and throws if the index is
    // out of range.
    List<ILayer> hiCapLayers = message.getLayers(HICAP)
        .subList(messageInfo.getMessageIndex(), messageInfo.getMessageIndex() + 1);

    // Each call handles only the HiCap layer at messageIndex. traceType 3 is written as a trace
    // here, although filterHiCapType routes it through the bus path.
    for (ILayer hiCapLayer : hiCapLayers) {
      IField commonHeader = hiCapLayer.getField("commonHeader");
      int traceType = commonHeader.getField("traceType").getValue(int.class);
      switch (traceType) {
        case 1:
        case 3:
          List<Structure> structs = sqlHiCapFormatter.handleTrace(messageInfo);
          messageInfo.getStorage().add(new Object[]{structs});
          break;
        case 2:
          List<Structure> structs2 = sqlHiCapFormatter.handleSignal(message, hiCapLayer);
          messageInfo.getStorage().add(new Object[]{structs2});
          break;
        default:
          break;
      }
    }
  }
}
