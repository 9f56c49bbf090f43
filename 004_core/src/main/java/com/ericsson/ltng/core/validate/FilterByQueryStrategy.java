/*
 * Applies a comma-separated query to each message and marks the event invalid when a top-level
 * layer fails it. The constructor parses the query into FieldFilter objects and hands them to the
 * UE filter validator; filter then tests each top-level layer recursively through UE aliases, name
 * filters and name=value filters. When a layer fails, every sub-layer is reported to the trace
 * observer as filtered.
 */
package com.ericsson.ltng.core.validate;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.util.FormatSupport;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.event.EventContext;
import com.ericsson.ltng.core.resource.ITraceObserver;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

class FilterByQueryStrategy {

  private final static String COMPONENT_SEPARATOR = ":";
  private final static String NAME_VALUE_SEPARATOR = "=";

  /**
   * Indexes into the header field name split on ":", where the first part names the component and
   * the second the trace type.
   */
  private static final int COMPONENT_PART = 0;
  private static final int TRACE_TYPE_PART = 1;
  private final static String PDU = "pdu";

  private final List<FieldFilter> fieldFilters = new ArrayList<>();
  private final UeFilterValidator ueFilterValidator;

  private final ITraceObserver traceObserver;
  private final String filterText;
  /**
   * When set, a layer fails when it matches the query and passes when it does not.
   */
  private final boolean invertFiltering;

  FilterByQueryStrategy(ITraceObserver traceObserver, UeFilterValidator ueFilterValidator, String filterText, boolean invertFiltering) {
    this.traceObserver = traceObserver;
    this.ueFilterValidator = ueFilterValidator;
    this.filterText = filterText;
    this.invertFiltering = invertFiltering;
    // The filters must exist before parseUeRefFilters runs, as it receives the built list.
    createFilters();
    ueFilterValidator.parseUeRefFilters(fieldFilters);
  }

  void filter(EventContext context) {
    for (ILayer layer : context.getMessage().getLayers()) {
      boolean layerMatchedByFilter = isLayerMatchedByFilter(layer);
      if (this.invertFiltering) {
        layerMatchedByFilter = !layerMatchedByFilter;
      }
      // The first failing top-level layer invalidates the whole event and ends the loop, so
      // notifications are sent at most once per call.
      if (!layerMatchedByFilter) {
        context.setValid(false);
        notifyHiddenLayers(context.getMessage().getLayers());
        break;
      }
    }
  }

  /**
   * A layer matches if a UE alias matches, if any filter matches it, or if any sub-layer at any
   * depth matches; one hit is enough.
   */
  private boolean isLayerMatchedByFilter(ILayer layer) {
    if (ueFilterValidator.checkFilterAlias(layer)) {
      return true;
    }

    for (FieldFilter filter : fieldFilters) {
      // A filter whose value is missing or empty is treated as a name-only filter.
      if (filter.hasValue()) {
        if (checkNameValueFilter(filter, layer)) {
          return true;
        }
      } else {
        if (checkNameFilter(filter, layer)) {
          return true;
        }
      }
    }

    // we need to check if inner layers contain any of the fields
    // i.e. case when header does not match the field value pair but the further layers do
    for (ILayer subLayer : layer.getSubLayers()) {
      if (isLayerMatchedByFilter(subLayer)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Tries, in order, the component or trace type in the header name, the layer's own name, any
   * nested field of that name, and a field inside the ASN.1 pdu.
   */
  private boolean checkNameFilter(FieldFilter filter, ILayer layer) {
    // check if filter by component or trace type matches
    if (checkLayerName(COMPONENT_PART, filter.getFieldName(), layer)
        || checkLayerName(TRACE_TYPE_PART, filter.getFieldName(), layer)) {
      return true;
    }

    if (filter.getFieldName().equals(layer.getName())) {
      return true;
    }

    if(Objects.nonNull(layer.getFieldRecursive(filter.getFieldName()))) {
      return true;
    }

    if (isAsn1Protocol(layer)) {
      IField pduField = layer.getField(PDU);
      return ObjectiveSearcher.hasField(filter.getFieldName(), pduField.getValue(Asn1Type.class));
    }

    return false;
  }

  /**
   * Uses substring tests on the first field's name: for a header named "enb:rrc" the component
   * part is "enb" and the trace type part is "rrc", so filter "rr" matches the trace type. Names
   * without ":" never match.
   */
  private boolean checkLayerName(int partIndex, String filterName, ILayer layer) {
    if (!layer.getFields().isEmpty()) {
      IField header = layer.getField(0);
      if (Objects.nonNull(header)) {
        String layerName = header.getName();
        if (layerName.contains(COMPONENT_SEPARATOR)) {
          String[] split = layerName.split(COMPONENT_SEPARATOR);
          String part = split[partIndex];
          return part.contains(filterName);
        }
      }
    }
    return false;
  }

  private boolean checkNameValueFilter(FieldFilter filter, ILayer layer) {
    // The names "component" and "trace_type" test the header parts against the value; any other
    // name is a field lookup.
    switch (filter.getFieldName()) {
      case "component":
        if (checkLayerName(COMPONENT_PART, filter.getValue(), layer)) {
          return true;
        }
        break;
      case "trace_type":
        if (checkLayerName(TRACE_TYPE_PART, filter.getValue(), layer)) {
          return true;
        }
        break;
      default:
        if (checkGenericField(filter, layer)) {
          return true;
        }
        break;
    }
    return false;
  }

  /**
   * Every recursively found field with that name is tried first, then the ASN.1 pdu when present.
   */
  private boolean checkGenericField(FieldFilter filter, ILayer layer) {
    List<IField> fields = layer.getFieldsRecursive(filter.getFieldName());
    for (IField field : fields) {
      if (checkValue(field, filter)) {
        return true;
      }
    }
    if (isAsn1Protocol(layer)) {
      IField pdu = layer.getField(PDU);
      List<Asn1Type> asn1Filter = ObjectiveSearcher.getFields(filter.getFieldName(),
                                                              pdu.getValue(Asn1Type.class));
      for (Asn1Type asn1Field : asn1Filter) {
        if (checkAsn1Value(asn1Field, filter)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Renders like FieldFilter, with the part before "/" picking the type and binary values becoming
   * hex, but compares exactly, with no wildcard patterns.
   */
  private boolean checkValue(IField field, FieldFilter filter) {

    String contentTypeName = field.getContentType();
    String basicContentType = contentTypeName.split("/")[0];
    ContentType contentType = ContentType.getContentType(basicContentType);
    StringBuilder strBuilder = new StringBuilder();
    if (contentType == ContentType.BINARY) {
      byte[] data = field.getValue(byte[].class);
      FormatSupport.writeBytesAsHex(data, 0, data.length, false, strBuilder);
    } else {
      strBuilder.append(field.getValue(contentType.getContentClass()));
    }

    return strBuilder.toString().equals(filter.getValue());
  }

  private boolean isAsn1Protocol(ILayer layer) {
    IField pduField = layer.getField(PDU);
    return Objects.nonNull(pduField) && pduField.getContentType().equals("binary/objective");
  }

  private boolean checkAsn1Value(Asn1Type asn1Field, FieldFilter filter) {
    return asn1Field.toString().equals(filter.getValue());
  }

  private void createFilters() {
    // For "mme, trace_type=s1" this yields a name filter "mme" and a name=value filter
    // "trace_type" with value "s1"; names and values are trimmed.
    String[] filters = filterText.split(",");

    for (String filter : filters) {
      FieldFilter messageFilter;
      if (filter.contains(NAME_VALUE_SEPARATOR)) {
        messageFilter = createNameValueFilter(filter);
      } else {
        messageFilter = createNameFilter(filter);
      }

      fieldFilters.add(messageFilter);
    }
  }

  private FieldFilter createNameValueFilter(String filter) {
    // The -1 limit keeps a trailing empty value, so "a=" gives value "" and acts as name-only,
    // while "a=b=c" keeps only "b".
    String[] nameValue = filter.split(NAME_VALUE_SEPARATOR, -1);
    FieldFilter messageFilter = new FieldFilter();
    messageFilter.setFieldName(nameValue[0].trim());
    messageFilter.setValue(nameValue[1].trim());
    return messageFilter;
  }

  private FieldFilter createNameFilter(String filter) {
    FieldFilter messageFilter = new FieldFilter();
    messageFilter.setFieldName(filter.trim());
    return messageFilter;
  }

  private void notifyHiddenLayers(List<ILayer> layerList) {
    for (ILayer layer : layerList) {
      notifyHiddenLayer(layer);
    }
  }

  /**
   * Reports each sub-layer at every depth once with "Header", but not the top-level layers
   * themselves; a layer with two children, each having one child, gives four calls.
   */
  private void notifyHiddenLayer(ILayer parentLayer) {
    for (ILayer subLayer : parentLayer.getSubLayers()) {
      traceObserver.onTraceFiltered("Header");
      notifyHiddenLayer(subLayer);
    }
  }

}
