/* Stand-in for the ASN.1 runtime (not the real library): an INTEGER value. */
package com.objsys.asn1j.runtime;

public class Asn1Integer extends Asn1Type {

    public long value;

    public Asn1Integer() {
    }

    public Asn1Integer(long value) {
        this.value = value;
    }

    public int getIntValue() {
        return (int) value;
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
