/* Stand-in for the decoding framework's protocol selectors (not the real library): what picks a protocol below another; the stand-in selects by name in the stack file. */
package com.ericsson.jango.core.stack;

public interface ISelector {
}
