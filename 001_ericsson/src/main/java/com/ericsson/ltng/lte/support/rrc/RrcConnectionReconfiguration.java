/*
 * Turns a decoded RRC connection reconfiguration PDU into a flat list of flow-trace elements by
 * searching its ASN.1 tree for named fields and regex matches. getMsgSpecificParameters is the
 * only public method and fixes the output order; each helper appends to the list it is handed and
 * adds nothing when its field is absent. Carrier-frequency and secondary-cell lookups are grouped
 * into struct elements. The report-config and measId passes also feed the inherited
 * measurement-events object, tying measurement ids to report config ids and event ids. The anon
 * flag only suppresses the crnti element.
 */
package com.ericsson.ltng.lte.support.rrc;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearchResult;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementList;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.core.util.FlowTraceRecordElementStruct;
import com.ericsson.ltng.lte.analyze.flow.ConfigIdToEventIdMapper;
import com.ericsson.ltng.lte.analyze.flow.Utils;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1SeqOf;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extracts RRC connection reconfiguration parameters. Report and measurement id
 * configurations are passed on to the measurement events of the builder.
 *
 */
public class RrcConnectionReconfiguration extends RrcParameterBuilder {

  /**
   * Field name looked up both inside each report config entry and inside each measId entry, so
   * both passes compare the same key.
   */
  private static final String REPORT_CONFIG_ID = "reportConfigId";
  //Definition for eventIdDef that start from position 5 to 7 e.g a3
  private static final int EVENTID_STOP_POSITION = 7;
  /**
   * substring treats the stop index as exclusive, so exactly the two characters at indexes 5 and 6
   * are kept.
   */
  private static final int EVENTID_START_POSITION = 5;

  /**
   * Builds the element list in a fixed order: bandwidth and ramping step, measurement-object
   * carrier frequencies, report configs, measIds, then the generic, secondary-cell, carrier,
   * bandwidth, transmission-mode and header-compression fields.
   */
  @Override
  public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon) {
    List<FlowTraceRecordElement> elements = new ArrayList<>();
    // Root of every search below; the layer must carry a pdu field, or the chained getValue call
    // has nothing to read from.
    Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);

    // dl-Bandwidth is emitted twice: here as the raw enumerated text under dlBandwidth, and again
    // by addFieldDlBandwidth as a MHz figure under dl-BW.
    Asn1Enumerated dlBandwidth =
        (Asn1Enumerated) ObjectiveSearcher.getField("dl-Bandwidth", asn1Type);
    appendDlBandwidth(elements, dlBandwidth);

    Asn1Enumerated powerRampingStep =
        (Asn1Enumerated) ObjectiveSearcher.getField("powerRampingStep", asn1Type);
    appendPowerRampingStep(elements, powerRampingStep);

    // carrierFreq
    addCarrierFreqStruct(elements, asn1Type);

    // Report configs run before measIds, so their event, offset and threshold elements come before
    // the measId elements in the list.
    addReportConfigToAddModLists(elements, asn1Type);
    addMeasIdToAddModLists(elements, asn1Type);

    // ra-PreambleIndex
    addGenericField("ra-PreambleIndex", "ra-PreambleIndex", elements, asn1Type);
    // crnti
    if (!anon) {
      // Skipped when anon is true, so the new UE identity never reaches anonymised output.
      addFieldNewUeIdentity(elements, asn1Type);
    }
    // antPortCnt
    addGenericField("antennaPortsCount", "antPortCnt", elements, asn1Type);
    // ciphAlg
    addGenericField("cipheringAlgorithm", "ciphAlg", elements, asn1Type);
    // intProtAlg
    addGenericField("integrityProtAlgorithm", "intProtAlg", elements, asn1Type);
    // nextHop
    addGenericField("nextHopChainingCount", "nextHop", elements, asn1Type);
    // keyChangeIndicator
    addGenericField("keyChangeIndicator", "keyChangeIndicator", elements, asn1Type);
    // drbId
    addGenericField("drb-Identity", "drbId", elements, asn1Type);

    // sCellIdx, pci, cfreq
    addSCellIndexPhysCellIdAndCarrierFreq(elements, asn1Type, "sCellToAddModList.*");
    // Each pattern is searched separately and yields its own struct group, named after the matched
    // list's type.
    addSCellIndexPhysCellIdAndCarrierFreq(elements, asn1Type, "sCellToReleaseList.*");
    addSCellIndexPhysCellIdAndCarrierFreq(elements, asn1Type, "PSCellToAddModList.*");

    // Only dl-CarrierFreq values inside MobilityControlInfo are added here, as flat elements
    // outside any group.
    addDlCarrierFreqInMobilityControlInfo(elements, asn1Type);

    // Searched over the whole PDU, so every ul-CarrierFreq match becomes one flat ul-cFreq
    // element.
    getUlCarrierFreq(elements, asn1Type);

    addFieldDlBandwidth(elements, asn1Type);

    addGenericField("ttiBundling", "ttiBundling", elements, asn1Type);

    addFieldTransmissionMode(elements, asn1Type);

    addFieldHeaderCompression(elements, asn1Type);

    return elements;
  }

  /**
   * Passes every measId-to-mapper pair found among the report configs to the measurement events;
   * the list it appends to is filled inside getReportConfigToAddModFields.
   */
  private void addReportConfigToAddModLists(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
    Map<Integer, ConfigIdToEventIdMapper> measIdToEventIdMapper =
            getReportConfigToAddModFields(elements, asn1Type);


    // Nothing is passed on when the message has no report config list or no measId list, because
    // the map stays empty.
    for (Map.Entry<Integer, ConfigIdToEventIdMapper> measIdEntry : measIdToEventIdMapper.entrySet()) {
      int measId = measIdEntry.getKey();
      ConfigIdToEventIdMapper configToEventMap = measIdEntry.getValue();
      getMeasurementEvents().addConfigIdToEventId(measId, configToEventMap);

    }

  }

  /**
   * Records each measId's report config id in the measurement events and appends one event
   * parameter element per measId.
   */
  private void addMeasIdToAddModLists(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
    Map<Integer, Integer> measIdToReportConfigIdMap =
            getMeasIdToAddModList(asn1Type);

    // HashMap iteration order decides the order of the measId elements, not their order in the
    // message.
    for (Map.Entry<Integer, Integer> measIdEntry : measIdToReportConfigIdMap.entrySet()) {
      int measId = measIdEntry.getKey();
      int reportConfigId = measIdEntry.getValue();
      getMeasurementEvents().addMeasurementIdToConfigId(measId, reportConfigId);
      FlowTraceRecordElementSimple elementMeasId = getMeasurementEvents().createEventParameter(measId);
      elements.add(elementMeasId);
    }
  }

  /**
   * Walks the report config list, appends each entry's event, offset, trigger and threshold
   * elements, and builds the map from measId to event mapper.
   */
  private Map<Integer, ConfigIdToEventIdMapper> getReportConfigToAddModFields(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {

    Map<Integer, ConfigIdToEventIdMapper> measIdtoReportConfigIdAndEventIdMap = new HashMap<>();

    Asn1SeqOf reportConfigToAddModList = (Asn1SeqOf) ObjectiveSearcher
            .getField("reportConfigToAddModList", asn1Type);
    Asn1SeqOf measIdToAddModList = (Asn1SeqOf) ObjectiveSearcher
            .getField("measIdToAddModList", asn1Type);

    if (reportConfigToAddModList != null) {
      // One mapper is created per message and shared by all report configs, so every measId in the
      // returned map points at the same object, which collects every reportConfigId-to-eventId
      // pair found.
      ConfigIdToEventIdMapper configIdToEventIdMapper = new ConfigIdToEventIdMapper();
      for (Asn1Type element : reportConfigToAddModList.getElementValues()) {

        Asn1Integer reportConfigId = (Asn1Integer) ObjectiveSearcher.getField(REPORT_CONFIG_ID, element);
        Asn1Choice eventId = (Asn1Choice) ObjectiveSearcher.getField("eventId", element);

        if (eventId != null) {
          String eventIdToPut = eventId.getElemName();
          // Requires a choice name of at least seven characters; for a name such as eventA3 the
          // slice is A3.
          eventIdToPut = eventIdToPut.substring(EVENTID_START_POSITION, EVENTID_STOP_POSITION);
          
          // Event mapping needs the measId list, so it is read once up front and rescanned for
          // every report config.
          matchEventIdWithReportConfigId(measIdtoReportConfigIdAndEventIdMap, measIdToAddModList,
                  configIdToEventIdMapper, reportConfigId, eventIdToPut);

          // The appended element carries the full choice name, not the two-character slice used
          // for mapping.
          appendEventId(elements, eventId);
        }

        // These fields are read even when eventId is absent, and each is appended only if found.
        Asn1Integer a3Offset = (Asn1Integer) ObjectiveSearcher.getField("a3-Offset", element);
        appendA3Offset(elements, a3Offset);

        Asn1Enumerated triggerQuantity = (Asn1Enumerated) ObjectiveSearcher.getField("triggerQuantity", element);
        appendTriggerQuantity(elements, triggerQuantity);

        Asn1Integer thresholdRsrp = (Asn1Integer) ObjectiveSearcher.getField("threshold_RSRP", element);
        appendThresholdRsrp(elements, thresholdRsrp);

        Asn1Integer thresholdRsrq = (Asn1Integer) ObjectiveSearcher.getField("threshold_RSRQ", element);
        appendThresholdRsrq(elements, thresholdRsrq);
      }
    }

    return measIdtoReportConfigIdAndEventIdMap;
  }

  /**
   * Links one report config to every measId entry that refers to it, storing the shortened event
   * id.
   */
  private void matchEventIdWithReportConfigId(Map<Integer, ConfigIdToEventIdMapper> measIdtoReportConfigIdAndEventIdMap,
                                              Asn1SeqOf measIdToAddModList, ConfigIdToEventIdMapper configIdToEventIdMapper,
                                              Asn1Integer reportConfigId, String eventIdToPut) {
    if (measIdToAddModList != null) {
      for (Asn1Type measIdToAddMod : measIdToAddModList.getElementValues()) {

        Asn1Integer measId = (Asn1Integer) ObjectiveSearcher.getField("measId", measIdToAddMod);
        Asn1Integer reportConfigIdInMeasMod = (Asn1Integer) ObjectiveSearcher.getField(REPORT_CONFIG_ID,
                measIdToAddMod);

        // Both values are narrowed to int before comparing; for example reportConfigId 2 with
        // event A3 and an entry measId 5 to reportConfigId 2 adds 2 to A3 and maps 5 to the shared
        // mapper.
        if ((int) reportConfigId.value == (int) reportConfigIdInMeasMod.value) {
          configIdToEventIdMapper.addConfigIdAndEventId((int) reportConfigId.value, eventIdToPut);
          // computeIfAbsent keeps the first mapping for a measId, though all values are the same
          // shared mapper anyway.
          measIdtoReportConfigIdAndEventIdMap.computeIfAbsent((int) measId.value, k -> configIdToEventIdMapper);
        }
      }
    }
  }

  /**
   * Builds measId to reportConfigId from the measId list; an empty map results when the list is
   * absent.
   */
  private Map<Integer, Integer> getMeasIdToAddModList(Asn1Type asn1Type) {
    Map<Integer, Integer> measIdToReportConfigIdMap = new HashMap<>();
    Asn1SeqOf measIdToAddModList = (Asn1SeqOf) ObjectiveSearcher
        .getField("measIdToAddModList", asn1Type);
    if (measIdToAddModList != null) {
      for (Asn1Type measIdToAddMod : measIdToAddModList.getElementValues()) {

        Asn1Integer measId = (Asn1Integer) ObjectiveSearcher.getField("measId", measIdToAddMod);
        Asn1Integer reportConfigId = (Asn1Integer) ObjectiveSearcher.getField(REPORT_CONFIG_ID, measIdToAddMod);

        // A measId listed twice keeps the report config id of its last occurrence, since put
        // overwrites.
        measIdToReportConfigIdMap.put((int) measId.value, (int) reportConfigId.value);
      }
    }

    return measIdToReportConfigIdMap;
  }

  /**
   * Emits one list element named rohc-TRUE holding the names of the profile fields whose value
   * prints as TRUE.
   */
  private void addFieldHeaderCompression(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
    Asn1Type rohc = ObjectiveSearcher.getField("headerCompression", asn1Type);
    Asn1Type profiles = (rohc != null) ? ObjectiveSearcher.getField("profiles", rohc) : null;

     // profiles is searched only inside headerCompression. The element is added even when no
     // profile is TRUE.
     if (profiles != null && rohc != null) {
       FlowTraceRecordElementList element = new FlowTraceRecordElementList();
       element.setElementName("rohc-TRUE");

      List<ObjectiveSearchResult> profileRegexps = ObjectiveSearcher.getFieldsRegex("profile.*" , profiles);
      String fieldValue;
      for (ObjectiveSearchResult profileRegexp : profileRegexps) {
        // Compares the printed ASN.1 value, so a profile is counted only when its toString is
        // exactly TRUE.
        fieldValue = ("TRUE".equals(profileRegexp.getAsn1Type().toString()))? "TRUE":null;
        if (fieldValue != null)
          element.addElementValue(profileRegexp.getName());
      }
      elements.add(element);
    }
  }

  /**
   * Finds newUE-Identity anywhere in the PDU and stores it as crnti in decimal form.
   */
  private void addFieldNewUeIdentity(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
    Asn1Type newId = ObjectiveSearcher.getField("newUE-Identity", asn1Type);
    if (newId != null) {
      FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
      element.setElementName("crnti");
      String newIdDec = Utils.getValueAsDecString(newId);
      element.setElementValue(newIdDec);
      elements.add(element);
    }
  }

  /**
   * Turns the transmissionMode enumeration into a labelled txMode value; for example tm4 becomes
   * 4(CL-MIMO), and any unlisted value such as tm8 is kept as printed.
   */
  private void addFieldTransmissionMode(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
    Asn1Type tm = ObjectiveSearcher.getField("transmissionMode", asn1Type);
    if (tm != null) {
      FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
      element.setElementName("txMode");
      String tmValue = tm.toString();
      String tmValueText;
      //tmValueText to filter for text that needs to be displayed based on TXMode value
      if(tmValue.equals("tm1"))
        tmValueText=("1(p0-SIMO)");

      else if(tmValue.equals("tm2"))
        tmValueText=("2(TX-Div)");
     
      else if(tmValue.equals("tm3"))
        tmValueText=("3(OL_MIMO)");
      
      else if(tmValue.equals("tm4"))
        tmValueText=("4(CL-MIMO)");
      
      else if(tmValue.equals("tm5"))
        tmValueText=("5(MU-MIMO)");
     
      else if(tmValue.equals("tm6"))
        tmValueText=("6(CL-RANK)");
      
      else if(tmValue.equals("tm7"))
        tmValueText=("7(p5-SIMO)");
   
      else if(tmValue.equals("tm9"))
        tmValueText=("9(ML_BEAM)");
      
      else
        tmValueText=(tmValue);

      element.setElementValue(tmValueText);
      elements.add(element);
    }
  }

  /**
   * Converts the dl-Bandwidth resource-block enumeration into MHz; for example n50 gives 10.0MHz
   * and n6 gives 1.4MHz.
   */
  private void addFieldDlBandwidth(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
    Asn1Type dlBW = ObjectiveSearcher.getField("dl-Bandwidth", asn1Type);
    if (dlBW != null) {
      FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
      element.setElementName("dl-BW");
      // Stays 0 for any unlisted value, giving 0.0MHz; the checks are separate ifs but at most one
      // can match.
      double bw = 0;
      String dlBwString = dlBW.toString();
      if("n6".equals(dlBwString))
        bw = 1.4;
      if("n15".equals(dlBwString))
        bw = 3.;
      if("n25".equals(dlBwString))
        bw = 5.;
      if("n50".equals(dlBwString))
        bw = 10.;
      if("n75".equals(dlBwString))
        bw = 15.;
      if("n100".equals(dlBwString))
        bw = 20.;
      // String.valueOf on a double always prints a decimal part, so 3. becomes 3.0MHz.
      element.setElementValue(String.valueOf(bw) + "MHz");
      elements.add(element);
    }
  }

  /**
   * Copies the first match of an ASN.1 field name into a simple element under a display name,
   * using the value's printed form.
   */
  private void addGenericField(String field, String name, List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
    Asn1Type result = ObjectiveSearcher.getField(field, asn1Type);
    if (result != null) {
      FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
      element.setElementName(name);
      element.setElementValue(result.toString());
      elements.add(element);
    }
  }

  /**
   * Narrows the downlink carrier search to the MobilityControlInfo subtree, so dl-CarrierFreq
   * values elsewhere are not caught here.
   */
  private void addDlCarrierFreqInMobilityControlInfo(
      List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
    Asn1Type mobilityControlInfo = ObjectiveSearcher.getField("MobilityControlInfo", asn1Type);
    getDlCarrierFreq(elements, mobilityControlInfo);
  }

  /**
   * For each measObjectToAddModList match, gathers the integer carrierFreq values of all its
   * entries into one struct.
   */
  private void addCarrierFreqStruct(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
    List<ObjectiveSearchResult> parentLists = ObjectiveSearcher.getFieldsRegex(
        "measObjectToAddModList.*", asn1Type);

    for (ObjectiveSearchResult parentList : parentLists) {

      Asn1SeqOf asn1SeqOf = (Asn1SeqOf) parentList.getAsn1Type();
      List<FlowTraceRecordElement> tempElement = new ArrayList<>();
      String parentName = "";
      for (Asn1Type childElement : asn1SeqOf.getElementValues()) {
        getCarrierFreq(tempElement, childElement);
        // The group name is taken from the type of the last entry, so with mixed entry types the
        // last one wins.
        parentName = childElement.getAsn1TypeName();
      }

      // An empty list or one without integer carrier frequencies produces no group, because empty
      // groups are dropped.
      addTempElementsToElements(parentName, elements, tempElement);
    }
  }

  /**
   * Collects secondary-cell index, physical cell id and downlink carrier per entry of each list
   * matching listName, grouped under the list's shortened type name.
   */
  private void addSCellIndexPhysCellIdAndCarrierFreq(List<FlowTraceRecordElement> elements,
      Asn1Type asn1Type, String listName) {
    List<ObjectiveSearchResult> parentLists = ObjectiveSearcher.getFieldsRegex(listName, asn1Type);

    for (ObjectiveSearchResult parentList : parentLists) {

      Asn1SeqOf asn1SeqOf = (Asn1SeqOf) parentList.getAsn1Type();
      List<FlowTraceRecordElement> tempElement = new ArrayList<>();
      String parentName = asn1SeqOf.getAsn1TypeName();
      for (Asn1Type childElement : asn1SeqOf.getElementValues()) {
        getSCellIndex(tempElement, childElement);
        getPhysCellId(tempElement, childElement, "physCellId.*");
        getDlCarrierFreq(tempElement, childElement);
      }
      // Keeps the part before the first hyphen; for example SCellToAddModList-r10 becomes
      // SCellToAddModList.
      String parentNameShort = parentName.split("-")[0];
      addTempElementsToElements(parentNameShort, elements, tempElement);
    }
  }

  /**
   * Wraps the collected elements into one named struct and appends it; nothing is added when there
   * are none.
   */
  private void addTempElementsToElements(String groupName, List<FlowTraceRecordElement> elements,
      List<FlowTraceRecordElement> tempElement) {
    if (!tempElement.isEmpty()) {
      FlowTraceRecordElementStruct elementTarget = new FlowTraceRecordElementStruct();
      elementTarget.setElementName(groupName);
      for (FlowTraceRecordElement flowTraceRecordElement : tempElement) {
        elementTarget.addElement(flowTraceRecordElement);
      }
      elements.add(elementTarget);
    }
  }

  /**
   * Falls back to the capitalised SCellIndex pattern only when the lower-case pattern finds
   * nothing, so the two are never both emitted.
   */
  private void getSCellIndex(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
    List<ObjectiveSearchResult> sCellIndex = ObjectiveSearcher.getFieldsRegex(
        "sCellIndex.*", asn1Type);
    if (sCellIndex.isEmpty()) {
      sCellIndex = ObjectiveSearcher.getFieldsRegex("SCellIndex.*", asn1Type);
    }
    for (ObjectiveSearchResult result : sCellIndex) {
      Asn1Integer index = (Asn1Integer) result.getAsn1Type();
      if (index != null) {
        FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
        element.setElementName("sCellIndex");
        element.setElementValue(String.valueOf(index.value));
        elements.add(element);
      }
    }
  }

  /**
   * Adds a cFreq element for each carrierFreq match that is an Asn1Integer; other matches, such as
   * a constructed field whose name starts with carrierFreq, are skipped.
   */
  private void getCarrierFreq(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
    List<ObjectiveSearchResult> resultList = ObjectiveSearcher.getFieldsRegex("carrierFreq.*",
        asn1Type);
    for (ObjectiveSearchResult result : resultList) {
      Asn1Type asn1TypeResult = result.getAsn1Type();
      Asn1Integer freq = null;
      if (asn1TypeResult instanceof Asn1Integer) {
        freq = (Asn1Integer) asn1TypeResult;
      }
      if (freq != null) {
        FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
        element.setElementName("cFreq");
        element.setElementValue(String.valueOf(freq.value));
        elements.add(element);
      }
    }
  }

  /**
   * Casts every ul-CarrierFreq match to Asn1Integer and emits it as ul-cFreq.
   */
  private void getUlCarrierFreq(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
    List<ObjectiveSearchResult> carriers = ObjectiveSearcher.getFieldsRegex(
        "ul-CarrierFreq.*", asn1Type);
    for (ObjectiveSearchResult result : carriers) {
      Asn1Integer freq = (Asn1Integer) result.getAsn1Type();
      if (freq != null) {
        FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
        element.setElementName("ul-cFreq");
        element.setElementValue(String.valueOf(freq.value));
        elements.add(element);
      }
    }
  }

  /**
   * Casts every dl-CarrierFreq match to Asn1Integer and emits it as dl-cFreq; used both for
   * secondary-cell entries and for MobilityControlInfo.
   */
  private void getDlCarrierFreq(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
    List<ObjectiveSearchResult> frequencies = ObjectiveSearcher.getFieldsRegex(
        "dl-CarrierFreq.*", asn1Type);

    for (ObjectiveSearchResult result : frequencies) {
      Asn1Integer freq = (Asn1Integer) result.getAsn1Type();
      if (freq != null) {
        FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
        element.setElementName("dl-cFreq");
        element.setElementValue(String.valueOf(freq.value));
        elements.add(element);
      }
    }
  }

  /**
   * This and the following append helpers take a value that may be null and add an element only
   * when it is present.
   */
  private void appendThresholdRsrq(List<FlowTraceRecordElement> elements,
      Asn1Integer thresholdRsrq) {
    if (thresholdRsrq != null) {
      FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
      element.setElementName("thresholdRsrq");
      element.setElementValue(String.valueOf(thresholdRsrq.value));
      elements.add(element);
    }
  }

  private void appendThresholdRsrp(List<FlowTraceRecordElement> elements,
      Asn1Integer thresholdRsrp) {
    if (thresholdRsrp != null) {
      FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
      element.setElementName("thresholdRsrp");
      element.setElementValue(String.valueOf(thresholdRsrp.value));
      elements.add(element);
    }
  }

  private void appendA3Offset(List<FlowTraceRecordElement> elements, Asn1Integer a3Offset) {
    if (a3Offset != null) {
      FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
      element.setElementName("a3Offset");
      element.setElementValue(String.valueOf(a3Offset.value));
      elements.add(element);
    }
  }

  private void appendTriggerQuantity(List<FlowTraceRecordElement> elements,
      Asn1Enumerated triggerQuantity) {
    if (triggerQuantity != null) {
      FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
      element.setElementName("trigQnt");
      element.setElementValue(triggerQuantity.toString());
      elements.add(element);
    }
  }

  /**
   * The element has an empty name and the full choice name as its value.
   */
  private void appendEventId(List<FlowTraceRecordElement> elements,
      Asn1Choice eventId) {
    if (eventId != null) {
      String fieldName = eventId.getElemName();
      FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
      element.setElementName("");
      element.setElementValue(fieldName);
      elements.add(element);
    }
  }

  /**
   * Keeps the enumerated value's printed form without conversion.
   */
  private void appendPowerRampingStep(List<FlowTraceRecordElement> elements,
      Asn1Enumerated powerRampingStep) {
    if (powerRampingStep != null) {
      String value = powerRampingStep.toString();
      FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
      element.setElementName("powerRampingStep");
      element.setElementValue(value);
      elements.add(element);
    }
  }

  /**
   * Raw enumerated text only; the MHz conversion is done separately under dl-BW.
   */
  private void appendDlBandwidth(List<FlowTraceRecordElement> elements,
      Asn1Enumerated dlBandwidth) {
    if (dlBandwidth != null) {
      String value = dlBandwidth.toString();
      FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
      element.setElementName("dlBandwidth");
      element.setElementValue(value);
      elements.add(element);
    }
  }

}
