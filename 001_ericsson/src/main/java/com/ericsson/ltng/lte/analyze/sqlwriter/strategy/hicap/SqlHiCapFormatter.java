/*
 * Builds SQL structures for HiCap data in three forms: signal rows, trace rows and error rows.
 * Signals are walked recursively. A Signal row holds the time columns, the signal name and the
 * flattened interface header. Every nested struct becomes a row named by joining its path with
 * underscores and pointing to its parent row's id. Traces become one row named by traceId, an
 * _unknownTrace row with the raw trace string, or an _error row. All rows share one relative-time
 * base held by the instance.
 */
package com.ericsson.ltng.lte.analyze.sqlwriter.strategy.hicap;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.ltng.core.write.sql.util.datastructure.Parameter;
import com.ericsson.ltng.core.write.sql.util.datastructure.Structure;
import com.ericsson.ltng.lte.analyze.MessageInfo;
import com.ericsson.ltng.lte.analyze.json.JsonFormatter;
import com.ericsson.ltng.lte.analyze.json.JsonHandler;
import com.ericsson.ltng.lte.analyze.json.JsonLayer;
import com.ericsson.ltng.lte.analyze.sqlwriter.util.IdGenerator;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

class SqlHiCapFormatter {

  /**
   * Table and column names written into the rows; the underscore-prefixed table names hold the
   * fallback and error rows.
   */
  private static final String SIGNAL_TABLE_NAME = "Signal";
  private static final String UNKNOWN_TRACE_TABLE_NAME = "_unknownTrace";
  private static final String ERROR_TABLE_NAME = "_error";
  private static final String TRACE_STRING_COLUMN_NAME = "traceString";
  private static final String SIGNAL_NAME_COLUMN_NAME = "signalName";
  private static final String PARENT_ID_COLUMN_NAME = "parentId";
  private static final String INDEX_COLUMN_NAME = "index";
  private static final String TIME_COLUMN_NAME = "time";
  private static final String RTIME_COLUMN_NAME = "rtime_micro";
  private static final String BFN_COLUMN_NAME = "bfn";
  private static final String ERROR_TYPE_COLUMN_NAME = "type";
  private static final String ERROR_MESSAGE_COLUMN_NAME = "message";
  private static final String ERROR_DATA_COLUMN_NAME = "data";
  private static final String PARSING_ERROR = "ParsingError";
  /**
   * 0 means no base yet; the first timestamped row of any kind sets it.
   */
  private long firstMessageTimeMicroseconds = 0;

  /**
   * IdGenerator.reset() runs on every construction, and SqlHiCap creates one formatter per
   * strategy instance.
   */
  public SqlHiCapFormatter() {
    IdGenerator.reset();
  }

  public List<Structure> handleSignal(IMessage message, ILayer hiCapLayer) {
    List<Structure> structs = new LinkedList<>();
    // Signal sublayers whose own decoding failed are dropped without an error row.
    hiCapLayer.getLayers("Signal").stream()
        .filter(signalLayer -> !signalLayer.hasDecodingFailed())
        .forEach(signalLayer -> parseSignal(structs, message, signalLayer));
    return structs;
  }

  public List<Structure> handleTrace(MessageInfo messageInfo) {
    List<Structure> structs = new LinkedList<>();
    List<Parameter> parameters = new LinkedList<>();
    JsonLayer jsonObject = JsonFormatter.getJsonObject(messageInfo.getMessage().getContext(),
        messageInfo.getMessage(), true);
    LinkedHashMap<String, Object> traceParams = getTraceParameters(jsonObject);
    long utcTimeMicroseconds = messageInfo.getUtcTimeMicroseconds();

    // Branch order: a non-empty traceParameters map wins, then a traceString field; otherwise an
    // _error row of type TraceError with empty data is written.
    if (!traceParams.isEmpty()) {
      parameters.addAll(addTimestamps(utcTimeMicroseconds));
      // bfn is taken from the JSON's top level, not from the bfn held in MessageInfo.
      parameters.add(new Parameter(BFN_COLUMN_NAME, jsonObject.getFields().get(BFN_COLUMN_NAME)));
      // traceParameters entries follow in the map's insertion order, after time, rtime_micro and
      // bfn.
      for (Map.Entry<String, Object> param : traceParams.entrySet()) {
        parameters.add(new Parameter(param.getKey(), param.getValue()));
      }
      // traceId names both the table and the id sequence, so rows with different traceId values go
      // to different tables.
      String structName = (String) traceParams.get("traceId");
      structs.add(
          new Structure(IdGenerator.getIdForStruct(structName), structName, parameters));
    } else if (Objects.nonNull(jsonObject.getFields()) && jsonObject.getFields()
        .containsKey(TRACE_STRING_COLUMN_NAME)) {
      parameters.addAll(addTimestamps(utcTimeMicroseconds));
      parameters.add(new Parameter(BFN_COLUMN_NAME, jsonObject.getFields().get(BFN_COLUMN_NAME)));
      parameters.add(new Parameter(TRACE_STRING_COLUMN_NAME,
          jsonObject.getFields().get(TRACE_STRING_COLUMN_NAME)));
      structs.add(
          new Structure(IdGenerator.getIdForStruct(UNKNOWN_TRACE_TABLE_NAME),
              UNKNOWN_TRACE_TABLE_NAME, parameters)
      );
    } else {
      addError(structs, utcTimeMicroseconds, "TraceError",
          "No tracestring available", "");
    }
    return structs;
  }

  public List<Structure> handleParsingErrors(IMessage message) {
    List<Structure> structs = new LinkedList<>();

    // One _error row is written per ParsingError layer. The time is read from the HiCap common
    // header on each pass, and data is the Payload layer's data field, or an empty string when
    // there is no Payload layer.
    for (ILayer parsingErrorLayer : message.getLayers(PARSING_ERROR)) {
      String infoMessage = (String) JsonHandler.format(parsingErrorLayer.getField("info"));
      long utcTimeMicroseconds = getUtcTimeMicro(message);
      if (Objects.isNull(message.getLayer("Payload"))) {
        addError(structs, utcTimeMicroseconds, PARSING_ERROR, infoMessage, "");
        continue;
      }
      addError(structs, utcTimeMicroseconds, PARSING_ERROR, infoMessage,
          JsonHandler.format(message.getLayer("Payload").getField("data")));
    }
    return structs;
  }

  private void addError(List<Structure> structs,
      long microseconds, String type, String message, Object data) {
    // addTimestamps returns an immutable list, so it is copied into a LinkedList before the error
    // columns are appended.
    List<Parameter> failedSignal = new LinkedList<>(
        addTimestamps(microseconds));
    failedSignal.add(new Parameter(ERROR_TYPE_COLUMN_NAME, type));
    failedSignal.add(new Parameter(ERROR_MESSAGE_COLUMN_NAME, message));
    failedSignal.add(new Parameter(ERROR_DATA_COLUMN_NAME, data));
    structs.add(new Structure(IdGenerator.getIdForStruct(ERROR_TABLE_NAME), ERROR_TABLE_NAME,
        failedSignal));
  }

  private void parseSignal(List<Structure> structs, IMessage message, ILayer signalLayer) {
    // The signal body is taken by position as the layer's second field, while the interfaceHeader
    // field is looked up by name.
    IField signal = signalLayer.getFields().get(1);
    int signalId = parseSignalHeader(structs, message, signalLayer.getField("interfaceHeader"),
        signal);
    // Index -1 marks the body as not being a list item, so parseStruct adds no index column; the
    // Signal row's id becomes its parentId.
    parseSignalField(structs, message, signal, SIGNAL_TABLE_NAME, -1, signalId);
  }

  private int parseSignalHeader(List<Structure> structs, IMessage message,
      IField interfaceHeader, IField signal) {
    List<Parameter> headerParameters = new LinkedList<>(addTimestamps(getUtcTimeMicro(message)));
    headerParameters.add(new Parameter(SIGNAL_NAME_COLUMN_NAME, signal.getName()));
    for (IField headerField : interfaceHeader.getChildren()) {
      // The bfn header field is split into one column per child, named
      // interfaceHeader_bfn_<child>; other header fields become interfaceHeader_<name> columns.
      if (BFN_COLUMN_NAME.equals(headerField.getName())) {
        for (IField bfnField : headerField.getChildren()) {
          headerParameters.add(
              new Parameter("interfaceHeader_" + BFN_COLUMN_NAME + "_" + bfnField.getName(),
                  JsonHandler.format(bfnField))
          );
        }
      } else {
        headerParameters.add(
            new Parameter("interfaceHeader_" + headerField.getName(), JsonHandler.format(headerField)));
      }
    }
    int id = IdGenerator.getIdForStruct(SIGNAL_TABLE_NAME);
    structs.add(new Structure(id, SIGNAL_TABLE_NAME, headerParameters));
    return id;
  }

  private void parseSignalField(List<Structure> structs, IMessage message, IField field,
      String parentStruct, int index, int parentId) {
    // List items are not a level of their own. Each item is parsed with the list's parent name and
    // parentId plus its position, so two items produce rows with index 0 and index 1.
    if (field.isList()) {
      int listIndex = 0;
      for (IField listItem : field.getChildren()) {
        parseSignalField(structs, message, listItem, parentStruct, listIndex, parentId);
        listIndex++;
      }
    } else {
      parseStruct(structs, message, field, parentStruct, index, parentId);
    }
  }

  private void parseStruct(List<Structure> structs, IMessage message, IField field,
      String parentStruct, int index, int parentId) {
    String currentLevel = parentStruct + "_" + field.getName();
    List<Parameter> parameters = new LinkedList<>();
    parameters.add(new Parameter(PARENT_ID_COLUMN_NAME, parentId, parentStruct));
    if (index >= 0) {
      parameters.add(new Parameter(INDEX_COLUMN_NAME, index));
    }

    // A parent with children becomes a row plus child rows, and a leaf becomes a row with its
    // single formatted value. A parent without children yields no row.
    if (field.isParent() && field.hasChildren()) {
      parseMultiValueField(structs, message, field, currentLevel, parameters);
    } else if (!field.isParent()) {
      parameters.add(new Parameter(field.getName(), JsonHandler.format(field)));
      structs.add(new Structure(IdGenerator.getIdForStruct(currentLevel), currentLevel, parameters));
    }
  }

  private void parseMultiValueField(List<Structure> structs, IMessage message, IField field,
      String currentLevel, List<Parameter> parameters) {
    List<IField> childStructs = new LinkedList<>();
    for (IField child : field.getChildren()) {
      // Parent and union children become rows of their own; all other children become columns of
      // this row.
      if (child.isParent() || child.isUnion()) {
        childStructs.add(child);
      } else {
        parameters.add(new Parameter(child.getName(), JsonHandler.format(child)));
      }
    }
    // This row is added before its children are parsed, so they can refer to its id. For example,
    // Signal_req with leaf a and struct c gives Signal_req (a), then Signal_req_c with parentId
    // set to Signal_req's id.
    int parentObjectId = IdGenerator.getIdForStruct(currentLevel);
    structs.add(new Structure(parentObjectId, currentLevel, parameters));
    for (IField child : childStructs) {
      parseSignalField(structs, message, child, currentLevel, -1, parentObjectId);
    }
  }

  private LinkedHashMap<String, Object> getTraceParameters(JsonLayer jsonObject) {
    Map<String, Object> fields = jsonObject.getFields();
    if (Objects.nonNull(fields) && fields.containsKey("traceParameters")) {
      Object traceParams = fields.get("traceParameters");
      // Only a LinkedHashMap is accepted, which keeps column order. Any other value, or a missing
      // key, is treated like an empty map, so handleTrace falls through to the traceString branch.
      if (traceParams instanceof LinkedHashMap) {
        return (LinkedHashMap<String, Object>) traceParams;
      }
    }
    return new LinkedHashMap<>();
  }

  private long getUtcTimeMicro(final IMessage message) {
    // Reads the layer that getLayer("HiCap") returns.
    IField commonHeader = message.getLayer("HiCap").getField("commonHeader");
    IField traces = commonHeader.getField("traces");
    IField headerField;
    // traceType 1 reads traceHeader under traces or under one of its children. Otherwise the bus
    // header is chosen by headerVersion.
    if (commonHeader.getField("traceType").getValue(int.class) == 1) {
      headerField = traces.getField("traceHeader");
      // The first parent child whose traceHeader is non-null wins; later children are ignored once
      // headerField is set.
      for (IField child : traces.getChildren()) {
        if (headerField == null && child.isParent()) {
          headerField = child.getField("traceHeader");
        }
      }
    } else if (commonHeader.getField("headerVersion").getValue(int.class) == 1) {
      headerField = traces.getField("ldmTraceHeader").getField("traceBusHeader");
    } else {
      headerField = traces.getField("traceBusHeader");
    }
    return headerField.getField("utcTimeMicroseconds").getValue(long.class);
  }

  private List<Parameter> addTimestamps(long utcTimeMicroseconds) {
    // Immutable pair of time columns; callers that append to it must copy it first.
    return List.of(
        new Parameter(TIME_COLUMN_NAME, JsonHandler.generateTimeMicroseconds(utcTimeMicroseconds)),
        new Parameter(RTIME_COLUMN_NAME, getRTime(utcTimeMicroseconds)));
  }

  /**
   * Example: a first call with 5,000,000 sets the base and returns 0, and a later 5,000,300
   * returns 300. A time of 0 leaves the base unset, so the next non-zero time becomes the base.
   */
  private long getRTime(long microSeconds) {
    if (firstMessageTimeMicroseconds == 0) {
      firstMessageTimeMicroseconds = microSeconds;
    }
    return microSeconds - firstMessageTimeMicroseconds;
  }

}
