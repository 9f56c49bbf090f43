/*
 * Pulls the C-RNTI and shortMAC-I from a decoded RRC connection reestablishment request, both as
 * decimal strings, leaving out the C-RNTI when anon is true. It also overrides the physical cell
 * id lookup so that every physCellId in a subtree becomes an original_pci element.
 */
package com.ericsson.ltng.lte.support.rrc;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.lte.analyze.flow.Utils;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

public class RrcConnectionReestablishmentRequest extends RrcParameterBuilder {

  @Override
  public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon) {
    List<FlowTraceRecordElement> elements = new ArrayList<>();
    Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);
    // The C-RNTI identifies the UE, so it is only emitted for non-anonymised output.
    if (!anon) {
      getCrnti(elements, asn1Type);
    }
    getShortMacI(elements, asn1Type);
    return elements;
  }

  private void getShortMacI(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
    Asn1Type mac = ObjectiveSearcher.getField("shortMAC-I", asn1Type);
    if (mac != null) {
      FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
      element.setElementName("shortMAC-I");
      String macDec = Utils.getValueAsDecString(mac);
      element.setElementValue(macDec);
      elements.add(element);
    }
  }

  private void getCrnti(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
    Asn1Type crnti = ObjectiveSearcher.getField("c-RNTI", asn1Type);
    if (crnti != null) {
      FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
      element.setElementName("crnti");
      String crntiDec = Utils.getValueAsDecString(crnti);
      element.setElementValue(crntiDec);
      elements.add(element);
    }
  }

  /**
   * Ignores fieldName and searches the exact name physCellId, adding one element per match.
   */
  @Override
  protected void getPhysCellId(List<FlowTraceRecordElement> elements, Asn1Type asn1Type,
      String fieldName) {
    try {
      List<Asn1Type> physCellIds = ObjectiveSearcher.getFields("physCellId", asn1Type);

      for (Asn1Type physCellId : physCellIds) {

        FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
        element.setElementName("original_pci");
        String value = Utils.getValueAsDecString(physCellId);
        element.setElementValue(value);
        elements.add(element);
      }
    } catch (NullPointerException e) {
    }
  }

}
