/*
 * Contract for a builder that fills a flow trace record from one message layer. It is given the
 * enclosing record and an anonymisation flag, and it exposes a record through getFlowTraceRecord.
 */
package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.ltng.core.util.FlowTraceRecord;

public interface IFlowTraceProtocolBuilder {
  void populateFlowTraceRecord(final IMessage fragment,
      final ILayer layer,
      final FlowTraceRecord ftr,
      final FlowTraceRecord parentFTR,
      final boolean localAnonymisedTrace);

  FlowTraceRecord getFlowTraceRecord();
}
