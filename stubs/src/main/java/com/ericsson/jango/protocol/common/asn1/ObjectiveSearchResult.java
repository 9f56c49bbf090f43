/* Stand-in for the decoding framework's ASN.1 search (not the real library): one value found and the name it was found by. */
package com.ericsson.jango.protocol.common.asn1;

import com.objsys.asn1j.runtime.Asn1Type;

public class ObjectiveSearchResult {

    private final String name;
    private final Asn1Type asn1Type;

    public ObjectiveSearchResult(String name, Asn1Type asn1Type) {
        this.name = name;
        this.asn1Type = asn1Type;
    }

    /** The element name that matched, or the type name when only that matched. */
    public String getName() {
        return name;
    }

    public Asn1Type getAsn1Type() {
        return asn1Type;
    }
}
