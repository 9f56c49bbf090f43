/*
 * Renders either the column header or one flow trace record as a fixed-width text line, appended
 * to a caller's StringBuilder and laid out by a FlowHeader. Each print method adds one cell and
 * pads it with appendRight to its column's width in spaces; most add nothing when the header's
 * flag for that column is off. printFlowTraceRecord draws an arrow across the node columns, and
 * printMessage indents nested records by their depth. When white is false, protocol colour codes
 * and reset codes are inserted around coloured spans. The message field is overwritten by
 * printRacUeRefId and printRecordData.
 */
package com.ericsson.ltng.core.util;

import com.ericsson.ltng.core.write.FlowHeader;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class FlowConsoleWriterHelper {

  private final static char SPACE = ' ';
  private final static String NEW_LINE = "\n";

  private final static char ARROW_LEFT = '<';
  private final static char ARROW_RIGHT = '>';
  private final static char ARROW_BODY = '=';
  private final static char NODE_LINE = '|';

  private final FlowHeader flowHeader;
  /**
   * When true, no ANSI colour or reset code is ever inserted.
   */
  private final boolean white;

  /**
   * Holds the text of the most recently handled record; it is rewritten by printRecordData on
   * every call and by printRacUeRefId for trace-error records.
   */
  private String message;

  public FlowConsoleWriterHelper(final FlowHeader flowHeader, final boolean white) {
    this.flowHeader = flowHeader;
    this.white = white;
  }

  /* Pads the builder up to the column width with the given character */
  private void appendRight(final StringBuilder stringBuilder, final FlowColumn flowColumn, final char character) {
    // The condition amounts to length != width. Example: an 8-space column holding "12345" gets
    // three fill characters. When the text is already longer, spacesToAdd is negative and
    // IntStream.range yields nothing, so the text stays neither padded nor cut.
    if (stringBuilder.length() != flowColumn.getWidthSpaceSize()
        || stringBuilder.length() > flowColumn.getWidthSpaceSize()) {
      int spacesToAdd = flowColumn.getWidthSpaceSize() - stringBuilder.length();

      final String sRepeated = IntStream.range(0, spacesToAdd).mapToObj(i -> String.valueOf(character))
          .collect(Collectors.joining(""));
      stringBuilder.append(sRepeated);
    }
  }

  public void printUeTraceId(final StringBuilder stringBuilder, final FlowTraceRecord flowTraceRecord) {
    if (flowHeader.isUeTraceId()) {
      final StringBuilder ueTraceIdStringBuilder = new StringBuilder();
      final FlowColumn flowColumn = flowHeader.getFlowColumn("ue_trace_id");

      // Long.MIN_VALUE means there is no id and leaves a blank padded cell. Otherwise the id
      // prints as 0x plus 16 uppercase hex digits, so 255 gives 0x00000000000000FF.
      if (flowTraceRecord.getMeta().getUeTraceId() != Long.MIN_VALUE) {
        ueTraceIdStringBuilder.append("0x");
        ueTraceIdStringBuilder.append(String.format("%016X", flowTraceRecord.getMeta().getUeTraceId()));
      }

      appendRight(ueTraceIdStringBuilder, flowColumn, SPACE);
      stringBuilder.append(ueTraceIdStringBuilder);
    }
  }

  public void printRacUeRefId(final StringBuilder stringBuilder, final FlowTraceRecord flowTraceRecord) {
    // For trace-error records, a racUeRef number found in the first data string is stored into the
    // record's meta as ueRef, so this print call also changes the record. Newlines are flattened
    // first so the match can span the whole text.
    if(flowTraceRecord.getMeta().getProtocol() == FlowProtocol.PROT_TRACE_ERROR) {
         message = flowTraceRecord.getTraceRecordData()[0].replace("\n", " ");
        // The match ignores case and accepts one optional space, colon or equals sign and space
        // before the digits, so "RACUEREF = 42" sets ueRef to 42.
        if(message.matches("(?is).*racueref[\\s]?[:=]?[\\s]?\\d+.*")) {
            String ueRef = FlowfoxRegexParser.regexParser("(?i)racUeRef[\\s]?[:=]?[\\s]?(\\d+)", message);
            flowTraceRecord.getMeta().setUeRef(Long.parseLong(ueRef));
        }
    }
    if (flowHeader.isRacUeRef()) {
      final StringBuilder racUeRefStringBuilder = new StringBuilder();
      final FlowColumn flowColumn = flowHeader.getFlowColumn("RacUeRef");

      // A ueRef of zero or below leaves the cell blank but still padded.
      if (flowTraceRecord.getMeta().getUeRef() > 0) {
        racUeRefStringBuilder.append(flowTraceRecord.getMeta().getUeRef());
      }

      appendRight(racUeRefStringBuilder, flowColumn, SPACE);
      stringBuilder.append(racUeRefStringBuilder);
    }
  }

  public void printBbUeRefId(final StringBuilder stringBuilder, final FlowTraceRecord flowTraceRecord) {
    if (flowHeader.isBbUeRef()) {
      final StringBuilder bbUeRefStringBuilder = new StringBuilder();
      final FlowColumn flowColumn = flowHeader.getFlowColumn("BbUeRef");

      // A missing BbUeRef column adds nothing to the line, not even padding.
      if (Objects.nonNull(flowColumn)) {

        if (flowTraceRecord.getMeta().getBbUeRef() > 0) {
          bbUeRefStringBuilder.append(flowTraceRecord.getMeta().getBbUeRef());
        }

        appendRight(bbUeRefStringBuilder, flowColumn, SPACE);
        stringBuilder.append(bbUeRefStringBuilder);
      }
    }
  }

  /**
   * This cell has no header flag; it appears whenever the header defines a RncModId column.
   */
  public void printRncModId(final StringBuilder stringBuilder, final FlowTraceRecord flowTraceRecord) {
    final StringBuilder rncModIdStringBuilder = new StringBuilder();
    final FlowColumn flowColumn = flowHeader.getFlowColumn("RncModId");

    if (Objects.nonNull(flowColumn)) {

      // The condition means rncModId >= 0, so only negative ids leave a blank padded cell.
      if (flowTraceRecord.getMeta().getRncModId() > 0 || flowTraceRecord.getMeta().getRncModId() == 0) {
        rncModIdStringBuilder.append(flowTraceRecord.getMeta().getRncModId());
      }

      appendRight(rncModIdStringBuilder, flowColumn, SPACE);
      stringBuilder.append(rncModIdStringBuilder);
    }
  }

  public void printCellId(final StringBuilder stringBuilder, final FlowTraceRecord flowTraceRecord) {
    if (flowHeader.isCellId()) {
      final StringBuilder cellIdStringBuilder = new StringBuilder();
      final FlowColumn flowColumn = flowHeader.getFlowColumn("CellId");

      // The cell id is printed for every value, with no check for a missing id.
      cellIdStringBuilder.append(flowTraceRecord.getMeta().getCellId());

      appendRight(cellIdStringBuilder, flowColumn, SPACE);
      stringBuilder.append(cellIdStringBuilder);
    }
  }

  public void printMessage(final StringBuilder stringBuilder, final FlowTraceRecord flowTraceRecord) {

    // The colour code goes in at the current end, before the indent, so it colours the indent, the
    // protocol label and the message name; the reset comes after ": ".
    appendProtocolColor(stringBuilder, flowTraceRecord, stringBuilder.length());

    // Adds two spaces per ancestor, so a record with two parents is indented four spaces.
    for (int i = 0; i < getNumberOfParents(flowTraceRecord); i++) {
      stringBuilder.append(SPACE);
      stringBuilder.append(SPACE);
    }

    stringBuilder.append(FlowDictionary.protocolTermLabel(flowTraceRecord.getMeta().getProtocol()));

    stringBuilder.append(flowTraceRecord.getMeta().getMessageName());
    stringBuilder.append(": ");

    appendAnsiReset(stringBuilder, stringBuilder.length());
  }

  public void printRecordData(final StringBuilder stringBuilder, final FlowTraceRecord flowTraceRecord) {
      if(flowTraceRecord.getMeta().getProtocol() == FlowProtocol.PROT_TRACE_ERROR) {
           message = flowTraceRecord.getTraceRecordData()[0].replace("\n", " ");
      } else {
           message = flowTraceRecord.getTraceRecordData()[0];
      }
     // matches must cover the whole string and "." does not cross line breaks, so only single-line
     // text reaches these branches. A leading "[" plus a digit keeps the text from its first
     // letter onward. A leading "[x" is parsed against the placeholder timestamp pattern and keeps
     // the text from the first digit after it. Any other text adds nothing here.
     if (message.matches("^\\[\\d.*?([a-zA-Z]+.*)")) {
            stringBuilder.append(FlowfoxRegexParser.regexParser("^\\[\\d.*?([a-zA-Z]+.*)", message));
     } else if (message.matches("^\\[x.*?(\\d.*)")) {
            stringBuilder.append(FlowfoxRegexParser.regexParser("^\\[xxxx\\-xx\\-xx\\p{Space}xx\\:xx\\:xx\\.xxx.*?(\\d.*)", message));
     }

    // sGCP= and tGCP= values are each decoded by FlowDataConversion.convertGcpInfo and appended
    // behind an s or a t.
    if (message.matches("^.*?sGCP=(\\d+).*")) {
      stringBuilder.append(" s").append(FlowDataConversion.convertGcpInfo(FlowfoxRegexParser.regexParser("^.*?sGCP=(\\d+).*", message)));
    }

    if (message.matches("^.*?tGCP=(\\d+).*")) {
      stringBuilder.append(" t").append(FlowDataConversion.convertGcpInfo(FlowfoxRegexParser.regexParser("^.*?tGCP=(\\d+).*", message)));
    }

  }

  /**
   * Builds one cell per node column group, from left to right, and looks up the record's from node
   * and to node in each group by name; if a group holds both, the from node wins. The first
   * endpoint opens the arrow, and cells between the endpoints are filled with '='. Example: with
   * groups A, B and C, from A and to C, the cells are "|===", "====", and then the last '='
   * becomes '>' before "|   ".
   */
  public void printFlowTraceRecord(final StringBuilder stringBuilder, final FlowTraceRecord flowTraceRecord) {

    final List<List<FlowColumn>> flowNodeColumns = flowHeader.getFlowNodeColumns();

    boolean fromFound = false;
    boolean toFound = false;

    for (final List<FlowColumn> flowColumn : flowNodeColumns) {
      final StringBuilder nodeStringBuilder = new StringBuilder();
      final FlowColumn toColumn = getColumnFromList(flowColumn, flowTraceRecord.getMeta().getToNode());
      final FlowColumn fromColumn = getColumnFromList(flowColumn, flowTraceRecord.getMeta().getFromNode());

      if (Objects.nonNull(fromColumn)) {
        fromFound = true;
        nodeStringBuilder.append(NODE_LINE);

        if (toFound) {
          appendRight(nodeStringBuilder, fromColumn, SPACE);

          appendAnsiReset(nodeStringBuilder, 0);
        } else {
          appendRight(nodeStringBuilder, fromColumn, ARROW_BODY);
          // The colour code goes at index 1, after the '|', so the node line stays uncoloured; the
          // closing cell inserts the reset at index 0.
          appendProtocolColor(nodeStringBuilder, flowTraceRecord, 1);
        }

      } else if (Objects.nonNull(toColumn)) {
        toFound = true;

        // This relies on the previous cell ending in an arrow body character that has already been
        // appended to stringBuilder.
        if (fromFound) {
          /* Replace the last arrow body character with the arrow head */
          stringBuilder.deleteCharAt(stringBuilder.length() - 1);

          stringBuilder.append(ARROW_RIGHT);
          nodeStringBuilder.append(NODE_LINE);
          appendRight(nodeStringBuilder, toColumn, SPACE);

          appendAnsiReset(nodeStringBuilder, 0);
        } else {
          nodeStringBuilder.append(NODE_LINE);
          nodeStringBuilder.append(ARROW_LEFT);
          appendRight(nodeStringBuilder, toColumn, ARROW_BODY);
          appendProtocolColor(nodeStringBuilder, flowTraceRecord, 1);
        }
      } else if (fromFound != toFound) {
        // Between the two endpoints the cell has no node line, only arrow body, sized by the
        // group's first column.
        appendRight(nodeStringBuilder, flowColumn.get(0), ARROW_BODY);
      } else {
        nodeStringBuilder.append(NODE_LINE);
        appendRight(nodeStringBuilder, flowColumn.get(0), SPACE);
      }

      stringBuilder.append(nodeStringBuilder);
    }
  }

  public void printTimestamp(final StringBuilder stringBuilder, final String timeStamp) {
    if (flowHeader.isTimestamp()) {
      final FlowColumn timeColumn = flowHeader.getFlowColumn("Timestamp");
      // A timestamp longer than the column adds nothing at all, which shifts every later cell
      // left; printSource behaves the same way.
      int spaceOffset = timeColumn.getWidthSpaceSize() - timeStamp.length();

      if (spaceOffset >= 0) {
        final StringBuilder timeStringBuilder = new StringBuilder();
        timeStringBuilder.append(timeStamp);

        appendRight(timeStringBuilder, timeColumn, SPACE);

        stringBuilder.append(timeStringBuilder);
      }
    }
  }

  public void printSource(final StringBuilder stringBuilder, final String source) {
    if (flowHeader.isSource()) {
      final FlowColumn sourceColumn = flowHeader.getFlowColumn("Source");
      int spaceOffset = sourceColumn.getWidthSpaceSize() - source.length();

      if (spaceOffset >= 0) {
        final StringBuilder sourceStringBuilder = new StringBuilder();
        sourceStringBuilder.append(source);

        appendRight(sourceStringBuilder, sourceColumn, SPACE);

        stringBuilder.append(sourceStringBuilder);
      }
    }
  }

  public void printHeader(final StringBuilder stringBuilder) {
    int currentRow = 0;

    // currentRow starts at 0, so a first column on row 1 opens with an empty line. Columns must
    // arrive grouped by row, because every change in header position adds a newline.
    for (final FlowColumn flowColumn : flowHeader.getAllColumns()) {
      final StringBuilder currentColumnStringBuilder = new StringBuilder();

      if (flowColumn.getHeaderPosition() != currentRow) {
        stringBuilder.append(NEW_LINE);
        currentRow = flowColumn.getHeaderPosition();
      }

      currentColumnStringBuilder.append(flowColumn.getName());

      appendRight(currentColumnStringBuilder, flowColumn, SPACE);

      stringBuilder.append(currentColumnStringBuilder);
    }

    stringBuilder.append(NEW_LINE);
  }

  /**
   * Compares the node type's toString with each column name. A null type or no match returns null,
   * which printFlowTraceRecord reads as "not an endpoint".
   */
  private FlowColumn getColumnFromList(final List<FlowColumn> flowColumns, final FlowNodeType nodeType) {
    if (Objects.nonNull(nodeType)) {
      for (final FlowColumn flowColumn : flowColumns) {
        if (nodeType.toString().equals(flowColumn.getName())) {
          return flowColumn;
        }
      }
    }
    return null;
  }

  private void appendProtocolColor(final StringBuilder stringBuilder, final FlowTraceRecord flowTraceRecord, final int position) {
    if (!white) {
      // A NAS record takes the colour of its carrying protocol: NGAP colour under an NAS_NGAP
      // parent, RRC colour under an NAS_NR_RRC or NAS_RRC parent, and no colour otherwise. Every
      // other protocol uses its own colour.
      if (FlowProtocol.NAS_NAS.equals(flowTraceRecord.getMeta().getProtocol())) {

        if (FlowProtocol.NAS_NGAP.equals(flowTraceRecord.getParent().getMeta().getProtocol())) {
          stringBuilder.insert(position, FlowDictionary.protocolAnsiColour(FlowProtocol.NGAP));
        } else if (FlowProtocol.NAS_NR_RRC.equals(flowTraceRecord.getParent().getMeta().getProtocol())
            || FlowProtocol.NAS_RRC.equals(flowTraceRecord.getParent().getMeta().getProtocol())) {
          stringBuilder.insert(position, FlowDictionary.protocolAnsiColour(FlowProtocol.RRC));
        }
      } else {
        stringBuilder.insert(position, FlowDictionary.protocolAnsiColour(flowTraceRecord.getMeta().getProtocol()));
      }
    }
  }

  private void appendAnsiReset(final StringBuilder stringBuilder, final int position) {
    if (!white) {
      stringBuilder.insert(position, FlowConstants.ansiReset);
    }
  }

  /**
   * Follows getParent until it returns null, so a top-level record gives 0.
   */
  private int getNumberOfParents(final FlowTraceRecord flowTraceRecord) {
    FlowTraceRecord parentFlowTraceRecord = flowTraceRecord.getParent();
    int parentCount = 0;

    while (Objects.nonNull(parentFlowTraceRecord)) {
      parentCount++;
      parentFlowTraceRecord = parentFlowTraceRecord.getParent();
    }

    return parentCount;
  }

  public boolean showTraceRecord(final boolean hideContainers, final FlowTraceRecord flowTraceRecord) {

    // Top-level records are always shown; nested records are shown only when hideContainers is
    // false.
    if (this.getNumberOfParents(flowTraceRecord) == 0) {
      return true;
    }

    return !hideContainers;
  }

}
