/*
 * Extracts common RANAP fields from a decoded ASN.1 PDU into flow-trace record elements.
 * getGeneralParameters reads the layer's "pdu" value once and passes it, with the caller's list,
 * to a fixed sequence of extractors. Each extractor looks up one field name with
 * ObjectiveSearcher, adds nothing when the lookup returns null, and otherwise appends a named
 * string element, so list order follows call order. Several extractors accept a match only when
 * its ASN.1 type name is Asn1Integer and then format it as decimal or hex, while others use
 * toString. The remaining plain fields go through handleBasicParamList, and subclasses supply the
 * message-specific fields.
 */
package com.ericsson.ltng.lte.support.ranap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.lte.analyze.flow.Utils;
import com.ericsson.ltng.lte.support.AbstractAsn1ParameterBuilder;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.Arrays;
import java.util.List;

/*
 * This class is a generic builder that builds certain common parameters for the TraceRecord
 * specific to RANAP. However, it does not build ALL RANAP parameters.
 */
public abstract class RanapParameterBuilder extends AbstractAsn1ParameterBuilder {

	/**
	 * Type name that getRncId, getLatitude, getLongitude, getLac, getsAC, getCI and getCnId
	 * require of a match before converting it with the Utils decimal or hex helpers; a match of
	 * any other ASN.1 type is skipped.
	 */
	private static String asn1Integer = "Asn1Integer";
	
    /**
     * Leaves the list unchanged.
     */
    @Override
    public void getAnonParameters(ILayer layer, List<FlowTraceRecordElement> elements) {
    }

    @Override
    public void getGeneralParameters(ILayer layer, List<FlowTraceRecordElement> elements) {
        // The layer must carry a "pdu" field whose value is an Asn1Type. Every extractor below
        // searches this one root, and elements land in the caller's list in the order of these
        // calls.
        final Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);
        // Fetches information from the ASN1 model

        getImsi(elements, asn1Type);
        getTmsi(elements, asn1Type);
        getarpPrio(elements, asn1Type);
        getRabId(elements, asn1Type);
        getBitRate(elements, asn1Type);
        getCauses(elements, asn1Type);
        getCI(elements, asn1Type);	    
        getCnId(elements, asn1Type);	    
        getCoOrds(elements, asn1Type);
        getLac(elements, asn1Type);
        getLatitude(elements, asn1Type);
        getBindID(elements,asn1Type);
        getAlgorithm(elements,asn1Type);
        getTransportLayerAddress(elements, asn1Type);
        getExtenstionValue(elements,asn1Type);
        // Adds "target:RNC" and a second "CI" element, so a PDU holding both cI and targetCellId
        // yields two CI entries.
        getTargetCellId(elements,asn1Type);
        getRncId(elements,asn1Type);
        
        
        // Below is a list of params that doesn't need further values
        // and so just uses Generic Handle.
        final List<String> basicParamList = Arrays.asList("uncertaintyCode", "accuracyCode",
                "pLMNidentity","trafficClass", "KeyStatus", "reportArea",
                "CN-DomainIndicator", "cn-DomainIdentity", "RAB-ReleaseList", "RAB-SetupOrModifiedList",
                "RAB-FailedList");
        // Runs last, so these elements follow those of all the dedicated extractors above.
        handleBasicParamList(elements, basicParamList, asn1Type);
	}


      /**
       * Emits RNC-ID in decimal, but only when the match is typed Asn1Integer; otherwise nothing
       * is added.
       */
      public void getRncId(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
	    final Asn1Type it = ObjectiveSearcher.getField("rNC-ID", asn1Type);
	    if(it != null && asn1Integer.equals(it.getAsn1TypeName())) {
		final FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
		element.setElementName("RNC-ID");
		final String itValue = Utils.getValueAsDecString(it);
		element.setElementValue(itValue);
		elements.add(element);
	    }
        }


        /**
         * Adds the transport layer address as its toString form only when no "truncated" field is
         * found in the same PDU; if truncated is present, the address is left out.
         */
        public void getAddr(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
		final Asn1Type it = ObjectiveSearcher.getField("transportLayerAddress", asn1Type);
		final Asn1Type itTruncat = ObjectiveSearcher.getField("truncated", asn1Type);

		if(it != null && itTruncat == null)
		{
			final FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName( "addr" );
			final String itValue = it.toString();
			element.setElementValue(itValue);
			elements.add(element);
		}
	}

	//split 32bit value into two corresponding 16bit values (RNC+cid)
	public void getTargetCellId(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
		final Asn1Type it = ObjectiveSearcher.getField("targetCellId", asn1Type);
		if (it != null)
		{
			final FlowTraceRecordElementSimple element1 = new FlowTraceRecordElementSimple();
			final FlowTraceRecordElementSimple element2 = new FlowTraceRecordElementSimple();
			// toString must give decimal digits within int range. Otherwise parseInt throws
			// NumberFormatException, which propagates out of getGeneralParameters, so the later
			// extractors do not run.
			int itValue = Integer.parseInt(it.toString());
			//bitwise and, getting last 16bits that corresponds to CID
			int cid = itValue & 0xffff;
			//first 16bits are the RNC id, removing CID leaves RNC id followed by 16 zeroes
			int rncId = itValue - cid;
			//last 16bits are zeroes. shift them to the right to get 16bit RNC value
			rncId >>= 16;
			//passing values to elements
			element1.setElementName("target:RNC");
			// Example: a value printing as 1179700 (0x00120034) gives cid 0x34 = 52, then 1179700
			// - 52 = 1179648, which shifted right by 16 gives RNC 18.
			element1.setElementValue(rncId + "");
			elements.add(element1);

			element2.setElementName("CI");
			element2.setElementValue(cid + "");
			elements.add(element2);
		}
	}

	/**
	 * Passes the extension value through unchanged as its toString form.
	 */
	public void getExtenstionValue(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
		final Asn1Type it = ObjectiveSearcher.getField("extensionValue", asn1Type);
		if (it != null)
		{
			final FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName("extensionValue");
			element.setElementValue(it.toString());
			elements.add(element);
		}
	}


	public void getAlgorithm(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
		Asn1Type it = ObjectiveSearcher.getField("ChosenIntegrityProtectionAlgorithm", asn1Type);
		if (it != null)
		{
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName("ChosenIntegrityProtectionAlgorithm");
			String itValue = it.toString();
			element.setElementValue(itValue);;
			elements.add(element);
		}
        }

	/**
	 * Reports bindingID under the name bindID, expanded by convertBindID and prefixed with 0x.
	 */
	public void getBindID(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
		Asn1Type it = ObjectiveSearcher.getField("bindingID", asn1Type);
		if (it != null)
		{
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName("bindID");
			String itValue = convertBindID(it);
			element.setElementValue("0x"+itValue);
			elements.add(element);
		}
	}

    /**
     * Starts from the match's toString and appends at most one suffix, since the two checks
     * require different lengths. Example: "00120000" has length 8 and ends in "0000", so "0012" is
     * parsed as hex 18 and the result is "00120000[18]", which getBindID shows as
     * "0x00120000[18]".
     */
    public String convertBindID(Asn1Type bindID) {

        // A 4-digit value gets its decimal form appended; an 8-digit value ending
        // in "0000" gets the decimal value of its first 4 hex digits appended.
        String bindIDVarStr = bindID.toString();
        if(bindIDVarStr.length() == 4) {
            bindIDVarStr += "/" + Utils.getValueAsDecString(bindID);
        } 
        // Tests the original toString rather than bindIDVarStr, so text appended by the first
        // branch cannot affect this check.
        if(bindID.toString().length() == 8 && 
		    (bindID.toString().substring(4, 8)).equals("0000")) {
            	String hexValue = bindID.toString().substring(0, 4);
		int hexRadix = 16;
		// parseUnsignedLong throws NumberFormatException if the first four characters are not hex
		// digits; the largest four-digit value, "ffff", gives 65535.
		bindIDVarStr += "[" + Long.parseUnsignedLong(hexValue, hexRadix) + "]";
        }
        return bindIDVarStr;
    }


     public void getRabId(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {

        Asn1Type it = ObjectiveSearcher.getField("rAB-ID", asn1Type);
        if ( it != null){
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("RAB-ID");
            // RAB-ID is rendered by Utils.getValueAsHexString with a 0x prefix, with no check on
            // the match's ASN.1 type.
            String itValue = Utils.getValueAsHexString(it);
            element.setElementValue("0x"+itValue);
            elements.add(element);
        }


    }


    public void getImsi(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {

        // The found value's toString is reordered by convertImsi before being stored as iMSI.
        Asn1Type it = ObjectiveSearcher.getField("PermanentNAS-UE-ID:iMSI", asn1Type);
        if ( it != null){
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("iMSI");
            String imsiStr= this.convertImsi(it.toString());
            element.setElementValue(imsiStr);
            elements.add(element);
        }
    }

    /**
     * Indices 0-13 are swapped in pairs, index 14 is skipped, and index 15 is appended last;
     * e.g. "21436587092143f5" gives "123456789012345". Shorter input is swapped in pairs as far
     * as it goes, and filler 'f' digits are dropped.
     */
    public String convertImsi(String imsi) {
        // swaps the digits of each pair so the IMSI is presented from left to right
        StringBuilder iMsi = new StringBuilder();
        // Stops below index 15, so only the pairs 0-1 through 12-13 are swapped. With odd-length
        // input the last character has no partner and is dropped; for example, "214" gives "12".
        for (int i=1; i<Math.min(imsi.length(), 15); i+=2){
            iMsi.append(imsi.substring(i,i+1));
            iMsi.append(imsi.substring(i-1,i));
        }
        // last digit
        if (imsi.length() >= 16) {
            // Index 14 is never copied, and anything past index 15 is ignored.
            iMsi.append(imsi.substring(15,16));
        }
        // Filler removal runs on the assembled string, so an 'f' is dropped wherever the swapping
        // placed it. For example, "2143f5" becomes "12345f" and then "12345".
        return iMsi.toString().replaceAll("[fF]", "");
    }


    public void getCause(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {

        // Searches with the key "value PagingCause" and stores the match's toString as "cause".
        Asn1Type it = ObjectiveSearcher.getField("value PagingCause", asn1Type);
        if ( it != null){
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("cause");
            element.setElementValue(it.toString());
            elements.add(element);
        }

    }

    public void getCoOrds(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {

        Asn1Type it = ObjectiveSearcher.getField("latitudeSign", asn1Type);
        if ( it != null){
        FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
        element.setElementName("CoOrds");
        element.setElementValue(it.toString());
        elements.add(element);
        }
    }

    public void getLatitude(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {

		Asn1Type it = ObjectiveSearcher.getField("latitude", asn1Type);
		// Latitude is accepted only when typed Asn1Integer and is written in decimal as "lat";
		// getLongitude below does the same for "long".
		if ( it != null && asn1Integer.equals(it.getAsn1TypeName())){
		FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
		element.setElementName("lat");
		String itValue = Utils.getValueAsDecString(it);
		element.setElementValue(itValue );
		elements.add(element);
		}
    }

    public void getLongitude(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {

		Asn1Type it = ObjectiveSearcher.getField("longitude", asn1Type);
		if ( it != null && it.getAsn1TypeName().equals(asn1Integer)){
		FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
		element.setElementName("long");
		String itValue = Utils.getValueAsDecString(it);
		element.setElementValue(itValue );
		elements.add(element);
		}
    }


    public void getLac(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {

	    Asn1Type it = ObjectiveSearcher.getField("lAC", asn1Type);
	    // LAC, and likewise SAC and CI below, is written with Utils.getValueAsHexString and no 0x
	    // prefix, unlike RAB-ID.
	    if ( it != null && it.getAsn1TypeName().equals(asn1Integer)){
		FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
		element.setElementName("LAC");
		String itValue = Utils.getValueAsHexString(it);
		element.setElementValue(itValue);
		elements.add(element);
	    }
    }

    public void getsAC(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {

	    Asn1Type it = ObjectiveSearcher.getField("sAC", asn1Type);
	    if ( it != null && it.getAsn1TypeName().equals(asn1Integer)){
		FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
		element.setElementName("SAC");
		String itValue = Utils.getValueAsHexString(it);
		element.setElementValue(itValue);
		elements.add(element);
	    }
    }

    public void getCI(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {

	    Asn1Type it = ObjectiveSearcher.getField("cI", asn1Type);
	    if ( it != null && it.getAsn1TypeName().equals(asn1Integer)){
		FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
		element.setElementName("CI");
		String itValue = Utils.getValueAsHexString(it);
		element.setElementValue( itValue);
		elements.add(element);
	    }
    }

    public void getCnId(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {

	    Asn1Type it = ObjectiveSearcher.getField("cN-ID", asn1Type);
	    if ( it != null && it.getAsn1TypeName().equals(asn1Integer)){
		FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
		element.setElementName("cN-ID");
		// cN-ID is written in decimal and keeps the field's own name as the element name.
		String itValue = Utils.getValueAsDecString(it);
		element.setElementValue( itValue);
		elements.add(element);
	    }
    }

    public void getTrafHP(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {

        // Reports trafficHandlingPriority as trafHP using toString, with no type check.
        final Asn1Type it = ObjectiveSearcher.getField("trafficHandlingPriority", asn1Type);
        if ( it != null){
            final String itValue = it.toString();
            final FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("trafHP");
            element.setElementValue(itValue);
            elements.add(element);
        }
    }


    public void getBitRate(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {

        Asn1Type maxBit = ObjectiveSearcher.getField("maxBitrate", asn1Type);
        final Asn1Type guaBit = ObjectiveSearcher.getField("guaranteedBitRate", asn1Type);
        // Emits a bit rate only when exactly one of the two fields is found; when both or neither
        // are present, nothing is added. The lookup key spells maxBitrate with a lowercase r,
        // while the element is named maxBitRate.
        if ( maxBit != null && guaBit == null){
            String itValue = maxBit.toString();
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("maxBitRate");
            element.setElementValue(itValue);
            elements.add(element);
        }
        else if(maxBit == null && guaBit != null){
	    String itValue = guaBit.toString();
	    FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
	    element.setElementName("guaranteedBitRate");
	    element.setElementValue(itValue);
	    elements.add(element);
	 }
    }


    public void getarpPrio(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        // The ARP priority level is stored under the name arpPrio as its toString form.
        Asn1Type it = ObjectiveSearcher.getField("priorityLevel", asn1Type);
        if ( it != null) {
            String itValue = it.toString();
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("arpPrio");
            element.setElementValue(itValue);
            elements.add(element);
        }
    }


    public void getSsd(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        // The cast requires a non-null match to be an Asn1Enumerated, otherwise ClassCastException
        // is thrown; a null result casts to null and is skipped.
        Asn1Enumerated it = (Asn1Enumerated) ObjectiveSearcher.getField("sourceStatisticsDescriptor", asn1Type);
        if ( it != null){
            String itValue = it.toString();
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("ssd");
            element.setElementValue(itValue);
            elements.add(element);
        }
    }

    /**
     * Uses getFields, so every match of each name produces its own element, and repeated fields
     * give repeated entries with the same name, ordered by list position and then by match order.
     */
    public void handleBasicParamList(List<FlowTraceRecordElement> elements, List<String> basicParamList, Asn1Type asn1Type) {

        for (String param: basicParamList) {
            List<Asn1Type> its  = ObjectiveSearcher.getFields(param, asn1Type);
            if (its.isEmpty() == false){
                for(Asn1Type it : its ){
			if (it != null){
		            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple(); 
		             // PLMN identities are stored as their toString form without a cast.
		             if(param.equals("pLMNidentity") || param.equals("PLMNidentity")) {
		                    String value = it.toString();
		                    element.setElementName(param);
		                    element.setElementValue(value);
		                    elements.add(element);

		            } else if(param.equals("RAB-SetupOrModifiedList")) {
		                    element.setElementName(param);
		                    element.setElementValue(":");
		                    elements.add(element);
		             } else {
		                    // Every other name is cast to Asn1Enumerated, so its matches must be
		                    // of that type or a ClassCastException ends the loop.
		                    Asn1Enumerated itEnum = (Asn1Enumerated) it;
		                    String value = itEnum.toString();
		                    element.setElementName(param);
		                    element.setElementValue(value);
		                    elements.add(element);
		                }
		        }
		}
      }
   }

    }



}
