package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.resource.ITraceObserver;
import com.ericsson.ltng.core.util.FlowTraceRecord;

import java.util.List;

/**
 * Protocol handler for SPBAG messages.
 */
public class Spbag extends AbstractAsn1ProtocolHandler {

  /**
   * Spbag constructor for protocol and signaling plane.
   *
   * @param ftrList       List of Flow Trace Records
   * @param traceObserver A trace observer instance
   */
  public Spbag(List<FlowTraceRecord> ftrList,
      ITraceObserver traceObserver) {
    // No extra setup is needed, because handleInternalAsn1 in this class adds no record to
    // flowTraceRecords and leaves the given record untouched.
    super(ftrList, traceObserver);

  }

  /**
   * handleInternal.
   *
   * @param message        message to handle.
   * @param layer          layer of message
   * @param flowTraceRecord    flow trace record to convert message to.
   * @param anon           anonymization flag.
   * @param profile        applied profile
   */
  @Override
  protected void handleInternalAsn1(IMessage message, ILayer layer,
      FlowTraceRecord flowTraceRecord, boolean anon, ProfileHandler profile) {
    // SPBAG messages are not handled
  }
}
