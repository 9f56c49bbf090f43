/*
 * Stand-in for the decoding framework's NR PM event decoder provider (not the real library). It
 * loads decoder jars from a path: the decoders are the implementations of the program's
 * com.ericsson.ltng.PmEventDecoder in the jar, found with ServiceLoader (the jar lists them in
 * META-INF/services/com.ericsson.ltng.PmEventDecoder), and each is reported with its protocol id and
 * revision. A listener added later is told of the jars and decoders loaded before (the program's
 * translations are loaded before its console writer listens).
 *
 * Decoding: an "NrPmEvent" layer that holds raw bytes and no fields is decoded with
 * decodeEvent(bytes) of the decoder whose protocol id equals the message context entry "prot_id"
 * (and whose revision equals "prot_rev", when given), or of the first loaded decoder when the
 * record gives no "prot_id". The protobuf fields become the layer's fields: a message is a field
 * with child fields, a repeated field gives one field per element, an enum value its name, a whole
 * number the content type "int". Bytes that do not decode give a "ParsingError" sub-layer with the
 * error as its "message" field.
 */
package com.ericsson.jango.protocol.common.nrpmevent;

import com.ericsson.jango.core.message.Field;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;
import com.ericsson.jango.core.message.Layer;
import com.ericsson.ltng.PmEventDecoder;
import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors.EnumValueDescriptor;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class NrPmEventDecoderProvider {

    private static final NrPmEventDecoderProvider INSTANCE = new NrPmEventDecoderProvider();

    private final List<INrPmEventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<PmEventDecoder> decoders = new CopyOnWriteArrayList<>();
    private final List<Consumer<INrPmEventListener>> reports = new CopyOnWriteArrayList<>();

    private NrPmEventDecoderProvider() {
    }

    public static NrPmEventDecoderProvider getInstance() {
        return INSTANCE;
    }

    public void addListener(INrPmEventListener listener) {
        listeners.add(listener);
        reports.forEach(report -> report.accept(listener));
    }

    public void removeListener(INrPmEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Loads the decoders of a jar.
     *
     * @throws IllegalStateException when the jar holds no decoder
     */
    public void loadDecoderFromFile(File file) throws IOException {
        report(listener -> listener.loadNrPmEventDecoderFromPath(file.getAbsolutePath()));
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getAbsolutePath());
        }
        URL jar = file.toURI().toURL();
        int found = 0;
        for (PmEventDecoder decoder : ServiceLoader.load(PmEventDecoder.class, new URLClassLoader(new URL[] {jar}, PmEventDecoder.class.getClassLoader()))) {
            decoders.add(decoder);
            found++;
            report(listener -> listener.loadedNrPmEventDecoder(decoder.getProtocolId(), decoder.getRevision()));
        }
        if (found == 0) {
            throw new IllegalStateException("No NR PM event decoder in " + file.getAbsolutePath());
        }
    }

    /** Tells the listeners now and those added later. */
    private void report(Consumer<INrPmEventListener> report) {
        reports.add(report);
        listeners.forEach(report);
    }

    /** Decodes the message's undecoded "NrPmEvent" layers with a matching loaded decoder. */
    public void decode(IMessage message) {
        if (decoders.isEmpty()) {
            return;
        }
        for (ILayer layer : message.getLayers("NrPmEvent")) {
            PmEventDecoder decoder = decoderFor(message.getContext());
            if (decoder != null && layer.getBytes().length > 0 && layer.getFields().isEmpty()) {
                try {
                    for (Field field : fields(decoder.decodeEvent(layer.getBytes()))) {
                        ((Layer) layer).addField(field);
                    }
                } catch (InvalidProtocolBufferException e) {
                    Layer error = new Layer("ParsingError");
                    error.addField(new Field("message", "string", e.getMessage()));
                    ((Layer) layer).addSubLayer(error);
                }
            }
        }
    }

    private PmEventDecoder decoderFor(IMessageContext context) {
        Long protocolId = context.get("prot_id", Long.class);
        String revision = context.get("prot_rev");
        for (PmEventDecoder decoder : decoders) {
            if (protocolId == null || (decoder.getProtocolId() == protocolId && (revision == null || revision.equals(decoder.getRevision())))) {
                return decoder;
            }
        }
        return null;
    }

    private static List<Field> fields(Message message) {
        List<Field> fields = new ArrayList<>();
        for (Map.Entry<FieldDescriptor, Object> entry : message.getAllFields().entrySet()) {
            for (Object value : entry.getKey().isRepeated() ? (List<?>) entry.getValue() : List.of(entry.getValue())) {
                fields.add(field(entry.getKey().getName(), value));
            }
        }
        return fields;
    }

    private static Field field(String name, Object value) {
        if (value instanceof Message) {
            Field parent = new Field(name, "", null);
            for (Field child : fields((Message) value)) {
                parent.addChild(child);
            }
            return parent;
        }
        if (value instanceof EnumValueDescriptor) {
            return new Field(name, "string", ((EnumValueDescriptor) value).getName());
        }
        if (value instanceof ByteString) {
            return new Field(name, "binary", ((ByteString) value).toByteArray());
        }
        String type = value instanceof Integer || value instanceof Long ? "int" : value instanceof Boolean ? "boolean"
                : value instanceof Float ? "float" : value instanceof Double ? "double" : "string";
        return new Field(name, type, value);
    }
}
