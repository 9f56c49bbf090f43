package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.resource.ITraceObserver;
import com.ericsson.ltng.core.util.FlowTraceRecord;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.lte.support.IParametersBuilder;
import com.ericsson.ltng.lte.support.sabp.SabpParameterHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles decoding of SABP message.
 */
public class Sabp extends AbstractAsn1ProtocolHandler {

  /**
   * SABP constructor for protocol and signaling plane.
   *
   * @param ftrList       List of Flow Trace Records
   * @param traceObserver A trace observer instance
   */
  public Sabp(List<FlowTraceRecord> ftrList,
      ITraceObserver traceObserver) {
    super(ftrList, traceObserver);
  }

  /**
   * handleInternal.
   *
   * @param message        message to handle.
   * @param layer          layer of message
   * @param flowTraceRecord flow trace record to convert message to.
   * @param anon           anonymization flag passed on to the parameter builder.
   * @param profile        applied profile
   */
  @Override
  protected void handleInternalAsn1(IMessage message, ILayer layer,
      FlowTraceRecord flowTraceRecord, boolean anon, ProfileHandler profile) {

    // The builder is looked up by the message name in the record's meta, so the meta has to be
    // filled in before this call.
    IParametersBuilder sabpParametersHandler = SabpParameterHandler
        .getParametersHandler(flowTraceRecord.getMeta().getMessageName());

    List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();

    if (!anon) {
      sabpParametersHandler.getAnonParameters(layer, elements);
    }
    // General parameters follow any added by the anon step, and message-specific parameters come
    // last, which fixes their order in the record.
    sabpParametersHandler.getGeneralParameters(layer, elements);
    elements.addAll(sabpParametersHandler.getMsgSpecificParameters(layer, anon));

    // The profile's hidden parameter names are handed over so those elements can be left out.
    flowTraceRecord.addElements(elements,
        profile.getCommonParameters().getHideParameters().toArray(new String[0]));
    // The record joins the shared list only once its elements are attached.
    flowTraceRecords.add(flowTraceRecord);
  }

}
