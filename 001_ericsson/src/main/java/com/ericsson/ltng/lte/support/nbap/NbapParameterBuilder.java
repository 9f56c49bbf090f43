/*
 * Turns a decoded NBAP PDU into a flat list of named string entries for a flow trace record.
 * getGeneralParameters reads the layer's "pdu" field as an ASN.1 value. It passes that value, with
 * the caller's list, to a fixed sequence of private extractors. Each extractor searches the PDU
 * through ObjectiveSearcher for one or more field names or name patterns and appends a
 * FlowTraceRecordElementSimple for every hit, so the list's order follows the call order. Values
 * are written as the ASN.1 value's toString() text, a choice's selected alternative name, or hex
 * or decimal text from Utils.
 */
package com.ericsson.ltng.lte.support.nbap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearchResult;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.lte.analyze.flow.Utils;
import com.ericsson.ltng.lte.support.AbstractAsn1ParameterBuilder;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Defines methods for handling FTRs specific sequences.
 * 
 */
public abstract class NbapParameterBuilder extends AbstractAsn1ParameterBuilder {

	/**
	 * Matches names such as "FACH-ParametersItem": non-space characters ending in CH, then
	 * "-Parameters", then Item or List. getChType passes the same expression as text to
	 * getFieldsRegex and then re-matches each result name with this compiled pattern, so the two
	 * copies must be kept identical.
	 */
	private static final Pattern CH_PATTERN = Pattern.compile("(\\S+CH)-Parameters(Item|List)");
	/**
	 * Finds the first single digit in a threshold field name; getMeasTxPwr uses it to number its
	 * output entry, e.g. "measurementThreshold3" yields "3".
	 */
	private static final Pattern MEASTXPWR_PATTERN = Pattern.compile("(\\d)");
    /**
     * Candidate field names tried in this order by handleCfnList; each one found as an integer
     * adds its own "CFN" entry, so a PDU carrying two of them yields two entries. Arrays.asList
     * gives a fixed-size list, so add or remove calls on it would throw.
     */
    List<String> cfnList = Arrays.asList("cMConfigurationChangeCFN", "cfn", "cFN", "CFN");
    /**
     * Field names read by handlePwrList; unlike the CFN names, each hit is recorded under its own
     * name, e.g. an integer "bCH-Power" becomes an entry named "bCH-Power".
     */
    List<String> pwrList = Arrays.asList("primaryCPICH-Power", "secondarySCH-Power", "bCH-Power");
	/**
	 * Type name compared with getAsn1TypeName() where a field is fetched as plain Asn1Type, so
	 * only integer-valued matches are recorded and no cast is needed.
	 */
	private static final String INT = "Asn1Integer";



	/**
	 * Adds no entries; the list passed in is left as it is.
	 */
	@Override
	public void getAnonParameters(ILayer layer, List<FlowTraceRecordElement> params) {
	}

	/**
	 * Every extractor receives the same decoded PDU and the same list and only appends to it; none
	 * reads what another added, so reordering the calls changes only the order of entries, not
	 * which ones appear. A field absent from the PDU produces no entry, so the list may gain
	 * nothing at all.
	 */
	@Override
	public void getGeneralParameters(ILayer layer, List<FlowTraceRecordElement> params) {
		
		// The layer's field named "pdu" carries the decoded message; it is fetched once and shared
		// by all extractors below.
		Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);

		/*
		 ** getMeasId
		 */
		getMeasId(params, asn1Type);
		
		/*
		 ** getRlId
		 */
		getRlId(params, asn1Type);

		/*
		 ** getTxCodePwrVal
		 */
		getTxCodePwrVal(params, asn1Type);

		/*
		 ** getCID
		 */
		getCID(params, asn1Type);

		/*
		 ** getPwrAdjType
		 */
		getPwrAdjType(params, asn1Type);

		/*
		 ** getDlPwr
		 */
		getDlPwr(params, asn1Type);

		/*
		 ** getDedMeasType
		 */
		getDedMeasType(params, asn1Type);

		/*
		 ** getConvertBindID
		 */
		getConvertBindID(params, asn1Type);

		/*
		 ** getAddr
		 */
		getAddr(params, asn1Type);

		/*
		 ** getCause
		 */
		getCause(params, asn1Type);

		/*
		 ** getReportArea
		 */
		getReportArea(params, asn1Type);

		/*
		 ** getExtentionVal
		 */
		getExtentionVal(params, asn1Type);

		/*
		 ** getCoOrds
		 */
		getCoOrds(params, asn1Type);

		/*
		 ** getLat
		 */
		getLat(params, asn1Type);

		/*
		 ** getlongitude
		 */
		getlongitude(params, asn1Type);

		/*
		 ** getUncertaintyCode
		 */
		getUncertaintyCode(params, asn1Type);

		/*
		 ** getAccuracyCode
		 */
		getAccuracyCode(params, asn1Type);

		/*
		 ** getDLsfslotFormats
		 */
		getDLsfslotFormats(params, asn1Type);

		/*
		 ** getULsf
		 */
		getULsf(params, asn1Type);

		/*
		 ** getTxDivInd
		 */
		getTxDivInd(params, asn1Type);

		/*
		 ** getDivMode
		 */
		getDivMode(params, asn1Type);

		/*
		 ** getTransId
		 */
		getTransId(params, asn1Type);

		/*
		 ** getRNCccId
		 */
		getRNCccId(params, asn1Type);

		/*
		 ** getRBSccId
		 */
		getRBSccId(params, asn1Type);

		/*
		 ** getRlSetId
		 */
		getRlSetId(params, asn1Type);

		/*
		 ** getDCHId
		 */
		getDCHId(params, asn1Type);

		/*
		 ** getTxCarrierPwr
		 */
		getTxCarrierPwr(params, asn1Type);

		/*
		 ** getBearerReq
		 */
		getBearerReq(params, asn1Type);

		/*
		 ** getULSC
		 */
		getULSC(params, asn1Type);

		/*
		 ** getMaxDLpwr
		 */
		getMaxDLpwr(params, asn1Type);

		/*
		 ** getSirErrVal
		 */
		getSirErrVal(params, asn1Type);

		/*
		 ** getSirVal
		 */
		getSirVal(params, asn1Type);

		/*
		 ** getState
		 */
		getState(params, asn1Type);

		/*
		 ** getFirstRlsInd
		 */
		getFirstRlsInd(params, asn1Type);

		/*
		 ** getMaxTxPwr
		 */
		getMaxTxPwr(params, asn1Type);

		/*
		 ** getChType
		 */
		getChType(params, asn1Type);

		/*
		 ** getResourceStaInd
		 */
		getResourceStaInd(params, asn1Type);

		/*
		 ** getTxCarrierPwrnotHS
		 */
		getTxCarrierPwrnotHS(params, asn1Type);

		/*
		 ** getCell
		 */
		getCell(params, asn1Type);

		/*
		 ** getNumHsCodes
		 */
		getNumHsCodes(params, asn1Type);

		/*
		 ** getHsStartCode
		 */
		getHsStartCode(params, asn1Type);

		/*
		 ** getEdchId
		 */
		getEdchId(params, asn1Type);

		/*
		 ** getEdchMaxBit
		 */
		getEdchMaxBit(params, asn1Type);

		/*
		 ** getUuActState
		 */
		getUuActState(params, asn1Type);

		/*
		 ** getLocCellGrp
		 */
		getLocCellGrp(params, asn1Type);

		/*
		 ** getDlGlbCapacity
		 */
		getDlGlbCapacity(params, asn1Type);

		/*
		 ** getUlCapacity
		 */
		getUlCapacity(params, asn1Type);

		/*
		 ** getDedMeasVal
		 */
		getDedMeasVal(params, asn1Type);

		/*
		 ** handlePwrList
		 */
		handlePwrList(params, pwrList, asn1Type);

		/*
		 ** getMeasTxPwr
		 */
		getMeasTxPwr(params, asn1Type);

		/*
		 ** getTgpsi
		 */
		getTgpsi(params, asn1Type);

		/*
		 ** handleCfnList
		 */
		handleCfnList(params, cfnList, asn1Type);

		/*
		 ** getPsc
		 */
		getPsc(params, asn1Type);

	}

	
	/******************************************************************************
	 * Helper methods for getting information from NBAP PDUs
	 */
	
	/**
	 * gets the measurement Id
	 */
	private void getMeasId(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	    
        // The lowercase spelling is searched first and the capitalised one only when that search
        // returns null, so a PDU holding both yields a single measId taken from the lowercase
        // field.
        Asn1Integer field = (Asn1Integer) ObjectiveSearcher.getField("measurementID", asn1Type);
        if (field == null) {
            field = (Asn1Integer) ObjectiveSearcher.getField("MeasurementID", asn1Type);
        }
        if (field != null) {
            FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
            fte.setElementName("measId");
            fte.setElementValue(field.toString());
            params.add(fte);
		}	        
	}

	/**
	 * gets the Rl ID
	 */
		private void getRlId(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	       
	        // The entry name keeps the ASN.1 spelling "rL-ID"; the value is the integer's string
	        // form.
	        Asn1Integer field = (Asn1Integer) ObjectiveSearcher.getField("rL-ID", asn1Type);
	        if (field != null) {
	            FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
	            fte.setElementName("rL-ID");
	            fte.setElementValue(field.toString());
	            params.add(fte);
	        }    
	    }

	
	/**
	 * gets the tx Code Pwr Val
	 */
	private void getTxCodePwrVal(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
		
		// The cast assumes the matched field is an integer. The same steps, search then null check
		// then one appended entry, repeat in most extractors below.
		Asn1Integer field = (Asn1Integer) ObjectiveSearcher.getField("transmittedCodePowerValue", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("txCodePwrVal");
			fte.setElementValue(field.toString());
			params.add(fte);
		}
	}

	/**
	 * gets the CID
	 */
	private void getCID(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
		
		// Emitted under "C-ID" with a capital C, while the search uses the field spelling "c-ID".
		Asn1Integer field = (Asn1Integer) ObjectiveSearcher.getField("c-ID", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("C-ID");
			fte.setElementValue(field.toString());
			params.add(fte);
		}
	}

	/**
	 * gets the Pwr Adj Type
	 */
	private void getPwrAdjType(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
		
		// Enumerated values are recorded through their toString() text rather than a numeric
		// index.
		Asn1Enumerated field = (Asn1Enumerated) ObjectiveSearcher.getField("PowerAdjustmentType", asn1Type);
		if (field != null) {
			String id = field.toString();
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("PwrAdjType");
			fte.setElementValue(id);
			params.add(fte);
		}
	}

	/**
	 * gets the Dl Pwr
	 */
	private void getDlPwr(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
		
		// Fetched as plain Asn1Type and filtered by type name, so a DL-Power match that is not an
		// integer is skipped instead of being cast.
		Asn1Type field = ObjectiveSearcher.getField("DL-Power", asn1Type);
		if (field != null && field.getAsn1TypeName().equals(INT)) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("DL-Power");
			fte.setElementValue(field.toString());
			params.add(fte);
		}
	}
	
	/**
	 * gets the Dedicated Measurement Type
	 */
	private void getDedMeasType(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
		
		Asn1Enumerated field = (Asn1Enumerated) ObjectiveSearcher.getField("DedicatedMeasurementType", asn1Type);
		if (field != null) {
			String id = field.toString();
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("DedMeasType");
			fte.setElementValue(id);
			params.add(fte);
		}
	}

	/**
	 * gets the binding ID
	 */
	private void getConvertBindID(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
		
		// The binding ID may be any ASN.1 type here; it is written out as hex text by
		// Utils.getValueAsHexString.
		Asn1Type field = ObjectiveSearcher.getField("bindingID", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			// Marks this entry sensitive; it is the only entry in this class given that flag.
			fte.setIsSensitive(true);
			fte.setElementName("convertBindID");
			String value = Utils.getValueAsHexString(field);
			fte.setElementValue(value);
			params.add(fte);
		}
	}
	
	/**
	 * gets the address
	 */
	private void getAddr(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
		
		// Recorded under "addr" in the field's toString() form, with no hex conversion, unlike the
		// binding ID.
		Asn1Type field = ObjectiveSearcher.getField("transportLayerAddress", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("addr");
			fte.setElementValue(field.toString());
			params.add(fte);
		}
	}


	/**
	 * gets the cause
	 */
	private void getCause(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
		
		// For the cause only the name of the selected choice alternative is recorded, not the
		// value inside it.
		Asn1Choice field = (Asn1Choice) ObjectiveSearcher.getField("cause", asn1Type);
		if (field != null) {
			String fieldName = field.getElemName();
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("cause");
			fte.setElementValue(fieldName);
			params.add(fte);
		}
	}

	/**
	 * gets the report area
	 */
	private void getReportArea(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
		
		Asn1Type field = ObjectiveSearcher.getField("reportArea", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("reportArea");
			fte.setElementValue(field.toString());
			params.add(fte);
		}
	}

	/**
	 * gets the Extention Val
	 */
	private void getExtentionVal(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
		
		// Only a choice-typed extension value is examined, and only two alternatives produce an
		// entry; any other alternative, or a non-choice value, adds nothing.
		Asn1Type field = ObjectiveSearcher.getField("extensionValue", asn1Type);
		if (field != null) {
			// The type is tested by name before the cast, so a non-choice extensionValue never
			// reaches the Asn1Choice cast.
			if (field.getAsn1TypeName().equals("Asn1Choice")) {
				Asn1Choice choice = (Asn1Choice) field;
				String id = choice.getElemName();
				FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
				// The entry object is built before the branch but is added only inside a matching
				// branch, so an unrecognised alternative leaves the list untouched.
				if (id.equals("CellCapabilityContainer-FDD")) {
					// The container is found by a second search over the whole PDU using the
					// alternative's name, not read from the choice itself; its value becomes hex
					// text under "cccFDD".
					Asn1Type container = ObjectiveSearcher.getField("CellCapabilityContainer-FDD", asn1Type);
					fte.setElementName("cccFDD");
					fte.setElementValue(Utils.getValueAsHexString(container));
					params.add(fte);
				} else if (id.equals("TnlQos")) {
					// Same second search as for the FDD container, with the result recorded under
					// the name "TnlQos".
					Asn1Type tnlQos = ObjectiveSearcher.getField("TnlQos", asn1Type);
					fte.setElementName("TnlQos");
					fte.setElementValue(Utils.getValueAsHexString(tnlQos));
					params.add(fte);
				}
			}
		}
	}

	/**
	 * gets the Co ords
	 */
	private void getCoOrds(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
		
		// Records the latitudeSign enumeration under the entry name "CoOrds"; the latitude and
		// longitude integers are added separately by getLat and getlongitude.
		Asn1Enumerated field = (Asn1Enumerated) ObjectiveSearcher.getField("latitudeSign", asn1Type);
		if (field != null) {
			String id = field.toString();
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("CoOrds");
			fte.setElementValue(id);
			params.add(fte);
		}
	}
	
	/**
	 * gets the Latitude
	 */
	private void getLat(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
		
		Asn1Integer field = (Asn1Integer) ObjectiveSearcher.getField("latitude", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("lat");
			fte.setElementValue(field.toString());
			params.add(fte);
		}
	}

	/**
	 * gets the Longitude
	 */
	private void getlongitude(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
		
		// The entry name is "long", paired with "lat" from the previous method.
		Asn1Integer field = (Asn1Integer) ObjectiveSearcher.getField("longitude", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("long");
			fte.setElementValue(field.toString());
			params.add(fte);
		}
	}

	/**
	 * gets the Uncertainty Code
	 */
	private void getUncertaintyCode(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
		
		Asn1Integer field = (Asn1Integer) ObjectiveSearcher.getField("uncertaintyCode", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("uncertaintyCode");
			fte.setElementValue(field.toString());
			params.add(fte);
		}
	}
	
	/**
	 * gets the Accuracy Code
	 */
	private void getAccuracyCode(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
		
		Asn1Integer field = (Asn1Integer) ObjectiveSearcher.getField("accuracyCode", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("accuracyCode");
			fte.setElementValue(field.toString());
			params.add(fte);
		}
	}

	/**
	 * gets the DL sf slot Formats
	 */
	private void getDLsfslotFormats(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
		
		Asn1Integer field = (Asn1Integer) ObjectiveSearcher.getField("dl-DPCH-SlotFormat", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("DLsfslotFormats");
			fte.setElementValue(field.toString());
			params.add(fte);
		}
	}

	/**
	 * gets the ULsf
	 */
	private void getULsf(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	
		// Searches minUL-ChannelisationCodeLength and records its enumerated text under "ULsf".
		Asn1Enumerated field = (Asn1Enumerated) ObjectiveSearcher.getField("minUL-ChannelisationCodeLength", asn1Type);
		if (field != null) {
			String id = field.toString();
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("ULsf");
			fte.setElementValue(id);
			params.add(fte);
		}
	}
	
	/**
	 * gets the Tx Div Ind
	 */
	private void getTxDivInd(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	
		// transmitDiversityIndicator here and DiversityMode in getDivMode are separate fields with
		// separate entries.
		Asn1Enumerated field = (Asn1Enumerated) ObjectiveSearcher.getField("transmitDiversityIndicator", asn1Type);
		if (field != null) {
			String id = field.toString();
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("txDivInd");
			fte.setElementValue(id);
			params.add(fte);
		}
	}

	/**
	 * gets the Div Mode
	 */
	private void getDivMode(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	
		Asn1Enumerated field = (Asn1Enumerated) ObjectiveSearcher.getField("DiversityMode", asn1Type);
		if (field != null) {
			String id = field.toString();
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("DivMode");
			fte.setElementValue(id);
			params.add(fte);
		}
	}
	
	/**
	 * gets the Transaction Id
	 */
	private void getTransId(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	
		// The transaction ID is a choice: its alternative decides the entry name and its element
		// supplies the value.
		Asn1Choice field = (Asn1Choice) ObjectiveSearcher.getField("transactionID", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			// Only the exact name "longTransActionId" gives transIdL; every other alternative name
			// falls to transIdS.
			if (field.getElemName().equals("longTransActionId")) {
				fte.setElementName("transIdL");
			} else {
				fte.setElementName("transIdS");
			}
			// The cast assumes the selected alternative holds an integer; e.g. a long ID of 70000
			// yields transIdL = "70000".
			Asn1Integer transId = (Asn1Integer) field.getElement();
			fte.setElementValue(transId.toString());
			params.add(fte);
		}
	}

	/**
	 * gets the RNC ccId
	 */
	private void getRNCccId(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	
		// The CRNC-CommunicationContextID is written as "RNC.CCID"; the NodeB one below uses
		// "RBS.CCID", so the two never share an entry name.
		Asn1Integer field = (Asn1Integer) ObjectiveSearcher.getField("CRNC-CommunicationContextID", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("RNC.CCID");
			fte.setElementValue(field.toString());
			params.add(fte);
		}
	}
	
	/**
	 * gets the RBS cc Id
	 */
	private void getRBSccId(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	
		Asn1Integer field = (Asn1Integer) ObjectiveSearcher.getField("NodeB-CommunicationContextID", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("RBS.CCID");
			fte.setElementValue(field.toString());
			params.add(fte);
		}
	}

	/**
	 * gets the RL set Id
	 */
	private void getRlSetId(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	
		Asn1Integer field = (Asn1Integer) ObjectiveSearcher.getField("rL-Set-ID", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("RL-SetID");
			fte.setElementValue(field.toString());
			params.add(fte);
		}
	}
	
	/**
	 * gets the DCHId
	 */
	private void getDCHId(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	
		Asn1Integer field = (Asn1Integer) ObjectiveSearcher.getField("dCH-ID", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("DCH-ID");
			fte.setElementValue(field.toString());
			params.add(fte);
		}
	}

	/**
	 * gets the Tx carrier pwr
	 */
	private void getTxCarrierPwr(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	
		// transmitted-carrier-power gets a percent sign appended, e.g. an integer 42 is recorded
		// as "42%"; no other extractor here adds a unit.
		Asn1Integer field = (Asn1Integer) ObjectiveSearcher.getField("transmitted-carrier-power", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("txCarrierPwr");
			fte.setElementValue(field.toString() + "%");
			params.add(fte);
		}
	}

	/**
	 * gets the Bearer req
	 */
	private void getBearerReq(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	
		Asn1Enumerated field = (Asn1Enumerated) ObjectiveSearcher.getField("transportBearerRequestIndicator", asn1Type);
		if (field != null) {
			String id = field.toString();
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("BearerReq");
			fte.setElementValue(id);
			params.add(fte);
		}
	}

	/**
	 * gets the ULSC
	 */
	private void getULSC(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	
		Asn1Integer field = (Asn1Integer) ObjectiveSearcher.getField("uL-ScramblingCodeNumber", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("UL-SC");
			fte.setElementValue(field.toString());
			params.add(fte);
		}
	}

	/**
	 * gets the Max DLpwr
	 */
	private void getMaxDLpwr(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	
		// maximumDL-PowerCapability is recorded as "maxDLpwr", separate from the DL-Power entry
		// and from MaxTxPwr.
		Asn1Integer field = (Asn1Integer) ObjectiveSearcher.getField("maximumDL-PowerCapability", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("maxDLpwr");
			fte.setElementValue(field.toString());
			params.add(fte);
		}
	}
	
	/**
	 * gets the Sir Err Val
	 */
	private void getSirErrVal(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	
		// sIR-ErrorValue and sIR-Value, in the next method, are distinct fields, so a PDU can
		// yield sirErrVal and sirVal together.
		Asn1Integer field = (Asn1Integer) ObjectiveSearcher.getField("sIR-ErrorValue", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("sirErrVal");
			fte.setElementValue(field.toString());
			params.add(fte);
		}
	}

	/**
	 * gets the Sir Val
	 */
	private void getSirVal(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	
		Asn1Integer field = (Asn1Integer) ObjectiveSearcher.getField("sIR-Value", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("sirVal");
			fte.setElementValue(field.toString());
			params.add(fte);
		}
	}

	/**
	 * gets the State
	 */
	private void getState(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	
		// Records resourceOperationalState under the generic name "State".
		Asn1Enumerated field = (Asn1Enumerated) ObjectiveSearcher.getField("resourceOperationalState", asn1Type);
		if (field != null) {
			String id = field.toString();
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("State");
			fte.setElementValue(id);
			params.add(fte);
		}
	}

	/**
	 * gets the first Rls Ind
	 */
	private void getFirstRlsInd(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	
		Asn1Enumerated field = (Asn1Enumerated) ObjectiveSearcher.getField("firstRLS-indicator", asn1Type);
		if (field != null) {
			String id = field.toString();
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("firstRlsInd");
			fte.setElementValue(id);
			params.add(fte);
		}
	}

	/**
	 * gets the Max Tx Pwr
	 */
	private void getMaxTxPwr(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	
		Asn1Integer field = (Asn1Integer) ObjectiveSearcher.getField("maximumTransmissionPower", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("MaxTxPwr");
			fte.setElementValue(field.toString());
			params.add(fte);
		}
	}
	

	/**
	 * gets the Ch Type
	 */
	private void getChType(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	

        // Unlike the single-field extractors, this one collects every field whose name matches the
        // channel-parameter pattern, so one PDU can add several chType entries or none.
        List<ObjectiveSearchResult> fields = ObjectiveSearcher.getFieldsRegex("(\\S+CH)-Parameters(Item|List)", asn1Type);

        for (ObjectiveSearchResult it : fields) {
            String name = it.getName();
            // Each result name is matched again locally to pull out the text to record.
            Matcher matcher = CH_PATTERN.matcher(name);
            if (matcher.find()) {
                // group(0) is the whole match, not only the CH prefix; for a name
                // "DCH-ParametersList" the value recorded is "DCH-ParametersList".
                String chType = matcher.group(0);
                FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
                fte.setElementName("chType");
                fte.setElementValue(chType);
                params.add(fte);
            }
        }

	}
	/**
	 * gets the Resource Status Ind
	 */
	private void getResourceStaInd(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	
		// Records which alternative of the resource-status indication choice is present, by its
		// name, as the cause is handled.
		Asn1Choice field = (Asn1Choice) ObjectiveSearcher.getField("IndicationType-ResourceStatusInd",asn1Type);
		if (field != null) {
			String fieldName = field.getElemName();
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();

			fte.setElementName("resourceStaInd");
			fte.setElementValue(fieldName);
			params.add(fte);
		}
	}

	/**
	 * gets the Tx Carrier Pwr not HS
	 */
	private void getTxCarrierPwrnotHS(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	
		// The long field name is searched exactly; its integer is recorded without the percent
		// sign that getTxCarrierPwr adds.
		Asn1Integer field = (Asn1Integer) ObjectiveSearcher.getField(
				"transmittedCarrierPowerOfAllCodesNotUsedForHSTransmissionValue", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();

			fte.setElementName("txCarrierPwrnotHS");
			fte.setElementValue(field.toString());
			params.add(fte);
		}
	}

	/**
	 * gets the Cell
	 */
	private void getCell(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	
		// local-Cell-ID is recorded under the short name "Cell".
		Asn1Integer field = (Asn1Integer) ObjectiveSearcher.getField("local-Cell-ID", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();

			fte.setElementName("Cell");
			fte.setElementValue(field.toString());
			params.add(fte);
		}
	}

	/**
	 * gets the Number of HS codes
	 */
	private void getNumHsCodes(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	
		Asn1Integer field = (Asn1Integer) ObjectiveSearcher.getField("number-of-HS-PDSCH-codes", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();

			fte.setElementName("NumHsCodes");
			fte.setElementValue(field.toString());
			params.add(fte);
		}
	}

	/**
	 * gets the HsStartCode
	 */
	private void getHsStartCode(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	
		Asn1Integer field = (Asn1Integer) ObjectiveSearcher.getField("hS-PDSCH-Start-code-number", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();

			fte.setElementName("HsStartCode");
			fte.setElementValue(field.toString());
			params.add(fte);
		}
	}

	/**
	 * gets the Edch ID
	 */
	private void getEdchId(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	
		Asn1Integer field = (Asn1Integer) ObjectiveSearcher.getField("e-DCH-MACdFlow-ID", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();

			fte.setElementName("EdchId");
			fte.setElementValue(field.toString());
			params.add(fte);
		}
	}

	/**
	 * gets the Edch max bit
	 */
	private void getEdchMaxBit(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	
		Asn1Integer field = (Asn1Integer) ObjectiveSearcher.getField("e-DCH-Maximum-Bitrate", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();

			fte.setElementName("EdchMaxBit");
			fte.setElementValue(field.toString());
			params.add(fte);
		}
	}

	/**
	 * gets the Uu act state
	 */
	private void getUuActState(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	
		Asn1Enumerated field = (Asn1Enumerated) ObjectiveSearcher.getField("uU-ActivationState", asn1Type);
		if (field != null) {
			String id = field.toString();
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("UuActState");
			fte.setElementValue(id);
			params.add(fte);
		}
	}

	/**
	 * gets the Local Cell Grp
	 */
	private void getLocCellGrp(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	
		Asn1Integer field = (Asn1Integer) ObjectiveSearcher.getField("local-Cell-Group-ID", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();

			fte.setElementName("locCellGrp");
			fte.setElementValue(field.toString());
			params.add(fte);
		}
	}

	/**
	 * gets the Dl global capacity
	 */
	private void getDlGlbCapacity(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	
		// Capacity credits are split: dl-or-global-capacityCredit here and ul-capacityCredit in
		// getUlCapacity.
		Asn1Integer field = (Asn1Integer) ObjectiveSearcher.getField("dl-or-global-capacityCredit", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();

			fte.setElementName("DlGlbCapacity");
			fte.setElementValue(field.toString());
			params.add(fte);
		}
	}

	/**
	 * gets the Ul Capacity
	 */
	private void getUlCapacity(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	
		Asn1Integer field = (Asn1Integer) ObjectiveSearcher.getField("ul-capacityCredit", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();

			fte.setElementName("UlCapacity");
			fte.setElementValue(field.toString());
			params.add(fte);
		}
	}

	/**
	 * gets the Ded Meas Val
	 */
	private void getDedMeasVal(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	
		// Only the Rx-Timing-Deviation-Value-768 field feeds DedMeasVal; no other field is
		// searched for this entry.
		Asn1Integer field = (Asn1Integer) ObjectiveSearcher.getField("Rx-Timing-Deviation-Value-768", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("DedMeasVal");
			fte.setElementValue(field.toString());
			params.add(fte);
		}
	}
	
	/**
	 * Tries each name in the given list independently; every integer-typed hit adds an entry named
	 * after the field, with its value rendered as decimal text by Utils.getValueAsDecString rather
	 * than by toString().
	 */
	private void handlePwrList(List<FlowTraceRecordElement> params, List<String> pwrList, Asn1Type asn1Type)
	
    {
        
        for (String it : pwrList) {
            Asn1Type field = ObjectiveSearcher.getField(it, asn1Type);
            // The type-name test lets a matching field of another type be skipped without a cast.
            if (field != null && field.getAsn1TypeName().equals(INT)) {
                FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
                fte.setElementName(it);
                fte.setElementValue(Utils.getValueAsDecString(field));
                params.add(fte);
            }
        }
    }
		
		/**
		 * Collects every field named measurementThreshold plus one digit and records those whose
		 * choice selects transmitted_carrier_power.
		 */
		private void getMeasTxPwr(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	
	        List<ObjectiveSearchResult> fields = ObjectiveSearcher.getFieldsRegex("measurementThreshold(\\d)", asn1Type);

	        for (ObjectiveSearchResult it : fields) {
	            String name = it.getName();
	            // Each match is cast to Asn1Choice, so every field the regex matches must be a
	            // choice.
	            Asn1Choice value = (Asn1Choice) it.getAsn1Type();
	            
	            // value is tested for null before getElemName() is called; every other alternative
	            // is ignored.
	            if (value!=null && value.getElemName().equals("transmitted_carrier_power")) {
	                FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
	                // Default name, kept only if no digit is found in the field name.
	                fte.setElementName("measThrsh-txcodepwr");
	                Matcher matcher = MEASTXPWR_PATTERN.matcher(name);
	                // For "measurementThreshold2" the first digit is "2", which renames the entry
	                // to "measThrsh2-txcodepwr".
	                if (matcher.find()) {
	                    String id = matcher.group(0);
	                    fte.setElementName("measThrsh" + id + "-txcodepwr");
	                }
	                // String.valueOf turns the selected element into text and yields "null" if the
	                // choice holds no element.
	                fte.setElementValue(String.valueOf(value.getElement()));
	                params.add(fte);
	            }
	        }
	    }

	/**
	 * Records only that Transmission-Gap-Pattern-Sequence-Information is present: the TGPSI entry
	 * carries an empty value and none of the structure's contents.
	 */
	private void getTgpsi(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
		
		Asn1Type field = ObjectiveSearcher.getField("Transmission-Gap-Pattern-Sequence-Information", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
			fte.setElementName("TGPSI");
			fte.setElementValue("");
			params.add(fte);
		}
	}
	
	/**
	 * Walks the CFN name list in order; each integer-typed hit adds a separate CFN entry with
	 * decimal text, so values found under different spellings are not merged.
	 */
	private void handleCfnList(List<FlowTraceRecordElement> params, List<String> cfnList, Asn1Type asn1Type)
		     
	{		 
        for (String it : cfnList) {
            Asn1Type field = ObjectiveSearcher.getField(it, asn1Type);
			if (field != null && field.getAsn1TypeName().equals(INT)) {
				FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();
				// Every spelling shares the one output name "CFN", which is why cfnList collects
				// several field names.
				fte.setElementName("CFN");
                fte.setElementValue(Utils.getValueAsDecString(field));
				params.add(fte);
			}
		}
	}
	
	/**
	 * gets the Pri Sc Code
	 */
	private void getPsc(List<FlowTraceRecordElement> params, Asn1Type asn1Type) {
	
		// primaryScramblingCode is recorded as "PSC"; this extractor is called last, so its entry,
		// when present, is the final one added by getGeneralParameters.
		Asn1Integer field = (Asn1Integer) ObjectiveSearcher.getField("primaryScramblingCode", asn1Type);
		if (field != null) {
			FlowTraceRecordElementSimple fte = new FlowTraceRecordElementSimple();

			fte.setElementName("PSC");
			fte.setElementValue(field.toString());
			params.add(fte);
		}
	}
	
}
