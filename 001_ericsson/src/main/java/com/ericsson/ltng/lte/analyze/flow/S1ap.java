package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.resource.ITraceObserver;
import com.ericsson.ltng.core.util.FlowTraceRecord;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.lte.support.IParametersBuilder;
import com.ericsson.ltng.lte.support.s1ap.S1apParameterHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles decoding of S1AP message.
 */
public class S1ap extends AbstractAsn1ProtocolHandler {

  /**
   * S1ap constructor for protocol and signaling plane.
   *
   * @param ftrList       List of Flow Trace Records
   * @param traceObserver A trace observer instance
   */
  public S1ap(List<FlowTraceRecord> ftrList,
      ITraceObserver traceObserver) {
    super(ftrList, traceObserver);
  }

  /**
   * handleInternal.
   *
   * @param message          message to handle.
   * @param layer            layer of message
   * @param flowTraceRecord  flow trace record to convert message to.
   * @param anon             anonymization flag passed on to the parameter builder.
   * @param profile          applied profile
   */
  @Override
  protected void handleInternalAsn1(IMessage message, ILayer layer,
      FlowTraceRecord flowTraceRecord, boolean anon, ProfileHandler profile) {

    // The builder is chosen by the message name in the record's meta, so the meta must already be
    // set on the record before this call.
    IParametersBuilder s1apParametersHandler = S1apParameterHandler
        .getParametersHandler(flowTraceRecord.getMeta().getMessageName());

    List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();

    if (!anon) {
      s1apParametersHandler.getAnonParameters(layer, elements);
    }
    // General parameters go after any added by the anon step, and message-specific parameters go
    // last, which fixes their order in the record.
    s1apParametersHandler.getGeneralParameters(layer, elements);
    elements.addAll(s1apParametersHandler.getMsgSpecificParameters(layer, anon));

    // Parameter names that the profile lists as hidden are passed along so they can be kept out of
    // the record.
    flowTraceRecord.addElements(elements,
        profile.getCommonParameters().getHideParameters().toArray(new String[0]));
    // The record is added to the shared list only after all of its elements are attached.
    flowTraceRecords.add(flowTraceRecord);
  }
}
