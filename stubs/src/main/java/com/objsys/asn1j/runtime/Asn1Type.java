/* Stand-in for the ASN.1 runtime (not the real library): the base of every decoded ASN.1 value. */
package com.objsys.asn1j.runtime;

public abstract class Asn1Type {

    private String typeName;

    /** The generated type name when one was given, otherwise the runtime class name, e.g. "Asn1Integer". */
    public String getAsn1TypeName() {
        return typeName != null ? typeName : getClass().getSimpleName();
    }

    public void setAsn1TypeName(String typeName) {
        this.typeName = typeName;
    }
}
