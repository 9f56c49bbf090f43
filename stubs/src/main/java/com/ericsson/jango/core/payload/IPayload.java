/* Stand-in for the decoding framework's payload handling (not the real library): what a protocol hands to the protocols below it. */
package com.ericsson.jango.core.payload;

public interface IPayload {
}
