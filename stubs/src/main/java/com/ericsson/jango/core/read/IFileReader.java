/* Stand-in for the decoding framework's readers (not the real library): a reader of a file or stream. */
package com.ericsson.jango.core.read;

import java.io.InputStream;

public interface IFileReader extends IReader {

    void setInputStream(InputStream stream);

    void setSize(long size);

    void setFilename(String filename);
}
