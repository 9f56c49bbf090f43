/*
 * Turns a GPB layer into flow trace record elements and appends the finished record to the list
 * inherited from the base handler. The message name in the record's meta picks the parameter
 * builder, and the active profile supplies the parameter names to hide.
 */
package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.resource.ITraceObserver;
import com.ericsson.ltng.core.util.FlowTraceRecord;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.lte.support.gpb.GpbParameterBuilder;
import com.ericsson.ltng.lte.support.gpb.GpbParameterHandler;

import java.util.ArrayList;
import java.util.List;

public class Gpb extends AbstractGpbProtocolHandler {

  public Gpb(final List<FlowTraceRecord> ftrList, final ITraceObserver traceObserver) {
    super(ftrList, traceObserver);
  }

  @Override
  protected void handleInternalGpb(final IMessage fragment, final ILayer layer,
      final FlowTraceRecord ftr, final ProfileHandler profiles) {
    final List<FlowTraceRecordElement> elements = new ArrayList<>();

    // The cast means the handler registered for this message name must be a GpbParameterBuilder;
    // any other type throws ClassCastException here, before anything is added.
    final GpbParameterBuilder parametersHandler =
        (GpbParameterBuilder) GpbParameterHandler
            .getParametersHandler(ftr.getMeta().getMessageName());

    parametersHandler.getGeneralParameters(layer, elements);

    ftr.addElements(elements, profiles.getCommonParameters().getHideParameters()
        .toArray(new String[] {}));

    // Each call appends one record, so handling the same ftr twice puts it in the list twice.
    flowTraceRecords.add(ftr);
  }
}
