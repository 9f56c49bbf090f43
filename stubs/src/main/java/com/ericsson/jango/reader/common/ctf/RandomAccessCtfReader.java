/* Stand-in for the decoding framework's random access CTF reader (not the real library): CTF traces are not read, so it yields nothing. */
package com.ericsson.jango.reader.common.ctf;

import com.ericsson.jango.core.read.IRandomAccessFileReader;
import com.ericsson.jango.core.stack.SelectorNode;

public class RandomAccessCtfReader extends CtfReader implements IRandomAccessFileReader {

    public RandomAccessCtfReader(String filename, SelectorNode ctfSelector) {
        super(filename, ctfSelector);
    }

    @Override
    public void setRandomAccessStream(String filename) {
        // nothing is read
    }
}
