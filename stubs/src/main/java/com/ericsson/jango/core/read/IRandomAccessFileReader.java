/* Stand-in for the decoding framework's readers (not the real library): a reader opened on a file by name. */
package com.ericsson.jango.core.read;

import java.io.IOException;

public interface IRandomAccessFileReader extends IReader {

    void setRandomAccessStream(String filename) throws IOException;
}
