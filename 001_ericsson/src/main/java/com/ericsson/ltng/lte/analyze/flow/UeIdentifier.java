/*
 * Pulls numeric UE identifiers (racUeRef, bbUeRef, UE trace id, RNC module id) out of decoded
 * message layers or raw text. Public entry points dispatch on the layer name (CTF/TRI, CPP,
 * LTEEvent, WCDMAEvent) to private extractors that either regex-match a free-text field or read a
 * typed event parameter. A missing identifier is reported as Long.MIN_VALUE in most paths rather
 * than as null. getUeRef and getBbUeRef write the shared static refType before dispatching, so all
 * callers share that one field.
 */
package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.util.Convert;
import com.ericsson.jango.core.util.FormatSupport;
import com.ericsson.ltng.core.validate.ContentType;

import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extracts UE identifiers from message layers and strings.
 */
public final class UeIdentifier {

  /**
   * Needs exactly one space between "racueref" and the digits, matched case-insensitively; group 1
   * is the decimal ref, so "RacUeRef 42" gives 42.
   */
  private static final Pattern RAC_UE_REF_PATTERN = Pattern
      .compile("racueref (\\d+)", Pattern.CASE_INSENSITIVE);
  /**
   * Fallback form that allows any run of spaces or '=' after "ueref", so "ueRef=17" and "UEREF 17"
   * both give 17; "racueref 5" would also match here, which is why the RAC pattern is tried first.
   */
  private static final Pattern RAC_WCDMA_UE_REF_PATTERN = Pattern
      .compile("ueref[ =]*(\\d+)", Pattern.CASE_INSENSITIVE);
  /**
   * Group 1 keeps the "0x" prefix and callers strip it before hex parsing; the separator must be
   * at least one whitespace or '=' character.
   */
  private static final Pattern UE_TRACE_ID_PATTERN = Pattern.
      compile("ue_trace_id[\\s\\=]+(0x[A-Fa-f0-9]+)", Pattern.CASE_INSENSITIVE);
  /**
   * Because matching is case-insensitive, this differs from UE_TRACE_ID_PATTERN only in lacking
   * the underscores, e.g. "ueTraceId = 0x1F".
   */
  private static final Pattern UETRACEID_PATTERN = Pattern.
      compile("ueTraceId[\\s\\=]+(0x[A-Fa-f0-9]+)", Pattern.CASE_INSENSITIVE);
  /**
   * A field whose name starts with com_ericsson_triobjif marks a layer whose trace id is taken
   * from its msg text like a CTF layer.
   */
  private static final Pattern ENB_FIELD_PATTERN = Pattern
      .compile("com_ericsson_triobjif.*", Pattern.CASE_INSENSITIVE);
  private static final Pattern BB_UE_REF_PATTERN = Pattern
      .compile("bbueref (\\d+)", Pattern.CASE_INSENSITIVE);
  private static final String RACUEREF = "racUeRef";
  private static final String BBUEREF = "bbUeRef";
  /**
   * Holds the reference kind of the latest getUeRef or getBbUeRef call; each of those passes it
   * straight to the extractor it picks.
   */
  private static String refType = "";

  private UeIdentifier() {
    // Static helper class
  }

  /**
   * Retrieves the UeRef from the message sort based on different patterns identified.
   *
   * @param layer Layer of the given message to extract racUeRef
   * @return UeRef from a given message
   */
  public static long getUeRef(ILayer layer) {
    refType = RACUEREF;
    if ("CTF".equals(layer.getName()) || "TRI".equals(layer.getName())) {
      return getCtfUeIdentifiers(layer, refType);
    } else {
      if ("CPP".equals(layer.getName())) {
        return getCppUeRef(layer, refType);
      } else {
        if ("LTEEvent".equals(layer.getName())) {
          return getLteEventUeRef(layer, refType);
        } else {
          if ("WCDMAEvent".equals(layer.getName())) {
            return getWDMAEventUeRef(layer);
          } else {
            // Layer names outside the four handled ones give the not-found sentinel.
            return Long.MIN_VALUE;
          }
        }
      }
    }
  }

  /**
   * Returns the BB UE id.
   *
   * @param layer Layer of the given message to extract bbUeRef
   * @return bbUeRef from a given message
   */
  public static long getBbUeRef(ILayer layer) {
    // Unlike getUeRef, WCDMAEvent layers are not handled here and fall through to Long.MIN_VALUE.
    refType = BBUEREF;
    if ("CTF".equals(layer.getName()) || "TRI".equals(layer.getName())) {
      return getCtfUeIdentifiers(layer, refType);
    } else {
      if ("CPP".equals(layer.getName())) {
        return getCppUeRef(layer, refType);
      } else {
        if ("LTEEvent".equals(layer.getName())) {
          return getLteEventUeRef(layer, refType);
        } else {
          return Long.MIN_VALUE;
        }
      }
    }
  }

  /**
   * Returns the RNC module id.
   *
   * @param layer Layer of the given message to extract RncModId
   * @return RNC Module Id from a given message
   */
  public static long getRncModId(ILayer layer) {
    if ("WCDMAEvent".equals(layer.getName())) {
      return getWDMAEventRncModId(layer);
    } else {
      return Long.MIN_VALUE;
    }
  }

  /**
   * Retrieve the racUeRef efficiently from String.
   *
   * @param message incoming message
   */
  public static long getRacUeRefFromString(String message) {
    Matcher matcher = RAC_UE_REF_PATTERN.matcher(message);
    Matcher matcherW = RAC_WCDMA_UE_REF_PATTERN.matcher(message);

    // The RAC form wins when both patterns match; Long.parseLong throws NumberFormatException if
    // the digits exceed the long range.
    if (matcher.find()) {
      return Long.parseLong(matcher.group(1));
    } else {
      if (matcherW.find()) {
        return Long.parseLong(matcherW.group(1));
      } else {
        return Long.MIN_VALUE;
      }
    }
  }

  /**
   * Retrieve the bbUeRef efficiently from String.
   *
   * @param message incoming message
   */
  public static long getBbUeRefFromString(String message) {
    Matcher matcher = BB_UE_REF_PATTERN.matcher(message);
    if (matcher.find()) {
      return Long.parseLong(matcher.group(1));
    } else {
      return Long.MIN_VALUE;
    }
  }

  /**
   * Retrieve the UeTraceId efficiently from String.
   *
   * @param str incoming message
   * @return UE trace ID
   */
  public static long getUeTraceIdFromString(String str) {
    Matcher matcher = UETRACEID_PATTERN.matcher(str);
    Matcher matcher2 = UE_TRACE_ID_PATTERN.matcher(str);
    // With case-insensitive matching "0X1F" also matches, but the startsWith check rejects it and
    // control falls through; "ueTraceId=0xFF" gives 255, and more than 16 hex digits makes
    // parseUnsignedLong throw.
    if (matcher.find() && matcher.group(1).startsWith("0x")) {
      String ueTraceId = matcher.group(1).substring(2);
      return Long.parseUnsignedLong(ueTraceId, 16);
    } else {
      if (matcher2.find() && matcher2.group(1).startsWith("0x")) {
        String ueTraceId = matcher2.group(1).substring(2);
        return Long.parseUnsignedLong(ueTraceId, 16);
      } else {
        return Long.MIN_VALUE;
      }
    }
  }

  /**
   * Retrieves the Trace ID from the message based on different patterns identified.
   *
   * @param layer Layer of the given message to extract ueTraceId
   */
  public static long getUeTraceId(ILayer layer) {
    ContentType contentType;
    String contentTypeName;
    // The content type string is taken as "type/length" and only the part before '/' decides how
    // the value is read.
    IField field = layer.getFieldRecursive("ue_trace_id");
    if (null != field) {
      //Get the field type
      contentTypeName = field.getContentType();
      //don't need the length, just type
      String basicContentType = contentTypeName.split("/")[0];
      //Enum type
      contentType = ContentType.getContentType(basicContentType);

      // Binary values are rendered as hex text and parsed as one unsigned base-16 number; an empty
      // byte array returns 0 instead of the sentinel, and values wider than 64 bits make the parse
      // throw.
      if (contentType == ContentType.BINARY) {
        StringBuilder strBuilder = new StringBuilder();
        byte[] data = field.getValue(byte[].class);
        FormatSupport.writeBytesAsHex(data, 0, data.length, false, strBuilder);
        if (strBuilder.length() == 0) {
          return 0;
        } else {
          return Long.parseUnsignedLong(strBuilder.toString(), 16);
        }
      } else {
        // Non-binary types are read as Long, and a null value maps to the sentinel.
        return Objects.requireNonNullElse(field.getValue(Long.class), Long.MIN_VALUE);
      }
    } else {
      // When no ue_trace_id field exists, a CTF-style layer is recognised by field name and its
      // trace id is parsed from the msg text.
      field = layer.getFieldRegex(ENB_FIELD_PATTERN);
      if (field != null) {
        return getCtfUeIdentifiers(layer, "ueTraceId");
      } else {
        //Check LTE Event
        if ("LTEEvent".equals(layer.getName())) {
          List<IField> fields = layer.getFields();
          // The last field is taken as the event body holding the parameters; an empty field list
          // makes get(-1) throw IndexOutOfBoundsException.
          IField eventField = fields.get(fields.size() - 1);
          IField ueTraceIdField = eventField.getField("EVENT_PARAM_UE_TRACE_ID");
          if (null != ueTraceIdField) {
            Long ueTraceIdValue = ueTraceIdField.getValue(Long.class);
            if (null != ueTraceIdValue) {
              return ueTraceIdValue.longValue();
            }
          }
        }
        return Long.MIN_VALUE;
      }
    }
  }

  /**
   * Reads the text of the recursively found "msg" field and applies the pattern chosen by refType;
   * the ueTraceId branch uses only the underscore pattern, and a missing field, an unknown refType
   * or no match gives Long.MIN_VALUE.
   */
  private static long getCtfUeIdentifiers(ILayer ctfLayer, String refType) {
    IField msgField = ctfLayer.getFieldRecursive("msg");
    if (null != msgField) {
      String message = msgField.getValue(String.class);
      if (refType.equals(RACUEREF)) {
        Matcher matcher = RAC_UE_REF_PATTERN.matcher(message);
        Matcher matcherW = RAC_WCDMA_UE_REF_PATTERN.matcher(message);
        if (matcher.find()) {
          return Long.parseLong(matcher.group(1));
        } else {
          if (matcherW.find()) {
            return Long.parseLong(matcherW.group(1));
          }
        }
      } else {
        if (refType.equals(BBUEREF)) {
          Matcher matcher = BB_UE_REF_PATTERN.matcher(message);
          if (matcher.find()) {
            return Long.parseLong(matcher.group(1));
          }
        } else {
          if (refType.equals("ueTraceId")) {
            Matcher matcher = UE_TRACE_ID_PATTERN.matcher(message);
            if (matcher.find() && matcher.group(1).startsWith("0x")) {
              String ueTraceId = matcher.group(1).substring(2);
              return Long.parseUnsignedLong(ueTraceId, 16);
            }
          }
        }
      }
    }
    return Long.MIN_VALUE;
  }

  /**
   * Reads the top-level "message" field rather than searching recursively, and has no ueTraceId
   * branch, so that refType always yields the sentinel.
   */
  private static long getCppUeRef(ILayer cppLayer, String refType) {
    IField messageField = cppLayer.getField("message");
    String message = messageField.getValue(String.class);
    if (refType.equals(RACUEREF)) {
      Matcher matcher = RAC_UE_REF_PATTERN.matcher(message);
      Matcher matcherW = RAC_WCDMA_UE_REF_PATTERN.matcher(message);
      if (matcher.find()) {
        return Long.parseLong(matcher.group(1));
      } else {
        if (matcherW.find()) {
          return Long.parseLong(matcherW.group(1));
        }
      }
    } else {
      if (refType.equals(BBUEREF)) {
        Matcher matcher = BB_UE_REF_PATTERN.matcher(message);
        if (matcher.find()) {
          return Long.parseLong(matcher.group(1));
        }
      }
    }
    return Long.MIN_VALUE;
  }

  /**
   * Picks EVENT_PARAM_RAC_UE_REF or EVENT_PARAM_BB_UE_REF from the last field of the layer; any
   * other refType leaves ueRefField null and returns the sentinel.
   */
  private static long getLteEventUeRef(ILayer eventLayer, String refType) {
    List<IField> fields = eventLayer.getFields();
    IField eventField = fields.get(fields.size() - 1);
    IField ueRefField = null;
    if (refType.equals(RACUEREF)) {
      ueRefField = eventField.getField("EVENT_PARAM_RAC_UE_REF");
    } else {
      if (refType.equals(BBUEREF)) {
        ueRefField = eventField.getField("EVENT_PARAM_BB_UE_REF");
      }
    }
    if (null != ueRefField) {
      Long ueRefValue = ueRefField.getValue(Long.class);
      return Objects.requireNonNullElse(ueRefValue, Long.MIN_VALUE);
    } else {
      return Long.MIN_VALUE;
    }
  }

  /**
   * Prefers the event parameter EVENT_PARAM_UE_CONTEXT and falls back to the measurement-style
   * "uecontext-id" field; the raw bytes are turned into an unsigned long by Convert.toULong.
   */
  private static long getWDMAEventUeRef(ILayer eventLayer) {
    IField ueContextIdField = eventLayer.getFieldRecursive("EVENT_PARAM_UE_CONTEXT");
    IField ueContextIdFieldMeas = eventLayer.getFieldRecursive("uecontext-id");
    if (null != ueContextIdField) {
      byte[] ueRefValueBytes = ueContextIdField.getBytes();
      return Convert.toULong(ueRefValueBytes);
    } else if (null != ueContextIdFieldMeas) {
      byte[] ueRefValueBytes = ueContextIdFieldMeas.getBytes();
      return Convert.toULong(ueRefValueBytes);
    } else {
      return Long.MIN_VALUE;
    }
  }

  /**
   * Same lookup order as the UE context: event parameter first, then the measurement-style
   * "rncmodule-id" field.
   */
  private static long getWDMAEventRncModId(ILayer eventLayer) {
    IField rncModIdField = eventLayer.getFieldRecursive("EVENT_PARAM_RNC_MODULE_ID");
    IField rncModIdFieldMeas = eventLayer.getFieldRecursive("rncmodule-id");
    if (null != rncModIdField) {
      byte[] rncModIdValueBytes = rncModIdField.getBytes();
      return Convert.toULong(rncModIdValueBytes);
    } else if (null != rncModIdFieldMeas) {
      byte[] rncModIdValueBytes = rncModIdFieldMeas.getBytes();
      return Convert.toULong(rncModIdValueBytes);
    } else {
      return Long.MIN_VALUE;
    }
  }
}
