/*
 * Stand-in for the generated S1AP ASN.1 classes (not the real library): only the types the
 * program casts to, as values of the ASN.1 runtime stand-in.
 */
package com.ericsson.asn1.s1ap;

import com.objsys.asn1j.runtime.Asn1OctetString;

public final class S1AP_IEs {

    private S1AP_IEs() {
    }

    /** OCTET STRING of TBCD digits. */
    public static class TBCD_STRING extends Asn1OctetString {
    }
}
