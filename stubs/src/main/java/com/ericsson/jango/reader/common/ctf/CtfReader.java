/* Stand-in for the decoding framework's CTF trace reader (not the real library): CTF trace folders are not read, so none is found and a reader yields nothing. */
package com.ericsson.jango.reader.common.ctf;

import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.MessageContext;
import com.ericsson.jango.core.read.IReader;
import com.ericsson.jango.core.stack.SelectorNode;
import com.ericsson.jango.reader.lte.read.TraceInfo;

public class CtfReader implements IReader {

    public CtfReader(String filename, SelectorNode ctfSelector) {
        // nothing is read
    }

    /** Always false: CTF traces are not recognised. */
    public static boolean containsCtf(String filename) {
        return false;
    }

    /** Always null: the caller then asks the stack, which finds the end of input. */
    public IMessage process(MessageContext context) {
        return null;
    }

    @Override
    public void close(boolean init) {
        // nothing open
    }

    @Override
    public long getSize() {
        return 0;
    }

    @Override
    public boolean isSizeAware() {
        return false;
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public TraceInfo readRecord() {
        return null;
    }
}
