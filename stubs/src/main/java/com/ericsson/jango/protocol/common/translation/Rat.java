/* Stand-in for the decoding framework's radio access technologies of translations (not the real library). */
package com.ericsson.jango.protocol.common.translation;

/**
 * The radio access technology a translation belongs to.
 */
public enum Rat {
    LRAT, WRAT, NR
}
