/*
 * Extracts flow-trace elements from NAS/UTRAN layer 3 messages by looking up named fields with
 * recursive search in an ILayer. getAnonParameters emits, in order, a shortened protocol
 * discriminator, IMSI text cut at its first parenthesis, and then a fixed list of names.
 * procElement routes each of those names by exact string match to a formatter (hex, digit
 * concatenation, text before " (", or full formatted text). getGeneralParameters emits every
 * cause-like field under the name "cause", and message-specific extraction returns an empty list
 * here.
 */
package com.ericsson.ltng.lte.support.nasutran;

import com.ericsson.jango.core.formatter.BasicFieldFormatter;
import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.lte.support.AbstractAsn1ParameterBuilder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * This class will handle the log parameters extraction from NAS/UTRAN Layer3 Messages.
 */
public class NasUtranParameterBuilder extends AbstractAsn1ParameterBuilder {

    /**
     * Renders a field's full text into a StringBuilder; shared by the IMSI trim path,
     * getStringInfo and getGeneralParameters, so any change to its output affects all three.
     */
    private final BasicFieldFormatter formatter = new BasicFieldFormatter();
    
    /*
     * Parameter Info Lists
     */
    
    // One level parameters
    private static final String TMSI = "TMSI";
    /**
     * Each constant is both the field name searched for in the layer and the key procElement
     * compares with equals, so editing one string changes lookup and routing together.
     */
    private static final String TMSI_VALUE = "TMSI Value";
    private static final String PTMSI_SIGNATURE2_VALUE = "P-TMSI signature 2 value";
    private static final String LAC = "LAC";
    private static final String RAC = "RAC";
    private static final String NSAPI_VALUE = "NSAPIValue";
    private static final String NSD = "Send Sequence No N(SD)";
    private static final String TYPE_OF_IDENTITY = "Type of Identity";
    private static final String REQUESTED_PDP_ADDRESS = "RequestedPDPaddress";
    private static final String PDP_TYPE_NUMBER_VALUE = "PDPtypenumbervalue";
    private static final String IPV4_ADDRESS_INFORMATION = "IPV4Addressinformation";
    private static final String IPV6_ADDRESS_INFORMATION = "IPV6Addressinformation";
    private static final String ACCESS_POINT_NAME = "AccessPointName";
    private static final String ADDRESS = "address";
    private static final String KEY_PAD_FACILITY = "keypadFacility";
    private static final String PROGRESS_DESCRIPTION = "progressDescription";
    private static final String PDP_CONTEXT_STATUS = "PDPcontextstatus";   
    private static final String MAXIMUM_BITRATE_FOR_DOWNLINK = "maximumBitRateForDownlink";
    private static final String MAXIMUM_BITRATE_FOR_UPLINK = "maximumBitRateForUplink";
    private static final String INFORMATION_TRANSFER_CAPABILITY = "informationTransferCapability";
    /**
     * anonList spells these two names as literals; routing still works because procElement
     * compares by value, so each literal and its constant must stay identical.
     */
    private static final String CALLING_PARTY_BCD_NUMBER = "Calling party BCD number";
    private static final String CALLED_PARTY_BCD_NUMBER = "Called party BCD number";
    private static final String INFORMATION_TRANSFER_RATE = "informationTransferRate";

    /**
     * Instantiates a new nas utran parameter builder.
     *
     */
    public NasUtranParameterBuilder() {
    }
    
    /**
     * Collections.emptyList is immutable, so callers must not add to this result;
     * GenericMsgParameterBuilder returns a mutable ArrayList instead.
     */
    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon) {
        return Collections.emptyList();
    }
    
    @Override
    public void getAnonParameters(ILayer layer, List<FlowTraceRecordElement> elements) {
    	
    	
        // Output order is fixed: the protocol discriminator first, then IMSI, then anonList
        // entries in list order, all appended to the caller's list.
        getProtocolDiscriminator(layer, elements, "protocolDiscriminator");
    
        List<String> anonTrimList = Arrays.asList("IMSI");	
        handleOneLevelAnonTrimList(layer, elements, anonTrimList);
        
        // "Service Type" and "service type" are listed and looked up separately. Names with no
        // special case in procElement, such as TMSI, Resultofattach or configuration, fall through
        // to getStringInfo and keep their full formatted text.
        List<String> anonList = Arrays.asList(TMSI, TMSI_VALUE, PTMSI_SIGNATURE2_VALUE, LAC, RAC,"Resultofattach",
        		"Service Type","service type", NSAPI_VALUE, NSD,TYPE_OF_IDENTITY,REQUESTED_PDP_ADDRESS,PDP_TYPE_NUMBER_VALUE,
        		IPV4_ADDRESS_INFORMATION,IPV6_ADDRESS_INFORMATION,ACCESS_POINT_NAME,"Updateresultvalue",ADDRESS,KEY_PAD_FACILITY, PROGRESS_DESCRIPTION, PDP_CONTEXT_STATUS,
        		MAXIMUM_BITRATE_FOR_DOWNLINK,MAXIMUM_BITRATE_FOR_UPLINK,INFORMATION_TRANSFER_CAPABILITY,"Synchronous/asynchronous","configuration","Calling party BCD number","Called party BCD number",INFORMATION_TRANSFER_RATE);        
        handleOneLevelAnonList(layer, elements, anonList);
    }
       
    /*
     * Handling parameters to be replaced by "(PD", at the Protocol Discriminator element 
     */
    private void getProtocolDiscriminator(ILayer layer, List<FlowTraceRecordElement> elements, String fieldName) {
        // Keeps the text before the first " (" and appends ")", e.g. "abc (5)" becomes "abc)",
        // stored under the name "(PD". A missing field or null text adds nothing, and text without
        // " (" is kept whole with ")" appended.
        IField pdF = layer.getFieldRecursive(fieldName); 
        if ( pdF == null )
        	return;
        String protDiscri = pdF.getValue(String.class);
		if (protDiscri != null) {
	        FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
	        element.setElementName("(PD");
	        element.setIsSensitive(true);
			element.setElementValue(protDiscri.split(" \\(")[0] + ")");

	        elements.add(element);
		}

    		
    }
    
    /**
     * Unlike handleOneLevelAnonList, a NullPointerException here ends the loop, so later names are
     * not tried; a name whose field is absent adds no element.
     */
    private void handleOneLevelAnonTrimList(ILayer layer, List<FlowTraceRecordElement> elements, List<String> anonList) {    
        for (String item : anonList) {
        	try {
		        FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
		        element.setElementName(item);
		        element.setIsSensitive(true);
		        IField filed = layer.getFieldRecursive(item);
		        if (filed != null ) {
		        	StringBuilder strBuilder = new StringBuilder();
		        	formatter.format(filed, strBuilder, 0);
			        String value = strBuilder.toString();
			        // Cuts the formatted text at its first '(' and trims it, e.g. "12345 (ab)"
			        // gives "12345"; text with no '(' is kept as is, untrimmed.
			        int index = value.indexOf('('); 
			        if ( index != -1 )
			        	value = value.substring(0, index).trim();
			        element.setElementValue(value);
			        elements.add(element);
		        }
        	} catch (NullPointerException e) {
        		break;
        	}
        }
    
    }

      private void handleOneLevelAnonList(ILayer layer, List<FlowTraceRecordElement> elements, List<String> anonList) {
    
      	
        for (String item : anonList) { // NOSONAR
        	try {
    	        procElement(layer,elements,item);
        	} catch (NullPointerException e) {
        		// A NullPointerException from any handler skips that name; the remaining names are
        		// still processed.
        		continue;
        	}
        }
    
    }

    /**
     * Creates one fresh element per name and picks a formatter by exact name. The field may be
     * null, and every branch returns without adding anything when it is. getNsapiPdpStatus builds
     * its own elements, and getCCDestAddr uses the field only as a presence check before reading
     * TP-DA.
     */
    private void procElement(ILayer layer, List<FlowTraceRecordElement> elements, String item){
        FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
    	IField field=layer.getFieldRecursive(item);
        if (item.equals(PTMSI_SIGNATURE2_VALUE) || item.equals(TMSI_VALUE) ||  item.equals(KEY_PAD_FACILITY) || item.equals(LAC) || item.equals(RAC)) {
        	 getDigitValue(field, elements, element, item);
        } else if(item.equals(TYPE_OF_IDENTITY)){
            getToiNum(layer,field,elements,element);
    	} else if (item.equals(PDP_TYPE_NUMBER_VALUE)) {
    		getPDPtype(field,elements,element,"PDPtype");		
    	} else if (item.equals(ADDRESS)){
    		getCCDestAddr(layer,field,elements,element,item);
    	} else if (item.equals(PDP_CONTEXT_STATUS)){
    		getNsapiPdpStatus(field,elements);
    	} else if (item.equals(CALLING_PARTY_BCD_NUMBER)) {
    		getBcdNum(field, elements, element, "CallingNumber");
    	} else if (item.equals(CALLED_PARTY_BCD_NUMBER)) {
    		getBcdNum(field, elements, element, "CalledNumber");
    	} else if (item.equals(NSAPI_VALUE)) {
    		getIntegerValue(field, elements, element, "NSAPI");
    	} else if (item.equals(NSD)) {
    		getIntegerValue(field, elements, element, "NSD");
    	} else if (item.equals(REQUESTED_PDP_ADDRESS)) {
    		getReqPdpAddr(field, elements, element, item);
    	} else if (item.equals(INFORMATION_TRANSFER_CAPABILITY) ) {
    		getInfoTransCap(field,elements, element, item);
    	} else if (item.equals(INFORMATION_TRANSFER_RATE) ) {
    		getInfoTransferRate(field,elements, element, item);
    	} else {
    		getStringInfo(field, elements, element, item);
    	}
    		
    }

    /**
     * Records only that the requested PDP address is present: the element gets a name and the
     * sensitive flag but no value.
     */
    private void getReqPdpAddr(IField field, List<FlowTraceRecordElement> elements,
			FlowTraceRecordElementSimple element, String item) {
		if (field == null )
			return;
		element.setIsSensitive(true);
		element.setElementName(item);
		elements.add(element);
	}

	private void getDigitValue(IField field, List<FlowTraceRecordElement> elements,
			FlowTraceRecordElementSimple element, String item) {
		if (field == null  )
    		return;
		if ( !(item.equals(PTMSI_SIGNATURE2_VALUE) || item.equals(TMSI_VALUE) ||  item.equals(KEY_PAD_FACILITY) || item.equals(LAC) || item.equals(RAC)) )
			return;
		item = getShortParamNameForDigits(item);
		if (item == null)
			return;
		element.setElementName(item);
		element.setIsSensitive(true);
		Long value = field.getValue(Long.class);
		element.setElementName(item);
		// Renders the number as upper-case hex with a 0x prefix, e.g. 6699 becomes "0x1A2B"; a
		// null value fails on unboxing, and the caller skips this name.
		element.setElementValue("0x"+Long.toHexString(value).toUpperCase());
		elements.add(element);
	}

	private void getInfoTransCap(IField field, List<FlowTraceRecordElement> elements,
			FlowTraceRecordElementSimple element, String item) {
		if ( field == null )
			return;
		  
		// Code 0 is written as "Speech" and 1 as "UDI"; any other code adds nothing, and this
		// element is not marked sensitive. A null code throws on comparison, and the caller skips
		// the name.
		Integer conf = field.getValue(Integer.class);
		if (conf == 0 ) {
			element.setElementName(item);
			element.setElementValue("Speech");
			elements.add(element);
		} else if (conf == 1) {
			element.setElementName(item);
			element.setElementValue("UDI");
			elements.add(element);
		}
		
	}

	private void getInfoTransferRate(IField field, List<FlowTraceRecordElement> elements,
			FlowTraceRecordElementSimple element, String item) {
		if ( field == null )
			return;
		element.setIsSensitive(true);
		Integer rateCode = field.getValue(Integer.class);
		String infoTransRate = field.getValue(String.class);
		// Only rate codes above 15 are emitted, with the text before " (": code 16 with text "abc
		// (16)" yields "abc". Codes of 15 or less, a null code or null text add nothing.
		if ( rateCode == null || rateCode <= 15 ||  infoTransRate == null )
			return;
		String value = infoTransRate.split(" \\(")[0];
		element.setElementName(item);
		element.setElementValue(value);
		elements.add(element);
		
	}

	/**
	 * Takes the identity type from the text before " (" and uses it as the element name. It then
	 * concatenates the integer values of "Number digits 1" to "Number digits 16", found anywhere
	 * in the layer, skipping absent or null ones; e.g. digits 4, 0, 1 give "401".
	 */
	private void getToiNum(ILayer layer, IField field, List<FlowTraceRecordElement> elements,
			FlowTraceRecordElementSimple element) {
		if ( field == null )
			return;
		String idT = "";
		String idType = field.getValue(String.class);
		String[] idTValue = idType.split(" \\(");
		if (idTValue.length > 1 ) {
			idT = idTValue[0];
		}
		
		element.setIsSensitive(true);
		StringBuilder bld = new StringBuilder();
		int i = 1; 
		while ( i < 17 ) {
			field = layer.getFieldRecursive("Number digits " + i);
			i++;
			if ( field == null )
				continue;
			// When the type text has no " (", idT stays empty, so the loop stops at the first
			// digit field found and nothing is emitted.
			if (idT.isEmpty()) {
				break;
			}
			Integer idv = field.getValue(Integer.class);
			if (idv == null ) {
				continue;
			}
			bld.append(idv.toString());
		}
		if (bld.toString().isEmpty())
			return;
		
		element.setElementName(idT);
		element.setElementValue(bld.toString());
		elements.add(element);
		
	}

	/**
	 * Emits "PDPtype" with the text before " (" of the PDP type number; text without " (" leaves
	 * pdpT empty and adds nothing.
	 */
	private void getPDPtype(IField field, List<FlowTraceRecordElement> elements,
			FlowTraceRecordElementSimple element, String item) {
		if ( field == null )
			return;
		String pdpT = "";
		
		element.setElementName(item);
		element.setIsSensitive(true);
		String pdpTs = field.getValue(String.class);
		String[] pdpTValue = pdpTs.split(" \\(");
		if ( pdpTValue.length > 1 ) { 
			pdpT = pdpTValue[0];
		}
		if (pdpT.isEmpty())
			return;
		
		element.setElementName(item);
		element.setElementValue(pdpT);
		elements.add(element);
	}

	/**
	 * The six address, APN, progress and bit rate names are renamed by getShortParamName, e.g.
	 * AccessPointName becomes "APN". Any other name is kept, and the value is the full formatted
	 * field text, untrimmed.
	 */
	private void getStringInfo(IField field, List<FlowTraceRecordElement> elements,
			FlowTraceRecordElementSimple element, String item) {
		if ( field == null )
			return;
		if ( item.equals(IPV4_ADDRESS_INFORMATION) || item.equals(IPV6_ADDRESS_INFORMATION) || item.equals(ACCESS_POINT_NAME) || item.equals(PROGRESS_DESCRIPTION) || item.equals(MAXIMUM_BITRATE_FOR_DOWNLINK) || item.equals(MAXIMUM_BITRATE_FOR_UPLINK) )
			item = getShortParamName(item);
		if (item == null)
			return;
		
		element.setElementName(item);
		element.setIsSensitive(true);
		StringBuilder strBuilder = new StringBuilder();
    	formatter.format(field, strBuilder, 0);
		element.setElementValue(strBuilder.toString());
		elements.add(element);
	}

	private String getShortParamName(String item) {
		String shortParamName = "";
		if (item.equals(IPV4_ADDRESS_INFORMATION))
			shortParamName = "IPV4Address";
		else if (item.equals(IPV6_ADDRESS_INFORMATION))
			shortParamName = "IPV6Address";
		else if (item.equals(ACCESS_POINT_NAME))
			shortParamName = "APN";
		else if (item.equals(PROGRESS_DESCRIPTION))
			shortParamName = "progrs";
		else if (item.equals(MAXIMUM_BITRATE_FOR_DOWNLINK))
			shortParamName = "maxBitRateDL";
		else if (item.equals(MAXIMUM_BITRATE_FOR_UPLINK))
			shortParamName = "maxBitRateUL";
		else return null;
		return shortParamName;
	}
	
	private String getShortParamNameForDigits(String item) {
		String shortParamName = "";
		if (item.equals(PTMSI_SIGNATURE2_VALUE)) 
			shortParamName = "pTMSI";
		else if(item.equals(TMSI_VALUE))
			shortParamName = "TMSI";
		else if(item.equals(KEY_PAD_FACILITY))
			shortParamName = "key";
		else if(item.equals(LAC)||item.equals(RAC))
			shortParamName = item;
		else return null;
		return shortParamName;
	}

	/**
	 * Reads the children "Number digits 0" to "Number digits 14" of the BCD field itself, unlike
	 * getToiNum, which searches the layer from index 1. It joins the text before " (" of each,
	 * e.g. "5 (x)" then "7 (y)" give "57"; digits whose text lacks " (" are skipped.
	 */
	private void getBcdNum(IField field, List<FlowTraceRecordElement> elements,
			FlowTraceRecordElementSimple element, String item) {
		if ( field == null )
			return;
		StringBuilder bld = new StringBuilder();
		int i = 0;
		while ( i < 15 ) {
			IField cgpnI = field.getField("Number digits " + i);
			i++;
			if ( cgpnI == null)
				continue;
			String digitText = cgpnI.getValue(String.class);
			String[] digitParts = digitText.split(" \\(");
			if ( digitParts.length > 1 ) { 
				bld.append(digitParts[0]);
			} 
		}
		element.setIsSensitive(true);
		if (bld.toString().isEmpty())
			return;
		
		element.setElementName(item);
		element.setElementValue(bld.toString());
		elements.add(element);
	}

	private void getIntegerValue(IField field, List<FlowTraceRecordElement> elements,
			FlowTraceRecordElementSimple element, String item) {
		if ( field == null )
			return;
		element.setIsSensitive(true);
		Integer value = field.getValue(Integer.class);
		element.setElementName(item);
		// The test is true only for NSD with value 0, so a zero NSD is dropped while NSAPI is
		// always emitted; e.g. NSD 3 gives "3". A null value throws, and the caller skips the
		// name.
		if ( ! item.equals("NSAPI") && item.equals("NSD") && value == 0 )
			return;
		element.setElementValue(value.toString());	
		elements.add(element);	
	}

	/**
	 * Scans "NSAPI 0" to "NSAPI 14" and adds one element per NSAPI whose text before " (" is
	 * "PDP-ACTIVE", e.g. NSAPI 5 gives name "PDP-ACTIVE" and value "NSAPI-5". Several elements can
	 * share that name, and none is marked sensitive.
	 */
	private void getNsapiPdpStatus(IField field, List<FlowTraceRecordElement> elements) {
		if ( field == null )
			return;
		for (int i = 0; i < 15; i++) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
        	IField nsapiI = field.getField("NSAPI " + i);
        	if ((nsapiI == null))
        		continue;
    		String[] pdpStatusSet = nsapiI.getValue(String.class).split(" \\(");
    		if ( pdpStatusSet.length <= 1 ) { 
    			continue;
    		} 
    		if (pdpStatusSet[0].equals("PDP-ACTIVE")) {
		        element.setElementName("PDP-ACTIVE");
		        element.setElementValue("NSAPI-" + i);
		        elements.add(element);
    		}
    	}	
	}

    /**
     * The destination digits come from the address child of the TP-DA field, not from the field
     * passed in. Each child's integer value is appended, e.g. children 1, 2, 3 give "123" under
     * the name "DEST". A missing TP-DA, a missing address child or no digits adds nothing.
     */
    private void getCCDestAddr(ILayer layer, IField field, List<FlowTraceRecordElement> elements, FlowTraceRecordElementSimple element, String item) {
    	IField addrField;
    	if ( field == null )
    		return;
       	StringBuilder bld = new StringBuilder();
       	IField tPdaField = layer.getFieldRecursive("TP-DA"); 
       	if ((tPdaField == null) || (! tPdaField.hasField(item)))
            return;
        addrField = tPdaField.getField(item);    
        List<IField> digits = addrField.getChildren();
        for (IField dif: digits) {
        	Integer di = dif.getValue(Integer.class);
        	bld.append(di.toString());
        }
        
    	if ( bld.toString().isEmpty()  )
    		return;
        element.setElementName("DEST");
        element.setIsSensitive(true);
        element.setElementValue(bld.toString());

        elements.add(element);
    }
    
    /**
     * Handles general Utran layer info
     *
    */
    @Override
    public void getGeneralParameters(ILayer layer, List<FlowTraceRecordElement> elements) {	
        // Each listed field that is found is added under the single name "cause" with its full
        // formatted text, so several cause elements may appear, none marked sensitive; a
        // NullPointerException stops the remaining names.
        List<String> nonanonList = Arrays.asList("cause","cause1","cause2","Cause","causeValue","GMMCause","GSMCause","AADeactivationCause","Rejectcausevalue","CP-Cause","TP-FCS");
        
		for (String item : nonanonList) {
        	try {
		        FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
		        element.setElementName("cause");
		        IField field = layer.getFieldRecursive(item);
		        if (field != null ) {
		        	StringBuilder strBuilder = new StringBuilder();
		        	formatter.format(field, strBuilder, 0);
			        element.setElementValue(strBuilder.toString());
			        elements.add(element);
		        }
        	} catch (NullPointerException e) {
   		    	break;
        	}
        }      
    }

}
