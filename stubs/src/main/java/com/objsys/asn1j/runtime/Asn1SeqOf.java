/* Stand-in for the ASN.1 runtime (not the real library): a SEQUENCE OF value. */
package com.objsys.asn1j.runtime;

public class Asn1SeqOf extends Asn1Type {

    public Asn1Type[] elements;

    public Asn1SeqOf(Asn1Type[] elements) {
        this.elements = elements;
    }

    public Asn1Type[] getElementValues() {
        return elements;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{ ");
        for (int i = 0; i < elements.length; i++) {
            text.append(i == 0 ? "" : ", ").append(elements[i]);
        }
        return text.append(" }").toString();
    }
}
