package com.ericsson.ltng.lte.analyze.json;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessageContext;
import com.ericsson.jango.core.util.FormatSupport;
import com.objsys.asn1j.runtime.Asn1Type;

import java.net.InetAddress;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Helper class to format objects to JSON
 */
public class JsonHandler {

    /**
     * Written in place of a date when no positive time value is available.
     */
    private static final String NO_DATE = "xxxx-xx-xx xx:xx:xx.xxx";
    private static final int STRING_BUILDER_DATE_INITIAL_SIZE = 30;
    /**
     * This pads to three digits, so 7 becomes "007". Micro- and nanosecond parts stay fixed width.
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("000");
    /**
     * SimpleDateFormat is not thread-safe. Callers format with a clone, not with this shared
     * instance.
     */
    private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("HH:mm:ss.SSS");
    private static final JsonBasicFieldFormatter JSON_BASIC_FIELD_FORMATTER = new JsonBasicFieldFormatter();
    private static final JsonObjectiveFormatter OBJECTIVE_JSON_FORMATTER = new JsonObjectiveFormatter();
    private static final JsonParameterFormatter JSON_PARAMETER_FORMATTER = new JsonParameterFormatter();
    private static long milliseconds1971;

    static {
        DATE_FORMATTER.setTimeZone(TimeZone.getTimeZone("UTC"));
        TIME_FORMATTER.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");

        try {
            // This is the boundary below which times are treated as elapsed time and printed
            // without a date. It is parsed in the default time zone.
            milliseconds1971 = dateFormatter.parse("19710101").getTime();
        } catch (ParseException e) {
        }
    }

    private JsonHandler() {
    }

    /**
     * Formats layers to JSON
     *
     * @param parent JSON layer which will store formatted layers as its child
     * @param layers Layers which are formatted into JSON
     */
    public static void formatLayer(JsonLayer parent, List<ILayer> layers) {
        for (ILayer layer : layers) {
            formatLayer(parent, layer);
        }
    }

    /**
     * Builds JSON layer structure under the given parent
     *
     * @param parent JSON layer parent
     * @param layer  Formatted layer into JSON
     */
    public static void formatLayer(JsonLayer parent, ILayer layer) {
        final JsonLayer jsonLayer = new JsonLayer(layer.getName());
        parent.addLayer(jsonLayer);

        jsonLayer.setFields(formatFields(layer.getFields()));

        if (layer.hasPayload()) {
            formatLayer(jsonLayer, layer.getSubLayers());
        }
    }

    public static Map<String, Object> formatFields(List<IField> fields) {
        Map<String, Object> fieldMap = new LinkedHashMap<>();

        for (IField field : fields) {
            formatField(field, fieldMap);
        }

        return fieldMap;
    }

    public static void formatField(IField field, Map<String, Object> parent) {
        Object formattedField = null;

        // Fields with children become nested maps, or nested lists when the field is a list. Only
        // leaf fields go through format().
        if (field.hasChildren()) {
            if (field.isList()) {
                formattedField = formatList(field.getChildren());
            } else {
                formattedField = formatFields(field.getChildren());
            }
        } else {
            formattedField = format(field);
        }

        // A null result adds nothing under this name.
        if (formattedField == null) {
            return;
        }

        // Repeated field names are collected into a list
        if (parent.containsKey(field.getName())) {
            final Object value = parent.get(field.getName());

            if (value instanceof List) {
                ((List) value).add(formattedField);
            } else {
                final List<Object> fields = new ArrayList<>();
                fields.add(value);
                fields.add(formattedField);
                parent.put(field.getName(), fields);
            }
        } else {
            parent.put(field.getName(), formattedField);
        }
    }

    /**
     * Unlike formatField, null results are kept as list elements, and repeated names are not
     * merged.
     */
    public static List<Object> formatList(List<IField> fields) {
        List<Object> fieldList = new ArrayList<>();

        for (IField field : fields) {
            if (field.hasChildren()) {
                if (field.isList()) {
                    fieldList.add(formatList(field.getChildren()));
                } else {
                    fieldList.add(formatFields(field.getChildren()));
                }
            } else {
                fieldList.add(format(field));
            }
        }

        return fieldList;
    }

    /**
     * Format field into JSON, selects suitable formatter
     *
     * @param field Field which should be formatted
     * @return JSON representation of the field
     */
    public static Object format(IField field) {
        // Formatters are tried in order: ASN.1 objective, then parameter, then basic. The first
        // one that supports the field wins.
        if (OBJECTIVE_JSON_FORMATTER.isSupported(field)) {
            Asn1Type asn1Type = field.getValue(Asn1Type.class);
            final StringBuilder strBuilder = new StringBuilder();

            // An ASN.1 field with no decoded value falls back to its raw bytes in hex.
            if (asn1Type == null) {
                byte[] data = field.getBytes();
                FormatSupport.writeHexString(data, 0, data.length, strBuilder);

                return strBuilder.toString();
            } else {
                return OBJECTIVE_JSON_FORMATTER.format(asn1Type);
            }
        } else if (JSON_PARAMETER_FORMATTER.isSupported(field)) {
            return JSON_PARAMETER_FORMATTER.format(field);
        } else {
            return JSON_BASIC_FIELD_FORMATTER.format(field);
        }
    }

    /**
     * Creates JSON object containing parsing error information
     *
     * @param parentJsonLayer parent JSON layer, used to store information about parsing errors
     * @param parentLayer     parent layer used to search sub-layers
     */
    public static void formatParsingErrors(JsonLayer parentJsonLayer, ILayer parentLayer) {
        // Each ParsingError layer becomes a child JSON layer of the parent.
        formatLayer(parentJsonLayer, parentLayer.getLayers("ParsingError"));
    }

    /**
     * Returns time format:yyyy-MM-dd HH:mm:ss.SSS
     *
     * @param context message context
     * @return time in format
     */
    public static String generateTime(IMessageContext context) {
        return generateTime(0, 0, 0, context);
    }

    public static String generateTime(long microseconds, IMessageContext context) {
        return generateTime(0, microseconds, 0, context);
    }

    /**
     * Returns time format:yyyy-MM-dd HH:mm:ss.SSS
     *
     * @param milliseconds time in milliseconds
     * @return time in format
     */
    public static String generateTime(long milliseconds) {
        return generateTime(0, 0, milliseconds, null);
    }

    /**
     * Returns time format:yyyy-MM-dd HH:mm:ss.SSS
     *
     * @param microseconds time in microseconds
     * @return time in format
     */
    public static String generateTimeMicroseconds(long microseconds) {
        return generateTime(0, microseconds, 0, null);
    }

    /**
     * Returns time in date format: yyyy-MM-dd HH:mm:ss.SSS or in time format: HH:mm:ss.SSS if before 1.1.1971 in UTC timezone
     *
     * @param nanoseconds  nanoseconds field message
     * @param microseconds microseconds field message
     * @param milliseconds milliseconds field message
     * @param context      message context
     * @return time date
     */
    public static String generateTime(long nanoseconds, long microseconds, long milliseconds, IMessageContext context) {
        // The first positive source wins: nanoseconds, then microseconds, then milliseconds, then
        // context milliseconds. Zero or negative means absent. For example, 1500123456 ns gives
        // 1500 ms, 123 µs and 456 ns, printed as "00:00:01.500123456".
        StringBuilder strBuilder = new StringBuilder(STRING_BUILDER_DATE_INITIAL_SIZE);

        if (nanoseconds > 0) {
            long microsec = nanoseconds / 1000L;
            final long nanosec = nanoseconds % 1000L;
            long millisec = microsec / 1000L;
            microsec %= 1000L;

            strBuilder.append(formatMilliSeconds(millisec));
            // DecimalFormat is not thread-safe, so a clone is used per call.
            DecimalFormat decimalFormat = (DecimalFormat) DECIMAL_FORMAT.clone();
            strBuilder.append(decimalFormat.format(microsec));
            strBuilder.append(decimalFormat.format(nanosec));
        } else if (microseconds > 0) {
            long millisec = microseconds / 1000L;
            final long microsec = microseconds % 1000L;

            strBuilder.append(formatMilliSeconds(millisec));
            DecimalFormat decimalFormat = (DecimalFormat) DECIMAL_FORMAT.clone();
            strBuilder.append(decimalFormat.format(microsec));
        } else if (milliseconds > 0) {
            strBuilder.append(formatMilliSeconds(milliseconds));
        } else if (context != null && context.getMilliseconds() > 0) {
            strBuilder.append(formatMilliSeconds(context.getMilliseconds()));
        } else {
            strBuilder.append(NO_DATE);
        }

        return strBuilder.toString();
    }

    /**
     * Get source address as string
     *
     * @param context message context containing address
     * @return source address
     */
    public static String getSrcAddress(IMessageContext context) {
        final InetAddress srcInetAddress = context.getSrcAddress();

        // Returns null when the context has no address. Callers then leave the key out.
        if (srcInetAddress != null) {
            return srcInetAddress.getHostAddress();
        }

        return null;
    }

    private static String formatMilliSeconds(long milliseconds) {
        // Values before the 1971 boundary are printed as time of day only. For example, 1500
        // becomes "00:00:01.500" in UTC.
        if (milliseconds < milliseconds1971) {
            return ((SimpleDateFormat) TIME_FORMATTER.clone()).format(new Date(milliseconds));
        }
        return ((SimpleDateFormat) DATE_FORMATTER.clone()).format(new Date(milliseconds));
    }
}
