/* Stand-in for the ASN.1 runtime (not the real library): an OCTET STRING value. */
package com.objsys.asn1j.runtime;

public class Asn1OctetString extends Asn1Type {

    public byte[] value;

    public Asn1OctetString() {
        this(new byte[0]);
    }

    public Asn1OctetString(byte[] value) {
        this.value = value;
    }

    /** The octets as hex digits, e.g. "0a1b". */
    @Override
    public String toString() {
        StringBuilder hex = new StringBuilder();
        for (byte b : value) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
