/* Stand-in for the decoding framework's protocols (not the real library): a protocol decoded by dissectors. */
package com.ericsson.jango.core.protocol;

import com.ericsson.jango.core.dissect.IDissector;

import java.util.List;

public interface IDissectorProtocol {

    List<IDissector> getDissectors();
}
