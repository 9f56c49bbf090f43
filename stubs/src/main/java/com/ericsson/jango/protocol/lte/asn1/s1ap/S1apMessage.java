/* Stand-in for the decoding framework's S1AP decoding (not the real library): the S1AP types a data block can be decoded as. */
package com.ericsson.jango.protocol.lte.asn1.s1ap;

public enum S1apMessage {
    S1AP("S1AP-PDU"),
    S1AP_ERICSSON_PDU("S1AP-Ericsson-PDU"),
    SRC_TO_TARGET_TRANSPARENT_CONTAINER("SourceeNB-ToTargeteNB-TransparentContainer"),
    TARGET_TO_SRC_TRANSPARENT_CONTAINER("TargeteNB-ToSourceeNB-TransparentContainer"),
    UE_HISTORY_INFORMATION("UE-HistoryInformation"),
    EN_DCSONCONFIGURATIONTRANSFER("EN-DCSONConfigurationTransfer"),
    LAST_VISITED_EUTRAN_CELL_INFORMATION("LastVisitedEUTRANCellInformation");

    private final String name;

    S1apMessage(String name) {
        this.name = name;
    }

    /** The ASN.1 type name. */
    public String getName() {
        return name;
    }
}
