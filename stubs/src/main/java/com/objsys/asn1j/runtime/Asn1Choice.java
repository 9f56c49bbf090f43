/* Stand-in for the ASN.1 runtime (not the real library): a CHOICE value with the chosen element's name. */
package com.objsys.asn1j.runtime;

public class Asn1Choice extends Asn1Type {

    private String elemName;
    private Asn1Type element;

    public Asn1Choice() {
    }

    public Asn1Choice(String elemName, Asn1Type element) {
        setElement(elemName, element);
    }

    public void setElement(String elemName, Asn1Type element) {
        this.elemName = elemName;
        this.element = element;
    }

    public Asn1Type getElement() {
        return element;
    }

    public String getElemName() {
        return elemName;
    }

    /** ASN.1 value notation, e.g. "c1 : { ... }". */
    @Override
    public String toString() {
        return elemName + " : " + element;
    }
}
