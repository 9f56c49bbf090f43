/*
 * Declares five constants and nothing else; values() returns them in declared order.
 */
package com.ericsson.ltng.core.write;

public enum FlowRegistrationSourceEnum {
    MJE, TGF, JCAT, MANUAL, GTE;
}
