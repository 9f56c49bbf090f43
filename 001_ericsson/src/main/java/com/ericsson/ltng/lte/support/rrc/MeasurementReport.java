/*
 * Turns an RRC MeasurementReport PDU into flow-trace elements. getMsgSpecificParameters emits the
 * measId event element first. It then calls addMeasurements for the serving cell (measResultPCell)
 * and for the neighbour list (measResultNeighCells); each call adds physical cell id and ARFCN
 * elements plus a struct named PCell or NeighCells. The add* helpers share one pattern: each
 * converts every raw report value it is given to dB or dBm with its own formula, appends it to the
 * struct, and returns true once anything was added, otherwise the flag passed in. The struct is
 * therefore emitted only when it is non-empty. getAnonParameters runs an explicit list of
 * inherited helpers instead of the default anonymised set.
 */
package com.ericsson.ltng.lte.support.rrc;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearchResult;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.core.util.FlowTraceRecordElementStruct;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

/**
 * Handle RRC MeasurementReport message.
 * 
 */
public class MeasurementReport extends RrcParameterBuilder {

	@Override
	public void getAnonParameters(final ILayer layer, final List<FlowTraceRecordElement> elements) {
		
		// super.getAnonParameters is not called here; the inherited helpers run in this fixed
		// order, each over the whole PDU.
		final Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);
		// handle specific scenarios
		getTrackingAreaCode(elements, asn1Type);
		getMtmsi(elements, asn1Type);
		getTmsi(elements, asn1Type);
		getStmsi(elements, asn1Type);
		getCellForWhichToReportCGI (elements, asn1Type);
		getSourcePhysCellId(elements, asn1Type);
		getTargetPhysCellId(elements, asn1Type);
		getSelectedPLMNIdentity(elements, asn1Type);
		getCellId (elements, asn1Type);
	}

	@Override
	public List<FlowTraceRecordElement> getMsgSpecificParameters(final ILayer layer, final boolean anon) {

		final List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();
		
		final Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);
				
		// get measId
		Asn1Integer measId = (Asn1Integer)ObjectiveSearcher.getField("measId", asn1Type);
		
		// handle measId
		FlowTraceRecordElementSimple elementMeasId = getMeasurementEvents().createEventParameter((int)measId.value);
		// The measId element is added unconditionally and is always the first entry of the
		// returned list.
		elements.add(elementMeasId);

		// measResultPCell
		final Asn1Type measResultPCell = ObjectiveSearcher.getField("measResultPCell", asn1Type);
		if (measResultPCell != null) {

			addMeasurements(elements, measResultPCell, "PCell");

		}		

		// measResultNeighCells
		final Asn1Type measResultNeighCells = ObjectiveSearcher.getField("measResultNeighCells", asn1Type);
		if (measResultNeighCells != null) {

			// For neighbour cells, getPCI runs on the whole measResultNeighCells subtree before
			// the per-cell measurements are added.
			getPCI (elements, measResultNeighCells);

			addMeasurements(elements, measResultNeighCells, "NeighCells");

		}
		
		return elements;

	}
	
	
	
	
	
	
	private void addMeasurements(List<FlowTraceRecordElement> elements, Asn1Type asn1Type, String name) {

		// Each call produces output in this order: the physCellId handling, then arfcn if found,
		// then the struct if it received any value.
		getPhysCellId(elements, asn1Type, "physCellId");

		// getArfcn
		Asn1Integer arfcn = (Asn1Integer)ObjectiveSearcher.getField("arfcn", asn1Type);
		// handle arfcn
		if (arfcn != null) {
			FlowTraceRecordElementSimple elementArfcn = appendArfcn((int)arfcn.value);
			elements.add(elementArfcn);
		}

		FlowTraceRecordElementStruct struct = new FlowTraceRecordElementStruct();
		struct.setElementName(name);
		boolean hasStructInfo = false;

			String elementName = "rsrp";
			String elementNameRsrq = "rsrq";

			// All fields whose names start with rsrpResult are gathered. If any one of them has an
			// ASN.1 type name containing "RangeNR", the whole list is converted with the NR
			// formula; otherwise the LTE formula is used.
			List<ObjectiveSearchResult> rsrpObjectiveSearchResults = ObjectiveSearcher.getFieldsRegex("rsrpResult.*", asn1Type);
			List<Asn1Type> rsrpResults = new ArrayList<Asn1Type>();
			boolean nrRsrpResult = false;
			for (ObjectiveSearchResult result : rsrpObjectiveSearchResults) {
				rsrpResults.add(result.getAsn1Type());
				if (result.getAsn1Type().getAsn1TypeName().contains("RangeNR")) {
					nrRsrpResult = true;
				}
			}
			if (!rsrpResults.isEmpty()) {
				if (nrRsrpResult) {
					hasStructInfo = addNrRsrp(struct, hasStructInfo, elementName, rsrpResults);
				} else {
					hasStructInfo = addLteRsrp(struct, hasStructInfo, elementName, rsrpResults);
				}
			} else {
				// With no RSRP present, the fallback is UTRA RSCP and then GERAN RSSI, checked in
				// that order, and the element name changes to rscp or rssi to match.
				rsrpResults = ObjectiveSearcher.getFields("utra-RSCP", asn1Type);
				if (rsrpResults != null && !rsrpResults.isEmpty()) {
					elementName = "rscp";
					hasStructInfo = addWcdmaRscp(struct, hasStructInfo, elementName, rsrpResults);
				} else { // GERAN
					elementName = "rssi";
					// In the GERAN case the search uses the name rssi itself. addGeranRssi is
					// called even when nothing is found, and in that case it leaves hasStructInfo
					// unchanged.
					rsrpResults = ObjectiveSearcher.getFields(elementName, asn1Type);
					hasStructInfo = addGeranRssi(struct, hasStructInfo, elementName, rsrpResults);
				}
			}
			
			
			
			// RSRQ follows the same NR/LTE rule as RSRP. Its only fallback is UTRA Ec/N0 and there
			// is no GERAN counterpart, so a GERAN struct holds only rssi values.
			List<ObjectiveSearchResult> rsrqObjectiveSearchResults = ObjectiveSearcher.getFieldsRegex("rsrqResult.*", asn1Type);
			List<Asn1Type> rsrqResults = new ArrayList<Asn1Type>();
			boolean nrRsrqResult = false;
			for (ObjectiveSearchResult result : rsrqObjectiveSearchResults) {
				rsrqResults.add(result.getAsn1Type());
				if (result.getAsn1Type().getAsn1TypeName().contains("RangeNR")) {
					nrRsrqResult = true;
				}
			}
			if (!rsrqResults.isEmpty()) {
				if (nrRsrqResult) {
					hasStructInfo = addNrRsrq(struct, hasStructInfo, rsrqResults, elementNameRsrq);
				} else {
					hasStructInfo = addLteRsrq(struct, hasStructInfo, rsrqResults, elementNameRsrq);
				}
			} else {
				rsrqResults = ObjectiveSearcher.getFields("utra-EcN0", asn1Type);
				if (rsrqResults != null && !rsrqResults.isEmpty()) {
					elementNameRsrq = "ecN0";
					hasStructInfo = addWcdmaEcn0(struct, hasStructInfo, rsrqResults, elementNameRsrq);
				}
			}

		// An empty struct is never added, so a measurement block with no quality values yields no
		// PCell or NeighCells struct.
		if (hasStructInfo) {
			elements.add(struct);
		}

	}

	private boolean addGeranRssi(FlowTraceRecordElementStruct struct, boolean hasStructInfo, String elementName,
			List<Asn1Type> rssiResults) {
		if (rssiResults != null) {
			for (Asn1Type rssiResult : rssiResults) {

				hasStructInfo = true;
				
				// handle rssi
				FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
				element.setElementName(elementName);
				long value = ((Asn1Integer) rssiResult).value;
				// The value is boxed to a double key for the table. A value outside the table
				// gives null, which String.valueOf turns into the text "null"; for example, 40
				// gives "-70.0".
				element.setElementValue(String.valueOf(GeranRssiToDbm.getDbm((double)value)));
				struct.addElement(element);
			}
		}
		return hasStructInfo;
	}

	private boolean addWcdmaEcn0(FlowTraceRecordElementStruct struct, boolean hasStructInfo,
			List<Asn1Type> ecn0Results, String elementNameEcn0) {
		if (ecn0Results != null) {
			for (Asn1Type ecn0Result : ecn0Results) {

				hasStructInfo = true;
				
				// handle ecN0
				FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
				element.setElementName(elementNameEcn0);
				long ecn0Value = ((Asn1Integer) ecn0Result).value;
				// Ec/N0 uses half-dB steps counted from index 49: for example, 30 gives
				// (30-49)/2.0 = -9.5, and 49 gives 0.0.
				double translatedEcn0Value = (ecn0Value - 49) / 2.0;
				element.setElementValue(String.valueOf(translatedEcn0Value));
				struct.addElement(element);
			}
		}
		return hasStructInfo;
	}

	private boolean addLteRsrq(FlowTraceRecordElementStruct struct, boolean hasStructInfo, List<Asn1Type> rsrqResults,
			String elementNameRsrq) {
		if (rsrqResults != null) {
			for (Asn1Type rsrqResult : rsrqResults) {

				hasStructInfo = true;
				
				// handle rsrq
				FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
				element.setElementName(elementNameRsrq);
				long rsrqValue = ((Asn1Integer) rsrqResult).value;
				double translatedRsrqValue;
				// The mapping is piecewise, with fixed end and boundary values: -30 gives -34, 0
				// gives -19.5, 34 gives -3.0, 46 gives 2.5, and anything below -30 or above 46
				// gives -255. Traces: -10 gives 2-0.5*(55-2) = -24.5, 10 gives 2-0.5*(35-1) =
				// -15.0, and 40 gives 2-0.5*5 = -0.5.
				if (rsrqValue == -30) {
					translatedRsrqValue = -34;
				} else if (rsrqValue > -30 && rsrqValue < 0) {
					translatedRsrqValue = 2 - (0.5 * ((45 - rsrqValue) - 2));
				} else if (rsrqValue == 0) {
					translatedRsrqValue = -19.5;
				} else if (rsrqValue > 0 && rsrqValue < 34) {
					translatedRsrqValue = 2 - (0.5 * ((45 - rsrqValue) - 1));
				} else if (rsrqValue == 34) {
					translatedRsrqValue = - 3.0;
				} else if (rsrqValue > 34 && rsrqValue < 46) {
					translatedRsrqValue = 2 - (0.5 * (45 - rsrqValue));
				} else if (rsrqValue == 46) {
					translatedRsrqValue = 2.5;
				} else {
					translatedRsrqValue = -255;
				}				
				element.setElementValue(String.valueOf(translatedRsrqValue));
				struct.addElement(element);
			}
		}
		return hasStructInfo;
	}

	private boolean addNrRsrq(FlowTraceRecordElementStruct struct, boolean hasStructInfo, List<Asn1Type> rsrqResults,
			String elementNameRsrq) {
		if (rsrqResults != null) {
			for (Asn1Type rsrqResult : rsrqResults) {

				hasStructInfo = true;
				
				// handle rsrq
				FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
				element.setElementName(elementNameRsrq);
				long rsrqValue = ((Asn1Integer) rsrqResult).value;
				// This is a linear half-dB scale: for example, 87 gives 0.5*87-43.5 = 0.0, and 20
				// gives -33.5.
				double translatedRsrqValue = 0.5*rsrqValue - 43.5;				
				element.setElementValue(String.valueOf(translatedRsrqValue));
				struct.addElement(element);
			}
		}
		return hasStructInfo;
	}

	private boolean addLteRsrp(FlowTraceRecordElementStruct struct, boolean hasStructInfo, String elementName,
			List<Asn1Type> rsrpResults) {
		if (rsrpResults != null) {
			for (Asn1Type rsrpResult : rsrpResults) {

				hasStructInfo = true;
				
				// handle rsrp
				FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
				element.setElementName(elementName);
				long value = ((Asn1Integer) rsrpResult).value;
				// Positive indices use an offset of 141, and zero or negative ones use 140: for
				// example, 50 gives -91, 0 gives -140, and -17 gives -157.
				if (value > 0) {
					value = value - 141;					
				} else {
					value = value - 140;					
				}
				
				element.setElementValue(String.valueOf(value));
				struct.addElement(element);
			}
		}
		return hasStructInfo;
	}

	private boolean addNrRsrp(FlowTraceRecordElementStruct struct, boolean hasStructInfo, String elementName,
			List<Asn1Type> rsrpResults) {
		if (rsrpResults != null) {
			for (Asn1Type rsrpResult : rsrpResults) {

				hasStructInfo = true;
				
				// handle rsrp
				FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
				element.setElementName(elementName);
				long value = ((Asn1Integer) rsrpResult).value;
				// The total offset is 157: for example, 60 gives 60-156-1 = -97.
				value = value - 156 - 1;
				element.setElementValue(String.valueOf(value));
				struct.addElement(element);
			}
		}
		return hasStructInfo;
	}

	private boolean addWcdmaRscp(FlowTraceRecordElementStruct struct, boolean hasStructInfo, String elementName,
			List<Asn1Type> rscpResults) {
		if (rscpResults != null) {
			for (Asn1Type rscpResult : rscpResults) {

				hasStructInfo = true;
				
				// handle rscp
				FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
				element.setElementName(elementName);
				long value = ((Asn1Integer) rscpResult).value;
				// The offset is fixed at 115: for example, 30 gives -85.
				value = value - 115;
				element.setElementValue(String.valueOf(value));
				struct.addElement(element);
			}
		}
		return hasStructInfo;
	}

	private FlowTraceRecordElementSimple appendArfcn(final int arfcn) {
		final FlowTraceRecordElementSimple arfcnElement = new FlowTraceRecordElementSimple();
		arfcnElement.setElementName("arfcn");
		// The caller narrows the Asn1Integer's long value to int; this method only formats that
		// int as decimal text.
		arfcnElement.setElementValue(Integer.toString(arfcn));
		return arfcnElement;
	}
}
