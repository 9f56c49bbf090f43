/* Stand-in for the ASN.1 runtime (not the real library): a BIT STRING value. */
package com.objsys.asn1j.runtime;

public class Asn1BitString extends Asn1Type {

    /** The bits, first bit in the high bit of the first byte. */
    public byte[] value;
    public int numbits;

    /** @param bits the bits as 0/1 digits, e.g. "0101" */
    public Asn1BitString(String bits) {
        numbits = bits.length();
        value = new byte[(numbits + 7) / 8];
        for (int i = 0; i < numbits; i++) {
            if (bits.charAt(i) == '1') {
                value[i / 8] |= 0x80 >>> (i % 8);
            }
        }
    }

    public String toHexString() {
        StringBuilder hex = new StringBuilder();
        for (byte b : value) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }

    /** The bits as 0/1 digits. */
    @Override
    public String toString() {
        StringBuilder bits = new StringBuilder();
        for (int i = 0; i < numbits; i++) {
            bits.append((value[i / 8] & (0x80 >>> (i % 8))) != 0 ? '1' : '0');
        }
        return bits.toString();
    }
}
