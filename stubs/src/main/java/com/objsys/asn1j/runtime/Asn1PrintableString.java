/* Stand-in for the ASN.1 runtime (not the real library): a PrintableString value. */
package com.objsys.asn1j.runtime;

public class Asn1PrintableString extends Asn1Type {

    public String value;

    public Asn1PrintableString(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
