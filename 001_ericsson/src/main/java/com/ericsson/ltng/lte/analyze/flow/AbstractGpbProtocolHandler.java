/*
 * Builds a flow trace record from a protobuf layer. It sets the protocol, takes the first field's
 * name as the message name, and writes one formatted data line from that first field. If the
 * profile filter matches, Get parameters are resolved by searching the layer's fields and added as
 * elements before the subclass handler runs; otherwise the layer is hidden. The timestamp is
 * overridden to use the nanosecond time from the message context.
 */
package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.ltng.core.profile.Parameter;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.resource.ITraceObserver;
import com.ericsson.ltng.core.util.FlowProtocol;
import com.ericsson.ltng.core.util.FlowTraceRecord;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.lte.format.CtfFormatter;
import com.ericsson.ltng.lte.format.FormatterType;
import com.ericsson.ltng.lte.format.FormatterUtil;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This abstract class is the implementation of protobuf protocol handlers
 * <p>
 *
 */
public abstract class AbstractGpbProtocolHandler extends AbstractProtocolHandler {

  protected static final Logger LOG = LoggerFactory.getLogger(AbstractGpbProtocolHandler.class);

  public AbstractGpbProtocolHandler(final List<FlowTraceRecord> flowTraceRecors,
      final ITraceObserver traceObserver) {
    super(flowTraceRecors, traceObserver);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ericsson.ltng.lte.analyze.flow.AbstractProtocolHandler#handleInternal(com.ericsson.jango.
   * core.message.IMessage, com.ericsson.jango.core.message.ILayer,
   * com.ericsson.ltng.core.util.FlowTraceRecord, com.ericsson.ltng.core.util.FlowTraceRecord,
   * com.ericsson.ltng.core.profile.ProfileHandler, boolean)
   */
  @Override
  protected void handleInternal(final IMessage message, final ILayer layer,
      final FlowTraceRecord flowTraceRecord,
      final FlowTraceRecord parentFTR, final ProfileHandler profile, final boolean anon) {

    flowTraceRecord.getMeta().setProtocol(FlowProtocol.valueOf(layer.getName()));
    
    try {
      // The first field's name is the message name; any exception while reading it is logged and
      // leaves the name unset.
      flowTraceRecord.getMeta().setMessageName(layer.getField(0).getName());
    } catch (final Exception exc) {
      LOG.warn(exc.getMessage(),exc);
    }

    final FormatterUtil formaterUtil = new FormatterUtil();
    final StringBuilder ftrStrBuilder = new StringBuilder();
    final List<IField> fields = layer.getFields();

    // Only the first field is formatted, unlike handlers that concatenate every field.
    if (!fields.isEmpty()) {
      // GPB has only one field
      final IField field = fields.get(0);
      formaterUtil.formatField(field, ftrStrBuilder);
      flowTraceRecord.addTraceRecordDataLine(ftrStrBuilder.toString());
    }

    final boolean match = checkLayerInFilter(layer, flowTraceRecord, profile);

    // Profile elements are added before handleInternalGpb, so they come ahead of anything the
    // subclass adds to the record.
    if (match) {
      handleGetFlag(layer, flowTraceRecord, profile);
      handleInternalGpb(message, layer, flowTraceRecord, profile);
    } else {
      layer.setVisible(false);
    }
  }

  @Override
  protected void setTimeStamp(final IMessage message, final ILayer layer,
      final FlowTraceRecord flowTraceRecord) {
    // Init Formatter
    final FormatterType formatterType = new FormatterType();
    final CtfFormatter formatter = new CtfFormatter(formatterType);
    // ftr time stamp
    final StringBuilder strBuilderTime = new StringBuilder();
    final long utcTimeNanoseconds = message.getContext().getNanoseconds();
    // The raw time is stored in nanoseconds, the same unit the formatter is given.
    flowTraceRecord.getMeta().setUnformattedTime(utcTimeNanoseconds);
    formatter.getFormatterType().getTimeFormatter().formatTime(utcTimeNanoseconds, 0, 0,
        message.getContext(),
        strBuilderTime);
    // When the formatted text has exactly the no-date length, a placeholder date "xxxx-xx-xx " is
    // put in front. Both branches drop the formatter's first and last characters.
    if (strBuilderTime.length() == FlowTraceBuilder.TIMESTAMP_WITHOUT_DATE_NANO) {
      final StringBuilder newStrBuildertime = new StringBuilder();
      newStrBuildertime.append("xxxx-xx-xx ");
      newStrBuildertime.append(strBuilderTime.substring(1, strBuilderTime.length() - 1));
      flowTraceRecord.getMeta().setTimeStamp(newStrBuildertime.toString());
    } else {
      strBuilderTime.delete(0, 1); // Remove first character
      strBuilderTime.delete(strBuilderTime.length() - 1, strBuilderTime.length()); // Remove last
                                                                                   // character
      flowTraceRecord.getMeta().setTimeStamp(strBuilderTime.toString());
    }
  }

  /**
   * This method handles internal processing of the received GPB message
   * <p>
   * This method is abstract and each inheriting class needs to implement it
   * 
   * @param message IMessage raw data received for processing
   * @param layer Layer containing the data received for processing
   * @param flowTraceRecord Flow Trace Record to be populated during processing
   * @param profile ProfileHandler to get processing preferences from
   */
  protected abstract void handleInternalGpb(IMessage message, ILayer layer,
      FlowTraceRecord flowTraceRecord, ProfileHandler profile);

  private void handleGetFlag(final ILayer layer, final FlowTraceRecord flowTraceRecord,
      final ProfileHandler profile) {

    // Common Get parameters
    for (final Parameter parameter : profile.getCommonParameters().getGetParameters()) {
      addMatchingFieldsToElementList(layer, flowTraceRecord, parameter);
    }

    // protocol or message specific Get
    // parameters
    final String protocolName = flowTraceRecord.getMeta().getProtocol().name();
    final String messageName = flowTraceRecord.getMeta().getMessageName();
    final Set<Parameter> allMessageParameters =
        profile.getAllMessageParameters(protocolName, messageName);
    for (final Parameter parameter : allMessageParameters) {
      addMatchingFieldsToElementList(layer, flowTraceRecord, parameter);
    }
  }

  private void addMatchingFieldsToElementList(final ILayer layer,
      final FlowTraceRecord flowTraceRecord,
      final Parameter parameter) {

    final List<IField> fields;

    // A pattern is matched against field names by regex; otherwise fields with the exact name are
    // searched recursively through the layer.
    if (parameter.hasNamePattern()) {
      fields = layer.getFieldsRegex(parameter.getNamePattern());
    } else {
      fields = layer.getFieldsRecursive(parameter.getName());
    }

    for (final IField field : fields) {
      addFieldToElementList(flowTraceRecord, field, parameter);
    }
  }

  private void addFieldToElementList(final FlowTraceRecord flowTraceRecord,
      final IField field, final Parameter parameter) {

    final FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();

    // The field's own name is used only for pattern parameters without a display name. For
    // exact-name parameters the display name is kept, even when it is empty.
    if (parameter.hasNamePattern() && parameter.isDisplayNameEmpty()) {
      element.setElementName(field.getName());
    } else {
      element.setElementName(parameter.getDisplayName());
    }

    element.setIsSensitive(parameter.isSensitive());
    element.setElementValue(getValue(field));

    flowTraceRecord.addElement(element);
  }

  private String getValue(final IField field) {
    // The value is read as a String without applying the parameter's format.
    return field.getValue(String.class);
  }
}
