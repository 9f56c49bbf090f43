/*
 * Matches a decoded layer against one configured filter of protocol names, message names, ancestor
 * and child layer names, field conditions and UE identifiers. checkFilter needs every configured
 * check to pass, and an empty list puts no restriction; a filter with all lists empty never
 * matches. build must run first, because it builds the field conditions and loads the UE
 * identifiers into the validator used by the last check.
 */
package com.ericsson.ltng.core.profile;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.validate.FieldFilter;
import com.ericsson.ltng.core.validate.UeFilterValidator;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * This class define the properties of Filter
 */
public class Filter {
  private static final String NAS = "NAS";
  private static final String NAS_5GS = "5GS_NAS";
  private static final String NONE = "none";

  UeFilterValidator ueFilterValidator = new UeFilterValidator();

  @Expose
  private List<String> ueIdentifier;

  /**
   * List of protocols that need to have this filter applied
   */
  @Expose
  protected List<String> protocols;
  /**
   * List of messages that need to have this filter applied
   */
  @Expose
  protected List<String> messages;
  /**
   * List of parameters filters for the filtered message
   */
  @Expose
  protected List<FieldFilter> parameters;
  /**
   * List of parent names that need to have this filter applied
   */
  @Expose
  protected List<String> parents;
  /**
   * List of children names that need to have this filter applied
   */
  @Expose
  protected List<String> children;

  public Filter() {
    ueIdentifier = new ArrayList<>();
    protocols = new ArrayList<>();
    messages = new ArrayList<>();
    parameters = new ArrayList<>();
    parents = new ArrayList<>();
    children = new ArrayList<>();
  }

  public boolean checkFilter(final ILayer layer, final String messageName) {
    if (isEmpty()) {
      return false;
    }
    // Checks stop at the first failure, so the UE check runs only after every list check has
    // passed.
    if (checkProtocols(layer) &&
            checkMessages(messageName) &&
            checkParents(layer) &&
            checkChildren(layer) &&
            checkParameters(layer) &&
            ueFilterValidator.checkUeFilterForLayer(layer)) {
      return true;
    } else {
      return false;
    }
  }

  public void build() {
    for (FieldFilter fieldFilter : parameters) {
      fieldFilter.build();
    }

    // Each UE identifier becomes a condition on a field named ueref, with that identifier as its
    // value.
    List<FieldFilter> ueFields = new ArrayList<>();
    for (String ueIds : ueIdentifier) {
      FieldFilter ff = new FieldFilter();
      ff.setFieldName("ueref");
      ff.setValue(ueIds);
      ueFields.add(ff);
    }
    ueFilterValidator.parseUeRefFilters(ueFields);
  }

  protected boolean checkProtocols(final ILayer layer) {
    if (protocols.isEmpty()) {
      return true;
    }
    return protocols.contains(layer.getName());
  }

  protected boolean checkMessages(final String messageName) {
    if (messages.isEmpty()) {
      return true;
    }
    return messages.contains(messageName);
  }

  protected boolean checkParameters(final ILayer layer) {
    for (FieldFilter fieldFilter : parameters) {
      // A condition with both a name and a value must match them as a pair. A name-only or
      // value-only condition checks that part alone, and one with neither always passes.
      if (fieldFilter.hasField() && fieldFilter.hasValue()) {
        if (!fieldFilter.checkFieldAndValue(layer)) {
          return false;
        }
      } else {
        if (fieldFilter.hasField()) {
          if (!fieldFilter.checkField(layer)) {
            return false;
          }
        }
        if (fieldFilter.hasValue()) {
          if (!fieldFilter.checkValue(layer)) {
            return false;
          }
        }
      }
    }
    return true;
  }

  protected boolean checkParents(final ILayer layer) {
    if (parents.isEmpty()) {
      return true;
    }
    // The none keyword overrides any other listed parent: the layer passes when it has no parent
    // or its parent is not ASN.1.
    if (parents.contains(NONE)) {
      if (layer.getParent() == null) {
        return true;
      }
      return !isAsn1(layer.getParent());
    }

    // Walks every ancestor, not just the direct parent. If this layer's parent is S1AP and S1AP's
    // parent is RRC, parents [RRC] misses at S1AP and matches at RRC.
    ILayer newLayer = layer;
    while (newLayer.getParent() != null) {
      if (parents.contains(newLayer.getParent().getName())) {
        return true;
      }
      newLayer = newLayer.getParent();
    }
    return false;
  }

  protected boolean checkChildren(final ILayer layer) {
    if (children.isEmpty()) {
      return true;
    }
    // With none, only the first sub-layer is inspected: the layer passes when it has no sub-layers
    // or that first one is neither ASN.1 nor NAS.
    if (children.contains(NONE)) {
      if (layer.getSubLayers().isEmpty()) {
        return true;
      }
      final ILayer subLayer = layer.getSubLayers().get(0);
      return !isAsn1(subLayer) && !isNas(subLayer);
    }
    for (final ILayer child : layer.getSubLayers()) {
      if (children.contains(child.getName())) {
        return true;
      }
    }
    return false;
  }

  protected boolean isEmpty() {
    return children.isEmpty() &&
            parents.isEmpty() &&
            parameters.isEmpty() &&
            messages.isEmpty() &&
            protocols.isEmpty() &&
            ueIdentifier.isEmpty();

  }

  /**
   * ASN.1 here means a pdu field with content type binary/objective. A layer lacking that field is
   * not ASN.1.
   */
  private boolean isAsn1(final ILayer layer) {
    final IField pduField = layer.getField("pdu");
    return  pduField != null && pduField.getContentType().equals("binary/objective");
  }

  private boolean isNas(final ILayer layer){
    return NAS.equals(layer.getName()) || NAS_5GS.equals(layer.getName());
  }
}
