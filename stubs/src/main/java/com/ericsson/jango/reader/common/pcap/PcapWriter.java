/*
 * Stand-in for the decoding framework's pcap writer (not the real library). It writes a pcap file
 * (microsecond time stamps, link type LINKTYPE_USER0 = 147, as the data is trace data of several
 * protocols and not one link layer): the global header, then one record per supported message
 * with its time and data. A message is supported when a layer holds raw bytes (the first such
 * layer, depth first, gives the data) or it is a "Text" message (its text in UTF-8 is the data).
 */
package com.ericsson.jango.reader.common.pcap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class PcapWriter {

    private static final int MAGIC = 0xa1b2c3d4;
    private static final int SNAPLEN = 262144;
    private static final int LINKTYPE_USER0 = 147;
    private static final int GLOBAL_HEADER_SIZE = 24;
    private static final int RECORD_HEADER_SIZE = 16;

    private final DataOutputStream out;
    private long size;

    /** Creates the file and writes its global header. */
    public PcapWriter(String filename) {
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(filename)));
            out.writeInt(MAGIC);
            out.writeShort(2);
            out.writeShort(4);
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(SNAPLEN);
            out.writeInt(LINKTYPE_USER0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        size = GLOBAL_HEADER_SIZE;
    }

    public static boolean isSupported(IMessage message) {
        return data(message) != null;
    }

    /** Writes one record for the message; an unsupported message is skipped. */
    public void write(IMessage message) throws IOException {
        byte[] data = data(message);
        if (data == null) {
            return;
        }
        long microseconds = message.getContext().getMicroseconds();
        out.writeInt((int) (microseconds / 1_000_000L));
        out.writeInt((int) (microseconds % 1_000_000L));
        out.writeInt(Math.min(data.length, SNAPLEN));
        out.writeInt(data.length);
        out.write(data, 0, Math.min(data.length, SNAPLEN));
        size += RECORD_HEADER_SIZE + Math.min(data.length, SNAPLEN);
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void close() {
        try {
            out.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The bytes written so far, buffered ones included. */
    public long getSize() {
        return size;
    }

    private static byte[] data(IMessage message) {
        byte[] bytes = bytes(message.getLayers());
        if (bytes != null) {
            return bytes;
        }
        ILayer text = message.getLayer("Text");
        if (text != null && text.getField("message") != null) {
            return text.getField("message").getValue(String.class).getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    private static byte[] bytes(List<ILayer> layers) {
        for (ILayer layer : layers) {
            if (layer.getBytes() != null && layer.getBytes().length > 0) {
                return layer.getBytes();
            }
            byte[] bytes = bytes(layer.getSubLayers());
            if (bytes != null) {
                return bytes;
            }
        }
        return null;
    }
}
