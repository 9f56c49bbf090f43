/*
 * Registers IUB with the shared record list and observer through the base ASN.1 handler. Its
 * handling step is empty, so the ftr passed in stays unchanged and nothing is appended to the list
 * here.
 */
package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.resource.ITraceObserver;
import com.ericsson.ltng.core.util.FlowTraceRecord;

import java.util.List;

public class IUB extends AbstractAsn1ProtocolHandler {

  public IUB(final List<FlowTraceRecord> ftrList,
             final ITraceObserver observer) {
    super(ftrList, observer);
  }

  @Override
  protected void handleInternalAsn1(final IMessage fragment,
                                    final ILayer layer,
                                    final FlowTraceRecord ftr,
                                    final boolean localAnonymisedTrace,
                                    final ProfileHandler profiles) {
    // IUB messages add nothing to the record.
  }
}
