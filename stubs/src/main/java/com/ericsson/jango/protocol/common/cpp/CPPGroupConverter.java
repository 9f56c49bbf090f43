/* Stand-in for the decoding framework's CPP trace decoding (not the real library): trace group numbers to group names. */
package com.ericsson.jango.protocol.common.cpp;

public class CPPGroupConverter {

    /** The trace groups; a group's number is its position in this list, starting at 0. */
    public enum CppTraceType {
        ERROR, INFO, TRACE1, TRACE2, TRACE3, TRACE4, TRACE5, TRACE6, TRACE7, TRACE8, TRACE9,
        STATE_CHANGE, BUS_SEND, BUS_RECEIVE, REC_SIG, SEND_SIG, PARAM, CHECK, ENTER, RETURN,
        USER1, USER2, USER3, USER4, UNKNOWN
    }

    /** The group of that number; UNKNOWN for a number of no group. */
    public CppTraceType getTraceType(int group) {
        return group >= 0 && group < CppTraceType.UNKNOWN.ordinal() ? CppTraceType.values()[group] : CppTraceType.UNKNOWN;
    }
}
