package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.resource.ITraceObserver;
import com.ericsson.ltng.core.util.FlowTraceRecord;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Signal is handled by protocol and signaling plane.
 */
public class Signal extends AbstractHicapProtocolHandler {

  /**
   * Signal constructor for protocol and signaling plane.
   *
   * @param ftrList       List of Flow Trace Records
   * @param traceObserver A trace observer instance
   */
  public Signal(ArrayList<FlowTraceRecord> ftrList,
      ITraceObserver traceObserver) {
    super(ftrList, traceObserver);
  }

  /**
   * handleInternal.
   *
   * @param message         data
   * @param layer           layer of message
   * @param flowTraceRecord parameter
   * @param profile         applied profile
   */
  @Override
  protected void handleInternalHicap(IMessage message, ILayer layer, FlowTraceRecord flowTraceRecord,
      ProfileHandler profile) {

    // The list stays empty, so the record carries no message parameters and only the profile's
    // hide list is passed on.
    List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();
    // Ignore any additional parameter
    flowTraceRecord.addElements(elements,
      profile.getCommonParameters().getHideParameters().toArray(new String[0]));
    // Every signal still adds a record to the shared list, even though it has no elements.
    flowTraceRecords.add(flowTraceRecord);
  }

}
