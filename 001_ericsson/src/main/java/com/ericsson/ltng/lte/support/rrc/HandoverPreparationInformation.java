/*
 * Builds flow-trace elements for a HandoverPreparationInformation PDU. getMsgSpecificParameters
 * reports the ciphering and integrity algorithms when they are present and, only when anon is
 * false, the source UE identity under the name "crnti". getAnonParameters first runs the inherited
 * default handling, then appends a sensitive "sourceECGI" struct. That struct combines the PLMN
 * identities found in the source SIB1 with the output of the inherited cell-id logic. The
 * getCellId and getPhysCellId overrides are empty, while getSourceECGI calls super.getCellId
 * directly, so the inherited cell-id logic still feeds the struct.
 */
package com.ericsson.ltng.lte.support.rrc;

import com.ericsson.asn1.rrc.EUTRA_RRC_Definitions.PLMN_Identity;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.core.util.FlowTraceRecordElementStruct;
import com.ericsson.ltng.lte.analyze.flow.Utils;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

/**
 * Handle RRC HandoverPreparationInformation message.
 * 
 */
public class HandoverPreparationInformation extends RrcParameterBuilder {

	
	@Override
	public List<FlowTraceRecordElement> getMsgSpecificParameters(final ILayer layer, final boolean anon) {

		final List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();
		
		// This is the whole decoded PDU. Both algorithm searches below run over it before either
		// element is built, and each element is added only when its search returns non-null.
		final Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);
		
		final Asn1Type cipheringAlgorithm = ObjectiveSearcher.getField("cipheringAlgorithm", asn1Type);
		final Asn1Type integrityProtAlgorithm = ObjectiveSearcher.getField("integrityProtAlgorithm", asn1Type);
		
		if (cipheringAlgorithm != null) {
			getCipheringAlgorithm(elements, cipheringAlgorithm);
		}
		
		if (integrityProtAlgorithm != null) {
			getIntegrityProtAlgorithm(elements, integrityProtAlgorithm);
		}
		
		// With anon true the source UE identity is left out of the list entirely.
		if (!anon) {
			getSourceUeIdentity (elements, asn1Type);
		}
		
		return elements;

	}
	
	private void getCipheringAlgorithm (final List<FlowTraceRecordElement> elements, final Asn1Type cipheringAlgorithm) {
		FlowTraceRecordElementSimple elementCA = new FlowTraceRecordElementSimple();
		elementCA.setElementName("cipheringAlgorithm");
		// The toString text of the found ASN.1 value is used as is; no mapping to algorithm names
		// happens here.
		String value = cipheringAlgorithm.toString();
		elementCA.setElementValue(value);
		elements.add(elementCA);
	}
	
	private void getIntegrityProtAlgorithm (final List<FlowTraceRecordElement> elements, final Asn1Type integrityProtAlgorithm) {
		FlowTraceRecordElementSimple elementIPA = new FlowTraceRecordElementSimple();
		elementIPA.setElementName("integrityProtAlgorithm");
		String valueIntegrity = integrityProtAlgorithm.toString();
		elementIPA.setElementValue(valueIntegrity);
		elements.add(elementIPA);
	}
	
	private void getSourceUeIdentity (final List<FlowTraceRecordElement> elements, final Asn1Type asn1Type) {
		final Asn1Type sourceId = ObjectiveSearcher.getField("sourceUE-Identity", asn1Type);
		if (sourceId != null) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName("crnti");
			// The value string comes from Utils.getValueAsDecString applied to the whole
			// sourceUE-Identity value.
			String newIdDec = Utils.getValueAsDecString(sourceId);
			element.setElementValue(newIdDec);
			elements.add(element);
		}
	}
	
	@Override
	public void getAnonParameters(final ILayer layer, final List<FlowTraceRecordElement> elements) {
		// The PDU is extracted before the super call. super.getAnonParameters adds its default
		// elements to the same list first, so sourceECGI, when present, comes after them.
		final Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);
		// handle default parameters
		super.getAnonParameters(layer, elements);
		
		getSourceECGI (elements, asn1Type);
	}

	/**
	 * Intentionally empty: the cell identity is reported within sourceECGI (see getSourceECGI).
	 */
	@Override
	protected void getCellId (final List<FlowTraceRecordElement> elements, final Asn1Type asn1Type) {
	}
	/**
	 * Intentionally empty: no physical cell id is reported for this message.
	 */
	@Override
	protected void getPhysCellId (final List<FlowTraceRecordElement> elements, final Asn1Type asn1Type, final String fieldName) {
	}

	private void getSourceECGI (final List<FlowTraceRecordElement> elements, final Asn1Type asn1Type) {
		
		final Asn1Type source = ObjectiveSearcher.getField("sourceSystemInformationBlockType1", asn1Type);
		
		if (source != null) {
			
			final FlowTraceRecordElementStruct elementSource = new FlowTraceRecordElementStruct();
			// The struct is flagged sensitive as a whole. Its children are the plmnIdentity
			// elements first, then the cell-id elements.
			elementSource.setIsSensitive(true);
			elementSource.setElementName("sourceECGI");
			getPlmnId(source, elementSource);
			
			final List<FlowTraceRecordElement> cellElement = new ArrayList<FlowTraceRecordElement>();
			
			// This calls the inherited getCellId explicitly, bypassing this class's empty
			// override. It searches the whole PDU rather than just the SIB1 subtree, and writes
			// into a scratch list whose entries are then moved into the struct.
			super.getCellId(cellElement, asn1Type);
			
			for (FlowTraceRecordElement flowTraceRecordElement : cellElement) {
				elementSource.addElement(flowTraceRecordElement);
			}
			
			elements.add(elementSource);			
		}
	}
	
	private void getPlmnId (final Asn1Type asn1Type, final FlowTraceRecordElementStruct element) {
		// One plmnIdentity child is added for each plmn-Identity found under the SIB1 value, in
		// search order.
		final List<Asn1Type> plmnIdentities = ObjectiveSearcher.getFields("plmn-Identity", asn1Type);
		String mcc = null;
		for (Asn1Type tempPlmnId : plmnIdentities) {
			PLMN_Identity plmnIdentity = (PLMN_Identity) tempPlmnId;
			// Digits are concatenated, so MCC 2,4,0 and MNC 0,1 give 240-01. All MNC digits are
			// used; an absent MCC repeats the preceding entry's MCC.
			// handle Mcc
			if (plmnIdentity.mcc != null) {
				// Only the first three MCC digits are read; for example, digits 3, 1, 0 give
				// "310".
				mcc = plmnIdentity.mcc.elements[0]
						.toString()
						+ plmnIdentity.mcc.elements[1]
								.toString()
						+ plmnIdentity.mcc.elements[2]
								.toString();
			}
			
			// handle Mnc
			String mnc = "";
			for (int i = 0; i < plmnIdentity.mnc.elements.length; i++) {
				mnc += plmnIdentity.mnc.elements[i].toString();
			}
			
			// handle Mcc Mnc
			String plmn = mcc + "-" + mnc;
			FlowTraceRecordElementSimple elementPlmn = new FlowTraceRecordElementSimple();
			elementPlmn.setElementName("plmnIdentity");
			elementPlmn.setElementValue(plmn);
			element.addElement(elementPlmn);
		}
	}	
}
