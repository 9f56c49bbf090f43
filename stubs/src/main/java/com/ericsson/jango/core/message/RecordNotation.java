/*
 * Stand-in for the decoding framework's protocol decoding (not the real library). Protocols are not
 * decoded from their specifications here: each record already describes its decoded message in the
 * stand-in record notation, which this class reads (see the README).
 *
 * A record that is a JSON object describes one message:
 *   {"time": "2024-05-01 10:00:00.123456", "src": "10.0.0.1", "srcId": 3, "failed": false,
 *    "context": {"fileName": "x.log", "ctfContext": {"hostname": "du1", "cpuId": "0", ...}},
 *    "layers": [LAYER, ...]}
 *   LAYER = {"name": "HiCap", "type": "HiCap", "bytes": "0a0b", "visible": true, "failed": false,
 *            "fields": [FIELD, ...], "layers": [LAYER, ...]}
 *   FIELD = {"name": "traceType", "type": "int", "value": 1, "bytes": "0a", "list": false,
 *            "union": false, "fields": [FIELD, ...]}
 * A "binary/objective" field holds an ASN.1 value: a number (INTEGER), true/false (BOOLEAN), an array
 * (SEQUENCE OF) or an object with one of "enum", "bits", "octets", "string", "seq" (an object of
 * components in order) or "choice" (an object of one component), and optionally "type" (the
 * generated type name). Any other record is one "Text" layer with a "message" field holding the
 * line; a leading "[yyyy-MM-dd HH:mm:ss.SSS]" sets its time. All times are UTC.
 */
package com.ericsson.jango.core.message;

import com.ericsson.asn1.rrc.EUTRA_RRC_Definitions;
import com.ericsson.asn1.s1ap.S1AP_IEs;
import com.ericsson.jango.protocol.common.tri.CtfContext;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Boolean;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1PrintableString;
import com.objsys.asn1j.runtime.Asn1Seq;
import com.objsys.asn1j.runtime.Asn1SeqOf;
import com.objsys.asn1j.runtime.Asn1Type;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RecordNotation {

    private static final Pattern TEXT_TIME = Pattern.compile("^\\[(\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}(?:\\.\\d{1,9})?)\\]");
    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final List<Class<?>> GENERATED_TYPES = Arrays.asList(EUTRA_RRC_Definitions.PLMN_Identity.class,
            EUTRA_RRC_Definitions.PhysCellIdGERAN.class, EUTRA_RRC_Definitions.MeasResultUTRA_physCellId.class,
            S1AP_IEs.TBCD_STRING.class);

    private RecordNotation() {
    }

    /**
     * Decodes one record.
     *
     * @param record the record text
     * @param source the address the record came from when it arrived over the network, else null
     * @return the message, with a new context
     */
    public static Message parse(String record, InetAddress source) {
        MessageContext context = new MessageContext();
        context.setSrcAddress(source);
        Message message = new Message();
        message.setContext(context);
        JsonObject json = asJsonObject(record);
        if (json == null) {
            Layer text = new Layer("Text");
            text.addField(new Field("message", "string", record));
            Matcher matcher = TEXT_TIME.matcher(record);
            if (matcher.find()) {
                setTime(context, matcher.group(1));
            }
            message.addLayers(List.of(text));
            return message;
        }
        if (json.has("time")) {
            setTime(context, json.get("time").getAsString());
        }
        if (json.has("src")) {
            context.setSrcAddress(address(json.get("src").getAsString()));
        }
        if (json.has("srcId")) {
            context.setSrcId(json.get("srcId").getAsLong());
        }
        if (json.has("context")) {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("context").entrySet()) {
                context.set(entry.getKey(), contextValue(entry.getKey(), entry.getValue()));
            }
        }
        if (json.has("layers")) {
            for (JsonElement layer : json.getAsJsonArray("layers")) {
                message.addLayers(List.of(layer(layer.getAsJsonObject())));
            }
        }
        if (bool(json, "failed") && !message.getLayers().isEmpty()) {
            ((Layer) message.getLayers().get(0)).setDecodingFailed(true);
        }
        return message;
    }

    private static JsonObject asJsonObject(String record) {
        if (!record.trim().startsWith("{")) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(record);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** Sets the context time from "yyyy-MM-dd HH:mm:ss[.fraction]" in UTC, the zone the program prints times in. */
    private static void setTime(MessageContext context, String time) {
        String[] parts = time.trim().split("\\.", 2);
        try {
            long seconds = LocalDateTime.parse(parts[0], SECONDS).toEpochSecond(ZoneOffset.UTC);
            String fraction = parts.length > 1 ? parts[1] : "";
            long nanos = fraction.isEmpty() ? 0 : Long.parseLong((fraction + "000000000").substring(0, 9));
            context.setTime(seconds * 1_000_000_000L + nanos, fraction.length() > 3, fraction.length() > 6);
        } catch (DateTimeParseException | NumberFormatException e) {
            // not a time: the message stays without one
        }
    }

    private static Object contextValue(String key, JsonElement value) {
        if ("ctfContext".equals(key)) {
            JsonObject json = value.getAsJsonObject();
            CtfContext ctfContext = new CtfContext(text(json, "hostname"), text(json, "cpuId"), text(json, "logLevel"), text(json, "timeDiff"));
            putAll(json, "environment", ctfContext.getEnvironment());
            putAll(json, "metadata", ctfContext.getMetadata());
            putAll(json, "packetAttributes", ctfContext.getPacketAttributes());
            return ctfContext;
        }
        return plain(value);
    }

    private static void putAll(JsonObject json, String member, Map<String, String> target) {
        if (json.has(member)) {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject(member).entrySet()) {
                target.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
    }

    private static Layer layer(JsonObject json) {
        Layer layer = new Layer(json.get("name").getAsString());
        if (json.has("type")) {
            layer.setType(json.get("type").getAsString());
        }
        if (json.has("bytes")) {
            layer.setBytes(hex(json.get("bytes").getAsString()));
        }
        if (json.has("visible")) {
            layer.setVisible(json.get("visible").getAsBoolean());
        }
        layer.setDecodingFailed(bool(json, "failed"));
        if (json.has("fields")) {
            for (JsonElement field : json.getAsJsonArray("fields")) {
                layer.addField(field(field.getAsJsonObject()));
            }
        }
        if (json.has("layers")) {
            for (JsonElement subLayer : json.getAsJsonArray("layers")) {
                layer.addSubLayer(layer(subLayer.getAsJsonObject()));
            }
        }
        return layer;
    }

    private static Field field(JsonObject json) {
        JsonElement value = json.get("value");
        String type = json.has("type") ? json.get("type").getAsString() : defaultType(value);
        Field field = new Field(json.get("name").getAsString(), type, value(type, value));
        if (json.has("bytes")) {
            field.setBytes(hex(json.get("bytes").getAsString()));
        }
        field.setList(bool(json, "list"));
        field.setUnion(bool(json, "union"));
        if (json.has("visible")) {
            field.setVisible(json.get("visible").getAsBoolean());
        }
        if (json.has("fields")) {
            for (JsonElement child : json.getAsJsonArray("fields")) {
                field.addChild(field(child.getAsJsonObject()));
            }
        }
        return field;
    }

    private static String defaultType(JsonElement value) {
        if (value == null || !value.isJsonPrimitive()) {
            return "";
        }
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return "boolean";
        }
        if (primitive.isNumber()) {
            return primitive.getAsString().matches("-?\\d+") ? "int" : "double";
        }
        return "string";
    }

    private static Object value(String type, JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        switch (type) {
            case "binary/objective":
                return asn1(value);
            case "binary/ip-address":
                return address(value.getAsString());
            case "char":
                return value.getAsString().isEmpty() ? null : value.getAsString().charAt(0);
            case "string":
                return value.getAsString();
            default:
                if (type.startsWith("binary")) {
                    return hex(value.getAsString());
                }
                return plain(value);
        }
    }

    private static Object plain(JsonElement value) {
        if (!value.isJsonPrimitive()) {
            return value.toString();
        }
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            String number = primitive.getAsString();
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        }
        return primitive.getAsString();
    }

    /** Builds an ASN.1 value of the runtime stand-in from its JSON form. */
    private static Asn1Type asn1(JsonElement json) {
        if (json.isJsonArray()) {
            return seqOf(json.getAsJsonArray());
        }
        if (json.isJsonPrimitive()) {
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            return primitive.isBoolean() ? new Asn1Boolean(primitive.getAsBoolean()) : new Asn1Integer(primitive.getAsLong());
        }
        JsonObject object = json.getAsJsonObject();
        String typeName = object.has("type") ? object.get("type").getAsString() : null;
        Asn1Type value;
        if (object.has("enum")) {
            value = new Asn1Enumerated(object.has("value") ? object.get("value").getAsInt() : 0, object.get("enum").getAsString());
        } else if (object.has("bits")) {
            value = new Asn1BitString(object.get("bits").getAsString());
        } else if (object.has("octets")) {
            Asn1OctetString octets = (Asn1OctetString) generated(typeName, Asn1OctetString::new);
            octets.value = hex(object.get("octets").getAsString());
            value = octets;
        } else if (object.has("string")) {
            value = new Asn1PrintableString(object.get("string").getAsString());
        } else if (object.has("int")) {
            value = new Asn1Integer(object.get("int").getAsLong());
        } else if (object.has("seqOf")) {
            value = seqOf(object.getAsJsonArray("seqOf"));
        } else if (object.has("choice")) {
            Asn1Choice choice = (Asn1Choice) generated(typeName, Asn1Choice::new);
            Map.Entry<String, JsonElement> chosen = object.getAsJsonObject("choice").entrySet().iterator().next();
            choice.setElement(chosen.getKey(), asn1(chosen.getValue()));
            value = choice;
        } else {
            Asn1Seq seq = (Asn1Seq) generated(typeName, Asn1Seq::new);
            JsonObject components = object.has("seq") ? object.getAsJsonObject("seq") : new JsonObject();
            for (Map.Entry<String, JsonElement> component : components.entrySet()) {
                Asn1Type componentValue = asn1(component.getValue());
                seq.addElement(component.getKey(), componentValue);
                setGeneratedField(seq, component.getKey(), componentValue);
            }
            value = seq;
        }
        if (typeName != null) {
            value.setAsn1TypeName(typeName);
        }
        return value;
    }

    private static Asn1SeqOf seqOf(JsonArray array) {
        Asn1Type[] elements = new Asn1Type[array.size()];
        for (int i = 0; i < elements.length; i++) {
            elements[i] = asn1(array.get(i));
        }
        return new Asn1SeqOf(elements);
    }

    /** An instance of the generated class of that type name, or of the plain runtime class. */
    private static Asn1Type generated(String typeName, java.util.function.Supplier<Asn1Type> plain) {
        for (Class<?> type : GENERATED_TYPES) {
            if (type.getSimpleName().equals(typeName)) {
                try {
                    return (Asn1Type) type.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return plain.get();
    }

    private static void setGeneratedField(Asn1Seq seq, String component, Asn1Type value) {
        try {
            java.lang.reflect.Field field = seq.getClass().getField(component.replace('-', '_'));
            if (field.getType().isInstance(value)) {
                field.set(seq, value);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // a component without a field of its own
        }
    }

    private static InetAddress address(String text) {
        try {
            return InetAddress.getByName(text);
        } catch (UnknownHostException e) {
            return null;
        }
    }

    private static boolean bool(JsonObject json, String member) {
        return json.has(member) && json.get(member).getAsBoolean();
    }

    private static String text(JsonObject json, String member) {
        return json.has(member) && !json.get(member).isJsonNull() ? json.get(member).getAsString() : null;
    }

    /** Hex digits to bytes; spaces are ignored. */
    private static byte[] hex(String text) {
        String digits = text.replaceAll("\\s", "");
        byte[] data = new byte[digits.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }
}
