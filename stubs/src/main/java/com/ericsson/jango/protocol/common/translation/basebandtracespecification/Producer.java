/* Stand-in for the decoding framework's baseband trace producer (not the real library). */
package com.ericsson.jango.protocol.common.translation.basebandtracespecification;

/**
 * A producer of baseband traces, named in listener callbacks only.
 */
public class Producer {
}
