/*
 * Builds a flow trace record from an ASN.1-decoded layer. It sets the protocol and message name,
 * then appends one formatted text line made from all of the layer's fields. If the profile filter
 * accepts the layer, the subclass processes it and the profile's Get parameters are pulled out of
 * the "pdu" value; otherwise the layer is hidden. Parameters are matched by exact name or by name
 * pattern through ObjectiveSearcher. For parent parameters, a matched SEQUENCE, SEQUENCE OF or
 * CHOICE is opened one level into its leaf children. The cell-id hook runs whenever the profile
 * shows cell ids, whether or not the filter matched.
 */
package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.protocol.common.asn1.Asn1MessageNameFinder;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearchResult;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.profile.Parameter;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.resource.ITraceObserver;
import com.ericsson.ltng.core.util.FlowProtocol;
import com.ericsson.ltng.core.util.FlowTraceRecord;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.lte.format.FormatterUtil;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Seq;
import com.objsys.asn1j.runtime.Asn1SeqOf;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This abstract class is an implementation of ASN.1 protocol handlers. It will find parameters in
 * a traced ASN.1 objectives by calling {@code handleInternalAsn1} abstract method
 * 
 */
public abstract class AbstractAsn1ProtocolHandler extends AbstractProtocolHandler {

  protected static final Logger LOG = LoggerFactory.getLogger(AbstractAsn1ProtocolHandler.class);

  /**
   * Message name used when the pdu field holds something other than a decoded ASN.1 objective, so
   * no name can be found from its structure.
   */
  private static final String MASKED_DATA_MESSAGE = "MaskedMessage";

  public AbstractAsn1ProtocolHandler(final List<FlowTraceRecord> ftrList, final ITraceObserver traceObserver) {
    super(ftrList, traceObserver);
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
  protected void handleInternal(final IMessage message, final ILayer layer, final FlowTraceRecord flowTraceRecord,
      final FlowTraceRecord parentFTR, final ProfileHandler profile, final boolean anon) {

    // The layer name must equal a FlowProtocol constant exactly; enum valueOf throws
    // IllegalArgumentException otherwise, and nothing here catches it.
    flowTraceRecord.getMeta().setProtocol(FlowProtocol.valueOf(layer.getName()));
    final IField pduField = layer.getField("pdu");

    // The name must be set before handleGetFlag, which reads it back to look up message-specific
    // parameters.
    setMessageName(layer, flowTraceRecord, pduField);
    
    final FormatterUtil formaterUtil = new FormatterUtil();
    final StringBuilder strBuilder = new StringBuilder();
    
    final List<IField> fields = layer.getFields();
    // All fields are concatenated into a single data line, and no line is added for a layer
    // without fields.
    if (!fields.isEmpty()) {
      for (final IField field : fields) {
        formaterUtil.formatField(field, strBuilder);
      }
      flowTraceRecord.addTraceRecordDataLine(strBuilder.toString());
    }

    // The filter is checked only after the name and data line are set, so a filtered-out layer
    // still keeps its metadata and raw text.
    boolean processLayer = checkLayerInFilter(layer, flowTraceRecord, profile);
    if (processLayer) {
      handleInternalAsn1(message, layer, flowTraceRecord, anon, profile);
      // Get extraction needs the pdu value; without a pdu field the subclass still runs but no
      // profile elements are added.
      if (pduField != null) {
        handleGetFlag(layer,
            pduField,
            flowTraceRecord,
            profile);
      }
    } else {
      layer.setVisible(false);
    }

    // This sits outside the filter branch, so it also runs for layers that were hidden.
    if (profile.isCellIdVisible()) {
      mapUeTraceIdToCellId(layer, flowTraceRecord);
    }
  }

  /**
   * Names the message "MaskedMessage" only when a pdu field exists and its content type is not
   * "binary/objective". A missing pdu still goes to Asn1MessageNameFinder, and any exception there
   * is logged and leaves the name unset.
   */
  private void setMessageName(final ILayer layer, final FlowTraceRecord flowTraceRecord, final IField pduField) {
    if (pduField != null &&
        (!"binary/objective".equals(pduField.getContentType()))) {
      // pduField provider is not a objective provider.
      flowTraceRecord.getMeta().setMessageName(MASKED_DATA_MESSAGE);
    } else {
      try {
        flowTraceRecord.getMeta().setMessageName(Asn1MessageNameFinder.getMessageName(layer));
      } catch (final Exception exc) {
        LOG.warn(exc.getMessage(), exc);
      }
    }
  }

  private void handleGetFlag(final ILayer layer,
      final IField pduField, final FlowTraceRecord flowTraceRecord, final ProfileHandler profile) {

    // A null value means the pdu holds no ASN.1 type, and then nothing is extracted.
    final Asn1Type asn1Type = pduField.getValue(Asn1Type.class);
    if (asn1Type != null) {

      // Common Get parameters
      for (final Parameter parameter : profile.getCommonParameters().getGetParameters()) {
        // Common parameters are added first and message-specific ones after, so the record's
        // elements follow that order.
        addMatchingASN1Objects(flowTraceRecord, asn1Type, parameter);
      }

      // protocol or message specific Get parameters
      final String protocolName = layer.getName();
      final String messageName = flowTraceRecord.getMeta().getMessageName();
      final Set<Parameter> allMessageParameters = profile.getAllMessageParameters(protocolName, messageName);
      for (final Parameter parameter : allMessageParameters) {
        addMatchingASN1Objects(flowTraceRecord, asn1Type, parameter);
      }
    }
  }

  private void addMatchingASN1Objects(final FlowTraceRecord flowTraceRecord,
      final Asn1Type asn1Type, final Parameter parameter) {
    // A parameter with a name pattern is matched by regex, so each hit carries its own matched
    // name; otherwise only the parameter's name is used.
    if (parameter.hasNamePattern()) {
      addRegexAsn1Objects(flowTraceRecord, asn1Type, parameter);
    } else {
      addAsn1Objects(flowTraceRecord, asn1Type, parameter);
    }
  }

  private void addAsn1Objects(final FlowTraceRecord flowTraceRecord, final Asn1Type asn1Type,
      final Parameter parameter) {
    // With an exact name, a match that is SEQUENCE, SEQUENCE OF or CHOICE is added only for parent
    // parameters, which open it. For other parameters such a match is dropped and only leaf values
    // become elements.
    final List<Asn1Type> objects = ObjectiveSearcher.getFields(parameter.getName(), asn1Type);
    
    for (final Asn1Type asn1Object : objects) {
      if (parameter.isParent()) {
        addAsn1Type(flowTraceRecord, asn1Object, parameter, parameter.getName());
      } else {
        if (isAllowedType(asn1Object)) {
          addAsn1ObjectToElementList(flowTraceRecord, asn1Object, parameter);
        }
      }
    }
  }

  private void addRegexAsn1Objects(final FlowTraceRecord flowTraceRecord, final Asn1Type asn1Type,
      final Parameter parameter) {
    final List<ObjectiveSearchResult> searchResults = 
        ObjectiveSearcher.getFieldsRegex(parameter.getNamePattern(), asn1Type);
    
    for (final ObjectiveSearchResult searchResult : searchResults) {
      final Asn1Type asn1Object = searchResult.getAsn1Type();
      // The matched field name becomes the element name when the parameter has no display name of
      // its own.
      final String elementName = searchResult.getName();
      if (parameter.isParent()) {
        addAsn1Type(flowTraceRecord, asn1Object, parameter, elementName);
      } else {
        if (isAllowedType(asn1Object)) {
          addAsn1ObjectToElementListWithName(flowTraceRecord, asn1Object, parameter, elementName);
        }
      }
    }
  }

  /**
   * Opens a constructed match one level only; a nested constructed child is dropped by
   * isAllowedType, not opened further. A leaf passed here is added under the parameter's display
   * name.
   */
  private void addAsn1Type(final FlowTraceRecord flowTraceRecord,
      final Asn1Type asn1Object, final Parameter parameter, final String name) {
    
    if (asn1Object instanceof Asn1Choice) {
      addAsn1Choice(flowTraceRecord, asn1Object, parameter, name);
    } else if (asn1Object instanceof Asn1SeqOf) {
      addAsn1SeqOf(flowTraceRecord, asn1Object, parameter, name);
    } else if (asn1Object instanceof Asn1Seq) {
      addAsn1Seq(flowTraceRecord, asn1Object, parameter);
    } else {
      if (isAllowedType(asn1Object)) {
        addAsn1ObjectToElementList(flowTraceRecord, asn1Object, parameter);
      }
    }
  }
    
  private void addAsn1Choice(final FlowTraceRecord flowTraceRecord,
      final Asn1Type asn1Object, final Parameter parameter, final String name) {
    final Asn1Choice asn1Choice = (Asn1Choice) asn1Object;
    final Asn1Type element = asn1Choice.getElement();
    if (isAllowedType(element)) {
      // Only the chosen alternative is kept, and it is named after the match plus the alternative.
      // For example, name "cause" with chosen element "radioNetwork" gives "cause_radioNetwork".
      final String elementName = name + "_" + asn1Choice.getElemName();
      addAsn1ObjectToElementListWithName(flowTraceRecord, element, parameter, elementName);
    }
  }

  private void addAsn1SeqOf(final FlowTraceRecord flowTraceRecord,
      final Asn1Type asn1Object, final Parameter parameter, final String name) {
    final Asn1SeqOf asn1SeqOf = (Asn1SeqOf) asn1Object;
    for (final Asn1Type element : asn1SeqOf.getElementValues()) {
      if (isAllowedType(element)) {
        // The suffix is the item's type name, not its position, so all items of one type share a
        // name. For example, three items of type X under "list" all become "list_X".
        final String elementName = name + "_" + element.getAsn1TypeName();
        addAsn1ObjectToElementListWithName(flowTraceRecord, element, parameter, elementName);
      }
    }
  }

  private void addAsn1Seq(final FlowTraceRecord flowTraceRecord,
      final Asn1Type asn1Object, final Parameter parameter) {
    final Asn1Seq asn1Seq = (Asn1Seq) asn1Object;
    for (int i = 0; i < asn1Seq.getElementCount(); i++) {
      final Asn1Type elementValue = (Asn1Type) asn1Seq.getElementValue(i);
      if (isAllowedType(elementValue)) {
        // Unlike CHOICE and SEQUENCE OF, a component's own name is used without the match name as
        // prefix.
        final String elementName = asn1Seq.getElementName(i);
        // isAllowedType returns true for null because instanceof is false for null, so this check
        // is what skips absent optional components.
        if (elementValue != null) {
          addAsn1ObjectToElementListWithName(flowTraceRecord, elementValue, parameter,
              elementName);
        }
      }
    }
  }

  private void addAsn1ObjectToElementList(final FlowTraceRecord flowTraceRecord,
      final Asn1Type asn1Object, final Parameter parameter) {
    // The element keeps the parameter's display name, even if that is empty.
    final FlowTraceRecordElementSimple element = createElement(asn1Object, parameter);
    flowTraceRecord.addElement(element);
  }

  private void addAsn1ObjectToElementListWithName(final FlowTraceRecord flowTraceRecord,
      final Asn1Type asn1Object, final Parameter parameter, final String elementName) {
    final FlowTraceRecordElementSimple element = createElement(asn1Object, parameter);
    // A derived name replaces the display name only when the profile gives none, so a configured
    // display name always wins.
    if (parameter.isDisplayNameEmpty()) {
      element.setElementName(elementName);
    }
    flowTraceRecord.addElement(element);
  }

  private FlowTraceRecordElementSimple createElement(final Asn1Type asn1Object,
      final Parameter parameter) {
    final FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
    element.setElementName(parameter.getDisplayName());
    element.setIsSensitive(parameter.isSensitive());
    // The value is rendered according to the parameter's format through Utils.getValue.
    element.setElementValue(Utils.getValue(parameter.getFormat(), asn1Object));
    return element;
  }

  private boolean isAllowedType(final Asn1Type asn1Object) {
    // True for any leaf type and also for null; false only for the three constructed kinds that
    // the add methods open or drop.
    return !((asn1Object instanceof Asn1Seq) ||
        (asn1Object instanceof Asn1SeqOf) ||
        (asn1Object instanceof Asn1Choice));
  }

  /**
   * Set cellId in UeTraceId ILayer
   * @param layer
   * @param flowTraceRecord
   */
  protected void mapUeTraceIdToCellId(final ILayer layer, final FlowTraceRecord flowTraceRecord) {
    // Do nothing
  }

  /**
   * This method handles internal processing of the received Asn1 message
   * <p>
   * This method is abstract and each implementing class needs to implement it
   * 
   * @param message IMessage raw data received for processing
   * @param layer Layer containing the data received for processing
   * @param flowTraceRecord Flow Trace Record to be populated during processing
   * @param anon boolean flag to specify if anonymization is required or not
   * @param profile ProfileHandler to get processing preferences from
   */
  protected abstract void handleInternalAsn1(IMessage message, ILayer layer,
      FlowTraceRecord flowTraceRecord, boolean anon, ProfileHandler profile);
}
