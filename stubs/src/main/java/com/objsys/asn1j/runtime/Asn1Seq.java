/* Stand-in for the ASN.1 runtime (not the real library): a SEQUENCE value with named components. */
package com.objsys.asn1j.runtime;

import java.util.ArrayList;
import java.util.List;

public class Asn1Seq extends Asn1Type {

    private final List<String> names = new ArrayList<>();
    private final List<Asn1Type> values = new ArrayList<>();

    public void addElement(String name, Asn1Type value) {
        names.add(name);
        values.add(value);
    }

    public int getElementCount() {
        return names.size();
    }

    public String getElementName(int index) {
        return names.get(index);
    }

    public Object getElementValue(int index) {
        return values.get(index);
    }

    /** ASN.1 value notation, e.g. "{ a 1, b tm1 }". */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{ ");
        for (int i = 0; i < names.size(); i++) {
            text.append(i == 0 ? "" : ", ").append(names.get(i)).append(' ').append(values.get(i));
        }
        return text.append(" }").toString();
    }
}
