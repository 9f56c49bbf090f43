/* Stand-in for the decoding framework's payload handling (not the real library): a payload without further decoding. */
package com.ericsson.jango.core.payload;

public class BasicPayload implements IPayload {
}
