/*
 * Decodes example PM event bytes with protobuf DynamicMessage, using a schema built in code.
 * build() puts four message types, made through the message() and field() helpers, into one
 * FileDescriptor when the class loads. decodeHeader then parses a buffer as that descriptor's Cell
 * type, and decodeEvent parses one as its Event type.
 */
package example;

import com.ericsson.ltng.PmEventDecoder;
import com.google.protobuf.DescriptorProtos.DescriptorProto;
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto;
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto.Type;
import com.google.protobuf.DescriptorProtos.FileDescriptorProto;
import com.google.protobuf.Descriptors.DescriptorValidationException;
import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

/**
 * An example NR PM event decoder, protocol id 1, revision "A". Its messages, built in code:
 * <pre>
 * message Event { Cell PmEvent = 1; CuCp CuCpEvents = 2; }
 * message Cell  { uint32 gnb_id_length = 1; uint64 nci = 2; }
 * message CuCp  { Ue RrcUlMessage = 1; }
 * message Ue    { uint64 ue_trace_id = 1; uint32 ue_ref = 2; }
 * </pre>
 * An event is an {@code Event}, a header a {@code Cell}.
 */
public class ExampleEventDecoder implements PmEventDecoder {
    /**
     * Because this is a static initializer, an IllegalStateException from build() makes class
     * initialization fail with ExceptionInInitializerError.
     */
    private static final FileDescriptor PROTO = build();

    @Override
    public long getProtocolId() {
        return 1;
    }

    @Override
    public String getRevision() {
        return "A";
    }

    @Override
    public Message decodeHeader(byte[] buffer) throws InvalidProtocolBufferException {
        // The file sets no package, so the short name "Cell" finds the top-level type. Fields
        // absent from the buffer read as their defaults.
        return DynamicMessage.parseFrom(PROTO.findMessageTypeByName("Cell"), buffer);
    }

    @Override
    public Message decodeEvent(byte[] buffer) throws InvalidProtocolBufferException {
        return DynamicMessage.parseFrom(PROTO.findMessageTypeByName("Event"), buffer);
    }

    private static FileDescriptor build() {
        // Event refers to Cell and CuCp before they are added. That works because buildFrom
        // resolves type names across the whole file.
        FileDescriptorProto file = FileDescriptorProto.newBuilder().setName("example.proto")
            .addMessageType(message("Event", field("PmEvent", 1, "Cell"), field("CuCpEvents", 2, "CuCp")))
            .addMessageType(message("Cell", field("gnb_id_length", 1, Type.TYPE_UINT32), field("nci", 2, Type.TYPE_UINT64)))
            .addMessageType(message("CuCp", field("RrcUlMessage", 1, "Ue")))
            .addMessageType(message("Ue", field("ue_trace_id", 1, Type.TYPE_UINT64), field("ue_ref", 2, Type.TYPE_UINT32)))
            .build();
        try {
            // No dependencies are passed, since every referenced type is declared in this file.
            return FileDescriptor.buildFrom(file, new FileDescriptor[0]);
        } catch (DescriptorValidationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static DescriptorProto message(String name, FieldDescriptorProto.Builder... fields) {
        DescriptorProto.Builder message = DescriptorProto.newBuilder().setName(name);
        for (FieldDescriptorProto.Builder field : fields) {
            message.addField(field);
        }
        return message.build();
    }

    /**
     * The label is left unset, so getLabel() returns the proto default, LABEL_OPTIONAL.
     */
    private static FieldDescriptorProto.Builder field(String name, int number, Type type) {
        return FieldDescriptorProto.newBuilder().setName(name).setNumber(number).setType(type);
    }

    private static FieldDescriptorProto.Builder field(String name, int number, String messageType) {
        // setTypeName takes a bare message name, which resolves here only because the file has no
        // package.
        return field(name, number, Type.TYPE_MESSAGE).setTypeName(messageType);
    }
}
