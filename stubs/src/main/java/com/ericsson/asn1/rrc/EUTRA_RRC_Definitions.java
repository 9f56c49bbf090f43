/*
 * Stand-in for the generated LTE RRC ASN.1 classes (not the real library): only the types the
 * program casts to, as values of the ASN.1 runtime stand-in. Components named like a public field
 * are also set on that field when the value is built.
 */
package com.ericsson.asn1.rrc;

import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Seq;
import com.objsys.asn1j.runtime.Asn1SeqOf;

public final class EUTRA_RRC_Definitions {

    private EUTRA_RRC_Definitions() {
    }

    /** SEQUENCE { mcc MCC OPTIONAL, mnc MNC }, both SEQUENCE OF digits. */
    public static class PLMN_Identity extends Asn1Seq {
        public Asn1SeqOf mcc;
        public Asn1SeqOf mnc;
    }

    /** SEQUENCE { networkColourCode BIT STRING, baseStationColourCode BIT STRING }. */
    public static class PhysCellIdGERAN extends Asn1Seq {
        public Asn1BitString networkColourCode;
        public Asn1BitString baseStationColourCode;
    }

    /** CHOICE { fdd, tdd }. */
    public static class MeasResultUTRA_physCellId extends Asn1Choice {
    }
}
