/* Stand-in for the ASN.1 runtime (not the real library): an ENUMERATED value with its identifier. */
package com.objsys.asn1j.runtime;

public class Asn1Enumerated extends Asn1Type {

    public int value;
    private final String name;

    public Asn1Enumerated(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /** The enumerated identifier, e.g. "tm1". */
    @Override
    public String toString() {
        return name;
    }
}
