/*
 * Pulls selected fields out of a decoded RRC PDU and appends them, as name/value trace elements,
 * to a list supplied by the caller. getAnonParameters and getGeneralParameters each read the
 * layer's "pdu" field once. They then pass that same root to a fixed series of helpers. Each
 * helper searches the tree through ObjectiveSearcher by name or pattern and adds zero or more
 * FlowTraceRecordElementSimple entries, so the order of the calls sets the order of the output.
 * The add, remove, new and target helpers first emit a marker element and then repeat generic
 * lookups over the whole PDU, not just the matched section. The name fields and pattern lists are
 * set only by their initializers in this class.
 */
package com.ericsson.ltng.lte.support.rrcutran;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearchResult;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.lte.analyze.flow.Utils;
import com.ericsson.ltng.lte.support.AbstractAsn1ParameterBuilder;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Boolean;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.Arrays;
import java.util.List;

/**
 * Abstract, so it is used only through a subclass, which inherits both entry points and the
 * protected single-field helpers.
 */
public abstract class RrcUtranParameterBuilder extends AbstractAsn1ParameterBuilder {

	/**
	 * Field names that handleCcList and handleDecList look up after an add, remove, new or target
	 * marker. The field is package-private, so other classes in this package can reach it.
	 */
	List<String> ccList = Arrays.asList("ncc", "bcc", "bcch-ARFCN");
	/**
	 * These name constants are shared so that decList, getPsc, getUfcn, getSfcn,
	 * getMonitoredCells, getTargetInfo and the removal helpers all search for exactly the same
	 * spelling.
	 */
	private String primaryScramblingCodeName = "primaryScramblingCode";
	private String uarfcnDlName = "uarfcn-DL";
	private String monitoredCellsName = "monitoredCells";
	/**
	 * This is passed to getFieldsRegex rather than getField, so every field whose name starts with
	 * sf-AndCodeNumber is returned together with its own name.
	 */
	private String sfAndCodeNumberRegex = "sf-AndCodeNumber.*";
	private String interRatCellIdName = "interRATCellID";
	private String removeName = "remove";

	/**
	 * A length of one still counts as empty, so a builder holding only an opening bracket such as
	 * "(" gets no separator. A builder holding "(a" gets ", " appended.
	 */
	protected void addCommaIfNotFirst(StringBuilder parameters) {
		if (parameters.length() > 1) {
			parameters.append(", ");
		}
	}

    @Override
	public void getAnonParameters(ILayer layer, List<FlowTraceRecordElement> commonParams) {
		// The decoded PDU is fetched once, and every helper below receives this same root object.
		Asn1Type pdu = layer.getField("pdu").getValue(Asn1Type.class);

		// Each helper appends directly to commonParams, so elements appear in this call order.
		getCpichRscp(commonParams, pdu);
		getCpichEcNo(commonParams, pdu);
		getCnType(commonParams, pdu);
		getImsi(commonParams, pdu);
		getRabId(commonParams, pdu);
		
        // For each of these names, every match becomes its own element, named after the search
        // string and rendered as hex. Two tmsi fields therefore give two "tmsi" entries.
        List<String> hexList = Arrays.asList("tmsi","p-TMSI",
        		"s-RNTI", "C-RNTI",
        		"H-RNTI", "E-RNTI", "lac");

        handleHexList(commonParams, hexList, pdu);
		// Only the first srnc-Identity match is used. addSrncId accepts null, so a PDU without the
		// field adds nothing.
		Asn1Type srncId = ObjectiveSearcher.getField("srnc-Identity", pdu);
		addSrncId(commonParams, srncId);
	}

    @Override
	public void getGeneralParameters(ILayer layer, List<FlowTraceRecordElement> commonParams) {
		Asn1Type pdu = layer.getField("pdu").getValue(Asn1Type.class);

		getCauses(commonParams, pdu);
		getUserPlaneStatus(commonParams, pdu);
		getSsbFrequency(commonParams, pdu);
		getDomainIdentity(commonParams, pdu);
		getFailureCause(commonParams, pdu);

		// handleDecList takes the first match for each name and emits it only when its ASN.1 type
		// name is "Asn1Integer". Names such as "tm" and "off" are passed to the searcher exactly
		// as written.
		List<String> decList = Arrays.asList(
				"rrc-TransactionIdentifier", primaryScramblingCodeName,
				"maxAllowedUL-TX-Power", "primaryCPICH-TX-Power", "ul-Interference",
				uarfcnDlName, "tgps-Reconfiguration-CFN", "edch-PhysicalLayerCategory",
				"tm", "off", "pathloss",
				"transmittedPowerThreshold", "activationTim", "dlEUTRACarrierFre");

		handleDecList(commonParams, decList, pdu);

		// The first match for each name is cast to Asn1Enumerated, so each of these names must
		// resolve to an enumerated value or be absent.
		List<String> enumList = Arrays.asList(
				"establishmentCause",
				"releaseCause",
				"rrc-StateIndicator",
				"rejectionCause",
				"tx-DiversityMode",
				"closedLoopTimingAdjMode",
				"periodicalOrEventTrigger",
				"cellUpdateCause",
				"ueCapabilityIndication",
				"spreadingFactor",
				"receivedMessageType",
				"signallingConnectionReleaseIndicationCause",
				"trafficVolumeEventIdentity");

		handleEnumList(commonParams, enumList, pdu);

		// For these CHOICE fields, the element value is the name of the chosen alternative, not
		// its content.
		List<String> choiceList = Arrays.asList(
				"cellBarred",
				"routingbasis",
				"ul-transportChannelCausingEvent",
				"redirectionInfo");

		handleChoiceList(commonParams, choiceList, pdu);

		List<String> booleanList = Arrays.asList(
				"tx-DiversityIndicator",
				"ue-TransmittedPowerFDD",
				"servingHSDSCH-RL-indicator",
				"servingEDCH-RL-indicator");

		handleBooleanList(commonParams, booleanList, pdu);

		// getThreshold takes every match for these names and uses the matched value's text as the
		// element name, with an empty value.
		List<String> thresholdList = Arrays.asList(
				"freqQualityEstimateQuantity-FDD",
				"usedFreqThreshold");

		getThreshold(commonParams, thresholdList, pdu);

		// The calls from here to the end use dedicated helpers, each with its own renaming, value
		// conversion or marker logic.
		getEventId(commonParams, pdu);
		getCell(commonParams, pdu);
		getSf(commonParams, pdu);

		// getAddInfo, getRmvFreqInfo, getRmvRatInfo, getRemoveInfo, getNewInfo and getTargetInfo
		// can each re-emit PSC, UARFCN and cc values. A PDU with several such sections can
		// therefore repeat those values under different markers.
		addDiagnosticsType(commonParams, pdu);
		getMesQuatity(commonParams, pdu);
		getAddInfo(commonParams, pdu);
		getRmvFreqInfo(commonParams, pdu);
		getRmvRatInfo(commonParams, pdu);
		getRemoveInfo(commonParams, pdu);
		getNewInfo(commonParams, pdu);
		getTargetInfo(commonParams, pdu);
		getRoutPara(commonParams, pdu);
		getTgp(commonParams, pdu);
		getStartVal(commonParams, pdu);
		getCipher(commonParams, pdu);
		getIntegrityProtection(commonParams, pdu);
		getHsCat(commonParams, pdu);
		getRadioFrequencyBand(commonParams, pdu);
		handleRbId(commonParams, pdu);
		getIntraFreqMeasQ(commonParams, pdu);
		getMonitoredCells(commonParams, pdu);
	}

	/**
	 * Records only that monitoredCells is present: the element carries the field name and an empty
	 * value, with nothing from inside the field.
	 */
	public void getMonitoredCells(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		Asn1Type mo = ObjectiveSearcher.getField(monitoredCellsName, pdu);
		if (mo != null) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName(monitoredCellsName);
			element.setElementValue("");
			commonParams.add(element);
		}
	}

	/**
	 * The optional non-capturing group matches both intraFreqMeasQuantity and
	 * intraFreqMeasQuantity-FDD. Either one is reported under the shorter name intraFreqMeasQ.
	 */
	public void getIntraFreqMeasQ(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		Asn1Enumerated it = (Asn1Enumerated) ObjectiveSearcher
				.getField("intraFreqMeasQuantity(?:-FDD)?", pdu);
		if (it != null) {
			String value = it.toString();
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName("intraFreqMeasQ");
			element.setElementValue(value);
			commonParams.add(element);
		}
	}

	/**
	 * rlc-BuffersPayload is looked at only after rb-Identity has been found as an integer. When
	 * rb-Identity is missing or of another type, neither element is added.
	 */
	private void handleRbId(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		Asn1Type it = ObjectiveSearcher.getField("rb-Identity", pdu);
		if (it != null) {
			// The type is checked by its ASN.1 type name string, not with instanceof. getSfcn uses
			// instanceof instead.
			if (it.getAsn1TypeName().contentEquals("Asn1Integer")) {
				FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
				element.setElementName("rbId");
				element.setElementValue(Utils.getValueAsDecString(it));
				commonParams.add(element);

				// This searches the whole PDU, so the buffer payload found need not sit under the
				// rb-Identity just reported.
				Asn1Enumerated rlc = ((Asn1Enumerated) ObjectiveSearcher
						.getField("rlc-BuffersPayload", pdu));
				if (rlc != null) {
					String value = rlc.toString();
					FlowTraceRecordElementSimple elementRlc = new FlowTraceRecordElementSimple();
					elementRlc.setElementName("rlcBuffPayld");
					elementRlc.setElementValue(value);
					commonParams.add(elementRlc);
				}
			}
		}
	}

	/**
	 * The pattern matches radioFrequencyBand followed by any run of non-whitespace characters, so
	 * suffixed variants also count. Only the first match is reported.
	 */
	public void getRadioFrequencyBand(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		Asn1Enumerated it = (Asn1Enumerated) ObjectiveSearcher
				.getField("radioFrequencyBand(\\S*)", pdu);
		if (it != null) {
			String value = it.toString();
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName("radioFreBand");
			element.setElementValue(value);
			commonParams.add(element);
		}
	}

	/**
	 * Matches the base category name, or the name with "-ext" and one or more digits. The first
	 * match is cast to Asn1Integer.
	 */
	public void getHsCat(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		Asn1Integer hsCat = (Asn1Integer) ObjectiveSearcher.getField(
				"hsdsch-physical-layer-category(-ext\\d+)?", pdu);
		if (hsCat != null) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName("hsCat");
			element.setElementValue(Utils.getValueAsDecString(hsCat));
			commonParams.add(element);
		}
	}

	/**
	 * Presence marker only: if cipheringModeInfo exists, a "Ciphering" element with an empty value
	 * is added.
	 */
	public void getCipher(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		Asn1Type cipher = ObjectiveSearcher.getField("cipheringModeInfo", pdu);
		if (cipher != null) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName("Ciphering");
			element.setElementValue("");
			commonParams.add(element);
		}
	}

	/**
	 * Presence marker, like getCipher, for the integrity protection mode info.
	 */
	public void getIntegrityProtection(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		Asn1Type intPro = ObjectiveSearcher.getField("integrityProtectionModeInfo", pdu);
		if (intPro != null) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName("integrityProtection");
			element.setElementValue("");
			commonParams.add(element);
		}
	}

	/**
	 * The bit string's own text form is used, with "B" appended as a binary marker.
	 */
	public void getStartVal(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		Asn1BitString startVal = (Asn1BitString) ObjectiveSearcher
				.getField("start-Value", pdu);
		if (startVal != null) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName("startVal");
			element.setElementValue(startVal.toString() + "B");
			commonParams.add(element);
		}
	}

	/**
	 * Presence marker: if a tgpsi field exists, "TGPSI" is added with an empty value.
	 */
	public void getTgp(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		Asn1Type tgp = ObjectiveSearcher.getField("tgpsi", pdu);
		if (tgp != null) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName("TGPSI");
			element.setElementValue("");
			commonParams.add(element);
		}
	}

	/**
	 * Same bit string rendering as getStartVal: the text followed by "B".
	 */
	public void getRoutPara(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		Asn1BitString routPara = (Asn1BitString) ObjectiveSearcher
				.getField("routingparameter", pdu);
		if (routPara != null) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName("routPara");
			element.setElementValue(routPara.toString() + "B");
			commonParams.add(element);
		}
	}

	/**
	 * Both searches run first, but ue-InternalEventResults is used only when no eventID match
	 * exists. At most one evtId element is added per call.
	 */
	public void getEventId(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		Asn1Enumerated it1 = (Asn1Enumerated) ObjectiveSearcher
				.getField("eventID.*", pdu);
		Asn1Enumerated it2 = (Asn1Enumerated) ObjectiveSearcher
				.getField("ue-InternalEventResults.*", pdu);
		if (it1 != null) {
			String value = it1.toString();
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName("evtId");
			element.setElementValue(value);
			commonParams.add(element);
		} else if (it2 != null) {
			String value = it2.toString();
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName("evtId");
			element.setElementValue(value);
			commonParams.add(element);
		}
	}

	/**
	 * cellToReportList acts only as a gate. The verifiedBSIC values are then collected from the
	 * whole PDU, and each non-null one gives a decimal "cell" element.
	 */
	public void getCell(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		Asn1Type it = ObjectiveSearcher.getField("cellToReportList", pdu);
		if (it != null) {
			List<Asn1Type> items = ObjectiveSearcher.getFields("verifiedBSIC", pdu);
			for (Asn1Type it2 : items) {
				if (it2 != null) {
					FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
					element.setElementName("cell");
					element.setElementValue(Utils.getValueAsDecString(it2));
					commonParams.add(element);
				}
			}
		}
	}

	/**
	 * Only an integer pathloss is converted. The formula uses long integer division, so odd values
	 * are truncated: 101 gives 101/2 = 50, then 50 - 24 = 26, shown as "26dB".
	 */
	private void getMesQuatity(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		Asn1Type it = ObjectiveSearcher.getField("measurementQuantity.pathloss",
				pdu);
		if (it != null) {
			if (it.getAsn1TypeName().equals("Asn1Integer")) {
				Asn1Integer pathLoss = (Asn1Integer) it;
				FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
				element.setElementName("pathloss");
				// Unlike getCpichEcNo, no float cast is made here, so the half-step is lost. 100
				// and 101 both give 26.
				long val = (pathLoss.value / 2) - 24;
				element.setElementValue(Integer.toString((int) val) + "dB");
				commonParams.add(element);
			}
		}
	}

	/**
	 * For each name, the first match is cast to Asn1Choice and the name of its selected
	 * alternative becomes the value.
	 */
	private void handleChoiceList(List<FlowTraceRecordElement> commonParams, List<String> fieldNames, Asn1Type pdu) {
		for (String item : fieldNames) {
			Asn1Choice it = (Asn1Choice) ObjectiveSearcher.getField(item, pdu);
			if (it != null) {
				String fieldName = it.getElemName();
				FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
				element.setElementName(item);
				element.setElementValue(fieldName);
				commonParams.add(element);
			}
		}

	}

	/**
	 * For each name, the first match is cast to Asn1Boolean, and its text form is stored under the
	 * same name.
	 */
	private void handleBooleanList(List<FlowTraceRecordElement> commonParams, List<String> fieldNames, Asn1Type pdu) {
		for (String item : fieldNames) {
			Asn1Boolean it = (Asn1Boolean) ObjectiveSearcher.getField(item, pdu);
			if (it != null) {
				FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
				element.setElementName(item);
				element.setElementValue(it.toString());
				commonParams.add(element);
			}
		}
	}

	/**
	 * The null check is needed because getAnonParameters passes the result of getField directly.
	 */
	private void addSrncId(List<FlowTraceRecordElement> commonParams, Asn1Type srncId) {
		if (srncId != null) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName("SRNC-ID");
			element.setElementValue(Utils.getValueAsHexString(srncId));
			commonParams.add(element);
		}
	}

	/**
	 * Every match for every name is taken. The matched value's text becomes the element name and
	 * the value is left empty.
	 */
	private void getThreshold(List<FlowTraceRecordElement> commonParams, List<String> fieldNames, Asn1Type pdu) {
		for (String item : fieldNames) {
			List<Asn1Type> items = ObjectiveSearcher.getFields(item, pdu);
			for (Asn1Type it : items) {
				if (it != null) {
					String value = it.toString();
					FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
					element.setElementName(value);
					element.setElementValue("");
					commonParams.add(element);
				}
			}
		}
	}

	/**
	 * Reports only when diagnosticsType selects the alternative named type1. It then searches
	 * separately for a "type1" field and stores the text of that choice's selected element.
	 */
	private void addDiagnosticsType(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		Asn1Choice diagnosticsType = (Asn1Choice) ObjectiveSearcher.getField(
				"diagnosticsType", pdu);
		if (diagnosticsType!=null) {
			String value = diagnosticsType.getElemName();
			if (value.equals("type1")) {
				Asn1Choice type = (Asn1Choice) ObjectiveSearcher.getField("type1", pdu);
				if (type != null) {
					FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
					element.setElementName("diagnosticsType1");
					element.setElementValue(type.getElement().toString());
					commonParams.add(element);
				}
			}
		}
	}

	/**
	 * There is no null or type check here: every element returned by getFields is rendered as hex
	 * under the search name.
	 */
	private void handleHexList(List<FlowTraceRecordElement> commonParams, List<String> fieldNames, Asn1Type pdu) {
		for (String item : fieldNames) {
			List<Asn1Type> items = ObjectiveSearcher.getFields(item, pdu);
			for (Asn1Type it : items) {
				FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
				element.setElementName(item);
				element.setElementValue(Utils.getValueAsHexString(it));
				commonParams.add(element);
			}
		}
	}

	/**
	 * Also used with ccList by the removal, new and target helpers. Those names are therefore
	 * reported only when they resolve to integers, whereas handleCcList reports them whatever
	 * their type.
	 */
	private void handleDecList(List<FlowTraceRecordElement> commonParams, List<String> fieldNames, Asn1Type pdu) {
		for (String item : fieldNames) {
			Asn1Type it = ObjectiveSearcher.getField(item, pdu);
			if (it != null) {
				if (it.getAsn1TypeName().equals("Asn1Integer")) {
					FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
					element.setElementName(item);
					element.setElementValue(Utils.getValueAsDecString(it));
					commonParams.add(element);
				}
			}
		}
	}

	/**
	 * The first match for each name is cast to Asn1Enumerated, and its text form is used as the
	 * value.
	 */
	private void handleEnumList(List<FlowTraceRecordElement> commonParams, List<String> fieldNames, Asn1Type pdu) {
		for (String item : fieldNames) {
			Asn1Enumerated it = (Asn1Enumerated) ObjectiveSearcher.getField(item, pdu);
			if (it != null) {
				String value = it.toString();
				FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
				element.setElementName(item);
				element.setElementValue(value);

				commonParams.add(element);
			}
		}
	}

	/**
	 * The element name is "DL" followed by the name of the chosen alternative, and the value is
	 * the text of that alternative's content.
	 */
	private void getSf(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		Asn1Choice sf = (Asn1Choice) ObjectiveSearcher.getField("sf-AndCodeNumber", pdu);
		if (sf != null) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName("DL" + sf.getElemName());
			element.setElementValue(sf.getElement().toString());

			commonParams.add(element);
		}
	}

	/**
	 * Each rab-Identity choice adds a RAB-ID element naming the selected alternative. Only when
	 * that alternative is gsm-MAP-RAB-Identity is a second GSM-MAP element added, holding its
	 * content.
	 */
	private void getRabId(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		List<Asn1Type> rabIds = ObjectiveSearcher.
				getFields("rab-Identity", pdu);
		for (Asn1Type rabId : rabIds) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			String value = ((Asn1Choice) rabId).getElemName();
			element.setElementName("RAB-ID");
			element.setElementValue(value);
			commonParams.add(element);

			if (value.equals("gsm-MAP-RAB-Identity")) {
				FlowTraceRecordElementSimple elementGsm = new FlowTraceRecordElementSimple();
				elementGsm.setElementName("GSM-MAP");
				elementGsm.setElementValue(((Asn1Choice) rabId).getElement().toString());
				commonParams.add(elementGsm);
			}
		}
	}

	/**
	 * Reported only when the first trackingAreaCode match is an ASN.1 integer, and then shown in
	 * decimal.
	 */
	protected void getTrackingAreaCode(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		Asn1Type trackingAreaCode = ObjectiveSearcher.getField("trackingAreaCode", pdu);
		if (trackingAreaCode != null) {
			if (trackingAreaCode.getAsn1TypeName().equals("Asn1Integer")) {
				FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
				element.setElementName("trackingAreaCode");
				String value = Utils.getValueAsDecString(trackingAreaCode);
				element.setElementValue(value);
				commonParams.add(element);
			}
		}
	}

	/**
	 * Every cn-DomainIdentity occurrence gives one cnDomainId element, using the value's own
	 * toString.
	 */
	protected void getDomainIdentity(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		List<Asn1Type> cnDomainSysInfos = ObjectiveSearcher.
				getFields("cn-DomainIdentity", pdu);
		for (Asn1Type cnDomainSysInfo : cnDomainSysInfos) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName("cnDomainId");
			element.setElementValue(cnDomainSysInfo.toString());
			commonParams.add(element);
		}
	}

	/**
	 * Each match is marked sensitive and rendered as hex under cnTypeGsmMap.
	 */
	protected void getCnType(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		List<Asn1Type> cnTypes = ObjectiveSearcher.
				getFields("cn-Type.gsm_MAP", pdu);
		for (Asn1Type cnType : cnTypes) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setIsSensitive(true);
			element.setElementName("cnTypeGsmMap");
			String value = Utils.getValueAsHexString(cnType);
			element.setElementValue(value);
			commonParams.add(element);
		}
	}

	/**
	 * Each match is cast to Asn1Integer and its long value is narrowed to int before being turned
	 * into text.
	 */
	protected void getRrcTransactionIdentify(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		List<Asn1Type> rrcTransactionIdentifys = ObjectiveSearcher.
				getFields("rrc-TransactionIdentifier", pdu);
		for (Asn1Type rrcTransactionIdentify : rrcTransactionIdentifys) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName("rrcTID");
			int value = (int) ((Asn1Integer) rrcTransactionIdentify).value;
			element.setElementValue((value) + "");
			commonParams.add(element);
		}
	}

	/**
	 * Each primary scrambling code is reported as "PSC", narrowed to int. getPsc searches the same
	 * name but numbers its elements.
	 */
	protected void getPrimaryScramblingCode(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		List<Asn1Type> pscs = ObjectiveSearcher.getFields(primaryScramblingCodeName, pdu);
		for (Asn1Type item : pscs) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName("PSC");
			int value = (int) ((Asn1Integer) item).value;
			element.setElementValue((value) + "");
			commonParams.add(element);
		}
	}

	/**
	 * For example, an integer of 40 gives 40 - 115 = -75, shown as "-75dBm".
	 */
	protected void getCpichRscp(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		Asn1Type rscp = ObjectiveSearcher.getField("cpich-RSCP", pdu);
		if (rscp != null) {
			if (rscp.getAsn1TypeName().contentEquals("Asn1Integer")) {
				// reported index is offset by 115 from the value in dBm
				int rscpVal = (int) ((Asn1Integer) rscp).value - 115;
				FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
				element.setElementName("RSCP");
				element.setElementValue(rscpVal + "dBm");
				commonParams.add(element);
			}
		}
	}

	/**
	 * Float division keeps the half-dB step. 49 gives 24.5 - 24 = 0.5, shown as "0.5dB", and 48
	 * gives "0.0dB" because float's toString always shows a fractional part.
	 */
	protected void getCpichEcNo(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		Asn1Type ecNo = ObjectiveSearcher.getField("cpich_Ec_N0", pdu);
		if (ecNo != null) {
			if (ecNo.getAsn1TypeName().contentEquals("Asn1Integer")) {
				float ecNoVal = (float) (((Asn1Integer) ecNo).value) / 2 - 24;

				FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
				element.setElementName("EcNo");
				element.setElementValue(ecNoVal + "dB");
				commonParams.add(element);
			}
		}
	}

	/**
	 * Each match is marked sensitive and shown in decimal, whereas the hexList in
	 * getAnonParameters renders the same search name as hex.
	 */
	protected void getPtmsi(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		List<Asn1Type> pTMSIs = ObjectiveSearcher.getFields("p-TMSI", pdu);
		for (Asn1Type pTMSI : pTMSIs) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setIsSensitive(true);
			element.setElementName("p-TMSI");
			String value = Utils.getValueAsDecString(pTMSI);
			element.setElementValue(value);
			commonParams.add(element);
		}
	}

	/**
	 * Same pattern as getPtmsi: one sensitive decimal element for each s-RNTI match.
	 */
	protected void getSrnti(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		List<Asn1Type> sRNTIs = ObjectiveSearcher.getFields("s-RNTI", pdu);
		for (Asn1Type sRNTI : sRNTIs) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setIsSensitive(true);
			element.setElementName("s-RNTI");
			String value = Utils.getValueAsDecString(sRNTI);
			element.setElementValue(value);
			commonParams.add(element);
		}
	}

	/**
	 * Each C-RNTI match is reported under the lowercase-prefixed name c-RNTI.
	 */
	protected void getCrnti(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		List<Asn1Type> cRNTIs = ObjectiveSearcher.getFields("C-RNTI", pdu);
		for (Asn1Type cRNTI : cRNTIs) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setIsSensitive(true);
			element.setElementName("c-RNTI");
			String value = Utils.getValueAsDecString(cRNTI);
			element.setElementValue(value);
			commonParams.add(element);
		}
	}

	/**
	 * Each H-RNTI match is reported under h-RNTI.
	 */
	protected void getHrnti(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		List<Asn1Type> hRNTIs = ObjectiveSearcher.getFields("H-RNTI", pdu);
		for (Asn1Type hRNTI : hRNTIs) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setIsSensitive(true);
			element.setElementName("h-RNTI");
			String value = Utils.getValueAsDecString(hRNTI);
			element.setElementValue(value);
			commonParams.add(element);
		}
	}

	/**
	 * Each E-RNTI match is reported under e-RNTI.
	 */
	protected void getErnti(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		List<Asn1Type> eRNTIs = ObjectiveSearcher.getFields("E-RNTI", pdu);
		for (Asn1Type eRNTI : eRNTIs) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setIsSensitive(true);
			element.setElementName("e-RNTI");
			String value = Utils.getValueAsDecString(eRNTI);
			element.setElementValue(value);
			commonParams.add(element);
		}
	}

	protected void getImsi(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {

		// The search result is cast to Asn1Choice, so this path must lead to a CHOICE. The IMSI is
		// emitted only when the selected alternative is named "imsi".
		Asn1Choice imsi = (Asn1Choice) ObjectiveSearcher.getField("InitialUE-Identity.imsi", pdu);
		if (imsi != null && imsi.getElemName().equals("imsi")) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName("IMSI");
			element.setElementValue(imsi.getElement().toString());
			commonParams.add(element);
		}
	}

	/**
	 * Every lac match is shown in hex under the upper-case name LAC.
	 */
	protected void getLac(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		List<Asn1Type> lacs = ObjectiveSearcher.getFields("lac", pdu);
		for (Asn1Type lac : lacs) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName("LAC");
			String value = Utils.getValueAsHexString(lac);
			element.setElementValue(value);
			commonParams.add(element);
		}
	}

	/**
	 * The first failureCause match is converted with getValueAsDecString whatever its ASN.1 type.
	 */
	protected void getFailureCause(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		Asn1Type fc = ObjectiveSearcher.getField("failureCause", pdu);
		if (fc != null) {

			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName("failureCause");
			String value = Utils.getValueAsDecString(fc);
			element.setElementValue(value);
			commonParams.add(element);
		}
	}

	/**
	 * Each cellIdentity bit string yields two sensitive elements, enbId followed by cellId. Both
	 * are derived from the same byte array by the inherited getEUtranEnbId and getEUtranCellId.
	 */
	protected void getCellId(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		List<Asn1Type> cellIds = ObjectiveSearcher.getFields("cellIdentity", pdu);
		for (Asn1Type cellId : cellIds) {
			byte[] byteArray = ((Asn1BitString) cellId).value;
			FlowTraceRecordElementSimple elementEnbId = new FlowTraceRecordElementSimple();
			elementEnbId.setIsSensitive(true);
			elementEnbId.setElementName("enbId");
			elementEnbId.setElementValue(getEUtranEnbId(byteArray));
			commonParams.add(elementEnbId);
			FlowTraceRecordElementSimple elementCellId = new FlowTraceRecordElementSimple();
			elementCellId.setIsSensitive(true);
			elementCellId.setElementName("cellId");
			elementCellId.setElementValue(getEUtranCellId(byteArray));
			commonParams.add(elementCellId);
		}
	}

	/**
	 * Each pci-r15 match is reported in decimal under phCellId.
	 */
	protected void getPCI(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		List<Asn1Type> pcis = ObjectiveSearcher.
				getFields("pci-r15", pdu);
		for (Asn1Type pci : pcis) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName("phCellId");
			String value = Utils.getValueAsDecString(pci);
			element.setElementValue(value);
			commonParams.add(element);
		}
	}


	/**
	 * One sensitive decimal element per sourcePhysCellId match.
	 */
	protected void getSourcePhysCellId(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		List<Asn1Type> sourcephyscellids = ObjectiveSearcher.getFields("sourcePhysCellId", pdu);
		for (Asn1Type sourcephyscellid : sourcephyscellids) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setIsSensitive(true);
			String value = Utils.getValueAsDecString(sourcephyscellid);
			element.setElementName("sourcePhysCellId");
			element.setElementValue(value);
			commonParams.add(element);
		}
	}

	/**
	 * One sensitive decimal element per targetPhysCellId match.
	 */
	protected void getTargetPhysCellId(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		List<Asn1Type> targetPhysCellIds = ObjectiveSearcher.getFields("targetPhysCellId", pdu);
		for (Asn1Type targetPhysCellId : targetPhysCellIds) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setIsSensitive(true);
			String value = Utils.getValueAsDecString(targetPhysCellId);
			element.setElementName("targetPhysCellId");
			element.setElementValue(value);
			commonParams.add(element);
		}
	}

	/**
	 * One sensitive decimal element per selectedPLMN-Identity match, converted with
	 * getValueAsDecString.
	 */
	protected void getSelectedPLMNIdentity(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		List<Asn1Type> selectedPLMNIds = ObjectiveSearcher.getFields("selectedPLMN-Identity", pdu);
		for (Asn1Type selectedPLMNId : selectedPLMNIds) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setIsSensitive(true);
			String value = Utils.getValueAsDecString(selectedPLMNId);
			element.setElementName("selectedPLMN-Identity");
			element.setElementValue(value);
			commonParams.add(element);
		}
	}

	/**
	 * One sensitive decimal element per cellForWhichToReportCGI match.
	 */
	protected void getCellForWhichToReportCGI(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		List<Asn1Type> reportCGIs = ObjectiveSearcher.getFields("cellForWhichToReportCGI", pdu);
		for (Asn1Type reportCGI : reportCGIs) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setIsSensitive(true);
			String value = Utils.getValueAsDecString(reportCGI);
			element.setElementName("cellForWhichToReportCGI");
			element.setElementValue(value);
			commonParams.add(element);
		}
	}

	/**
	 * The counter starts at zero on each call and advances only for non-null matches, so the names
	 * stay continuous. Two codes give psc0 and psc1, and a later call starts again at psc0.
	 */
	protected void getPsc(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		List<Asn1Type> psCs = ObjectiveSearcher.getFields(primaryScramblingCodeName, pdu);
		int i = 0;
		for (Asn1Type psC : psCs) {
			if (psC != null) {
				FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
				element.setElementName("psc" + i);
				element.setElementValue(Utils.getValueAsDecString(psC));
				commonParams.add(element);
				i++;
			}
		}
	}

    /**
     * Only integer matches are reported. The opening bracket goes on the name and the closing
     * bracket on the value, so a joined name and value read as one bracketed pair, such as "[DL" +
     * name + value + "]".
     */
    protected void getSfcn(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		List<ObjectiveSearchResult> result = ObjectiveSearcher.getFieldsRegex(sfAndCodeNumberRegex, pdu);
		for(ObjectiveSearchResult objectiveSearchResult : result) {
			String name = objectiveSearchResult.getName();
			Asn1Type sfCode = objectiveSearchResult.getAsn1Type();
			if (sfCode instanceof Asn1Integer) {
				FlowTraceRecordElementSimple elementSfCode = new FlowTraceRecordElementSimple();
				elementSfCode.setElementName("[DL" + name);
				elementSfCode.setElementValue(String.valueOf(((Asn1Integer) sfCode).value) + "]");
				commonParams.add(elementSfCode);
			}
		}
	}

	/**
	 * Numbered the same way as getPsc: ufDL0, ufDL1 and so on, restarting at zero on each call.
	 */
	protected void getUfcn(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		List<Asn1Type> uarfcns = ObjectiveSearcher.getFields(uarfcnDlName, pdu);
		int i = 0;
		for (Asn1Type uarfcn : uarfcns) {
			if (uarfcn != null) {
				FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
				element.setElementName("ufDL" + i);
				element.setElementValue(Utils.getValueAsDecString(uarfcn));
				commonParams.add(element);
				i++;
			}
		}
	}

	/**
	 * Unlike handleDecList, this does not filter by type: any first match for a cc name is passed
	 * to getValueAsDecString.
	 */
	private void handleCcList(List<FlowTraceRecordElement> commonParams, List<String> ccList, Asn1Type pdu) {
		for (String item : ccList) {
			Asn1Type it = ObjectiveSearcher.getField(item, pdu);
			if (it != null) {
				FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
				element.setElementName(item);
				element.setElementValue(Utils.getValueAsDecString(it));
				commonParams.add(element);
			}
		}
	}

	/**
	 * The leading ^\s* ties the first pattern to the start of the name, allowing only whitespace
	 * before it. The second pattern has no anchor.
	 */
	List<String> addPcsList = Arrays.asList("^\\s*rl-AdditionInformationList", "newInterRATCellList");

	/**
	 * An "add" marker followed by the cc values is added once for each pattern that matches. If
	 * both patterns match, the cc values appear twice.
	 */
	public void getAddInfo(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		for (String item : addPcsList) {
			List<ObjectiveSearchResult> infoList = ObjectiveSearcher.getFieldsRegex(item, pdu);
			if (!infoList.isEmpty()) {
				FlowTraceRecordElementSimple elementMarker = new FlowTraceRecordElementSimple();
				elementMarker.setElementName("add");
				elementMarker.setElementValue("");
				commonParams.add(elementMarker);
				handleCcList(commonParams, ccList, pdu);
			}
		}
	}

	/**
	 * The loop runs once per matched list, but each pass checks the remove-all and remove-none
	 * flags across the whole PDU. Several lists therefore repeat the same outcome. The ".." in
	 * each pattern matches exactly two characters, so both an Intra and an Inter spelling fit.
	 */
	public void getRmvFreqInfo(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		String value = "";
		List<ObjectiveSearchResult> infoList = ObjectiveSearcher
				.getFieldsRegex("^\\s*removedInt..FreqCellList", pdu);
		for (int i = 0; i < infoList.size(); i++) {
			// Remove-all takes precedence over remove-none. The detailed branch is reached only
			// when neither flag is found anywhere in the PDU.
			if (!ObjectiveSearcher.getFieldsRegex("removeAllInt..FreqCells", pdu).isEmpty()) {
				FlowTraceRecordElementSimple elementAll = new FlowTraceRecordElementSimple();
				elementAll.setElementName(removeName);
				value = "all";
				elementAll.setElementValue(value);
				commonParams.add(elementAll);
			} else if (!ObjectiveSearcher.getFieldsRegex("removeNoInt..FreqCells", pdu).isEmpty()) {
				FlowTraceRecordElementSimple elementNon = new FlowTraceRecordElementSimple();
				elementNon.setElementName(removeName);
				value = "none";
				elementNon.setElementValue(value);
				commonParams.add(elementNon);
			} else {
				FlowTraceRecordElementSimple elementMarker = new FlowTraceRecordElementSimple();
				elementMarker.setElementName(removeName);
				value = "";
				elementMarker.setElementValue(value);
				commonParams.add(elementMarker);
				getPsc(commonParams, pdu);
				getSfcn(commonParams, pdu);
				getUfcn(commonParams, pdu);
				handleDecList(commonParams, ccList, pdu);
			}
		}
	}

	/**
	 * Same structure as getRmvFreqInfo, but for inter-RAT cell lists and their remove-all and
	 * remove-none flags.
	 */
	public void getRmvRatInfo(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		String value = "";
		List<ObjectiveSearchResult> infoList = ObjectiveSearcher.getFieldsRegex("removedInterRATCellList",
				pdu);
		for (int i = 0; i < infoList.size(); i++) {
			if (!ObjectiveSearcher.getFieldsRegex("removeAllInterRATCells", pdu).isEmpty()) {
				FlowTraceRecordElementSimple elementAll = new FlowTraceRecordElementSimple();
				elementAll.setElementName(removeName);
				value = "all";
				elementAll.setElementValue(value);
				commonParams.add(elementAll);
			} else if (!ObjectiveSearcher.getFieldsRegex("removeNoInterRATCells", pdu).isEmpty()) {
				FlowTraceRecordElementSimple elementNon = new FlowTraceRecordElementSimple();
				elementNon.setElementName(removeName);
				value = "none";
				elementNon.setElementValue(value);
				commonParams.add(elementNon);
			} else {
				FlowTraceRecordElementSimple elementMarker = new FlowTraceRecordElementSimple();
				elementMarker.setElementName(removeName);
				value = "";
				elementMarker.setElementValue(value);
				commonParams.add(elementMarker);
				getPsc(commonParams, pdu);
				getSfcn(commonParams, pdu);
				getUfcn(commonParams, pdu);
				handleDecList(commonParams, ccList, pdu);
			}
		}
	}

	/**
	 * There are no all or none flags here. Each matched removal list adds an empty marker and
	 * repeats the whole-PDU PSC, sf, UARFCN and cc lookups, so two lists give two identical
	 * groups.
	 */
	public void getRemoveInfo(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		String value = "";
		List<ObjectiveSearchResult> infoList = ObjectiveSearcher
				.getFieldsRegex("^\\s*rl-RemovalInformationList", pdu);
		for (int i = 0; i < infoList.size(); i++) {
			FlowTraceRecordElementSimple elementMarker = new FlowTraceRecordElementSimple();
			elementMarker.setElementName(removeName);
			value = "";
			elementMarker.setElementValue(value);
			commonParams.add(elementMarker);
			getPsc(commonParams, pdu);
			getSfcn(commonParams, pdu);
			getUfcn(commonParams, pdu);
			handleDecList(commonParams, ccList, pdu);
		}
	}

	/**
	 * At most one "new" group is added, however many lists match. The optional trailing \s+ also
	 * accepts names followed by whitespace.
	 */
	public void getNewInfo(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		List<ObjectiveSearchResult> infoList = ObjectiveSearcher
				.getFieldsRegex("^\\s*newInt..FreqCellList(\\s+)?", pdu);
		if (!infoList.isEmpty()) {
			FlowTraceRecordElementSimple elementNew = new FlowTraceRecordElementSimple();
			elementNew.setElementName("new");
			String value = "";
			elementNew.setElementValue(value);
			commonParams.add(elementNew);
			getPsc(commonParams, pdu);
			getSfcn(commonParams, pdu);
			getUfcn(commonParams, pdu);
			handleDecList(commonParams, ccList, pdu);
		}
	}

	/**
	 * Each target description adds a "targetIRAT" marker. This is followed by the first
	 * interRATCellID in the PDU, cast to Asn1Integer, and the integer cc values.
	 */
	public void getTargetInfo(List<FlowTraceRecordElement> commonParams, Asn1Type pdu) {
		List<ObjectiveSearchResult> infoList = ObjectiveSearcher
				.getFieldsRegex("interRAT-TargetCellDescription", pdu);
		for (int i = 0; i < infoList.size(); i++) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName("targetIRAT");
			String value = "";
			element.setElementValue(value);
			commonParams.add(element);
			Asn1Integer ratCellId = (Asn1Integer) ObjectiveSearcher
					.getField(interRatCellIdName, pdu);
			if (ratCellId != null) {
				FlowTraceRecordElementSimple elementId = new FlowTraceRecordElementSimple();
				elementId.setElementName(interRatCellIdName);
				elementId.setElementValue(Utils.getValueAsDecString(ratCellId));
				commonParams.add(elementId);
			}
			handleDecList(commonParams, ccList, pdu);
		}
	}
}
