/* Stand-in for the decoding framework's baseband trace formatting (not the real library): the BFN (basic frame number) of a trace. */
package com.ericsson.jango.protocol.lte.hicap.formatter;

import com.ericsson.jango.core.message.IField;

public final class BfnFormatter {

    private BfnFormatter() {
    }

    /** "bfn:" and the field's number, e.g. "bfn:1234"; "bfn:-" when there is no such field. */
    public static String format(IField bfnField) {
        Long bfn = bfnField == null ? null : bfnField.getValue(Long.class);
        return "bfn:" + (bfn == null ? "-" : bfn.toString());
    }
}
