/* Stand-in for the decoding framework's protocols (not the real library): a protocol that carries a payload. */
package com.ericsson.jango.core.protocol;

import com.ericsson.jango.core.payload.IPayload;

public interface IPayloadProtocol {

    IPayload getPayload();
}
