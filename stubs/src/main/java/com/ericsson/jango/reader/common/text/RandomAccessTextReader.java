/* Stand-in for the decoding framework's random access text reader (not the real library): the text reader opened on a file by name. */
package com.ericsson.jango.reader.common.text;

import com.ericsson.jango.core.read.IRandomAccessFileReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class RandomAccessTextReader extends TextReader implements IRandomAccessFileReader {

    public RandomAccessTextReader() {
        super();
    }

    @Override
    public void setRandomAccessStream(String filename) throws IOException {
        setInputStream(new FileInputStream(filename));
        setSize(new File(filename).length());
        setFilename(filename);
    }
}
