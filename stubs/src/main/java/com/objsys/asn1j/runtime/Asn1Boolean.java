/* Stand-in for the ASN.1 runtime (not the real library): a BOOLEAN value. */
package com.objsys.asn1j.runtime;

public class Asn1Boolean extends Asn1Type {

    public boolean value;

    public Asn1Boolean(boolean value) {
        this.value = value;
    }

    /** ASN.1 value notation: "TRUE" or "FALSE". */
    @Override
    public String toString() {
        return value ? "TRUE" : "FALSE";
    }
}
