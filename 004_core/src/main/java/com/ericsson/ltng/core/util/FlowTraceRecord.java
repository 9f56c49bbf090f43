/*
 * Holds one parsed trace record: metadata, a list of decoded elements, the raw text lines with an
 * optional header, internal data, a parent record and source details. Elements are added directly
 * or filtered through a hide list. The output methods render the elements as text or CSV, or the
 * raw lines as plain, wrapped or HTML-escaped text, with wrapping done by
 * FlowDataConversion.wrapString.
 */
package com.ericsson.ltng.core.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FlowTraceRecord {

  private FlowTraceRecordMeta metaData;
  private List<FlowTraceRecordElement> elementData;
  private String traceRecordHeader;
  private List<String> traceRecordData;
  private String traceRecordInternalData;
  private FlowTraceRecord parent;
  private String fileName;
  private String source;
  private boolean external;
  private boolean hide;

  public FlowTraceRecord() {
    this.metaData = new FlowTraceRecordMeta();
    this.elementData = new ArrayList<>();
    this.traceRecordHeader = "";
    this.traceRecordData = new ArrayList<>();
    this.traceRecordInternalData = "";
    this.external = true;
    this.hide = false;
  }

  /**
   * Copies the element and line lists into new lists that share the same element objects and
   * copies metadata through its copy constructor; parent, fileName and source stay null and hide
   * stays false.
   */
  public FlowTraceRecord(FlowTraceRecord ftr) {
    this.metaData = new FlowTraceRecordMeta(ftr.metaData);
    this.elementData = new ArrayList<>(ftr.elementData);
    this.traceRecordHeader = ftr.traceRecordHeader;
    this.traceRecordData = new ArrayList<>(ftr.traceRecordData);
    this.traceRecordInternalData = ftr.traceRecordInternalData;
    this.external = ftr.isExternal();
  }
  
  public void clearElements() {
	  elementData.clear();
  }

  public void setMeta(FlowTraceRecordMeta ftrm) {
    this.metaData = ftrm;
  }

  public void addElement(FlowTraceRecordElement ftre) {
    this.elementData.add(ftre);
  }
  
  public void addElements(List<FlowTraceRecordElement> elements) {
	    for (FlowTraceRecordElement element : elements) {
	    	addElement(element);
	    }
  }
  
  /**
   * An element whose name equals any hideList entry is dropped; a null hideList throws
   * NullPointerException from Arrays.asList.
   */
  public void addElement(FlowTraceRecordElement ftre, String[] hideList) {
	  List<String> hideElements = Arrays.asList(hideList);
	  if (!hideElements.contains(ftre.getElementName())) {
		  this.elementData.add(ftre);
	  }
  }
  
  public void addElements(List<FlowTraceRecordElement> elements, String[] hideList) {
	    for (FlowTraceRecordElement element : elements) {
	    	addElement(element, hideList);
	    }
  }

  public void addTraceRecordDataLine(String dataLine) {
    this.traceRecordData.add(dataLine);
  }

  public FlowTraceRecordMeta getMeta() {
    return this.metaData;
  }

  /**
   * Returns the live list, so changes made by callers alter this record.
   */
  public List<FlowTraceRecordElement> getElementData() {
    return this.elementData;
  }

  public String[] getTraceRecordData() {
    return traceRecordData.toArray(new String[traceRecordData.size()]);
  }

  /**
   * Keeps the given list itself, so later changes by the caller show up in this record's output.
   */
  public void setTraceRecordData(List<String> traceRecordData) {
    this.traceRecordData = traceRecordData;
  }

  // Method to get all parsed elements
  public String getParsedElements() {

    boolean isFirst = true;
    StringBuilder sb = new StringBuilder();

    // Two spaces go between elements and none before the first; each element writes its own text.
    for (FlowTraceRecordElement tempElement : elementData) {
      if (isFirst) {
        isFirst = false;
      } else {
        sb.append("  ");
      }
      tempElement.format(sb);
    }

    return sb.toString();
  }
  
  // Method to get all parsed elements in CSV format
  public String getParsedElementsCsv() {

  boolean isFirst = true;
  StringBuilder sb = new StringBuilder();

  // Only the first element gets isFirst true, leaving each element to decide on its own separator.
  for (FlowTraceRecordElement tempElement : elementData) {
    tempElement.formatCsv(sb, "", isFirst);
    if (isFirst) { isFirst = false; }
  }

  return sb.toString();
}

  // Method to get all record data lines
  public String getRecordDataLines() {
    StringBuilder sb = new StringBuilder();

    for (String tempRecordData : traceRecordData) {
      sb.append(tempRecordData).append("\n");
    }

    return sb.toString();
  }

  public String getRecordDataLinesWrap(int len, Boolean fcaIn) {
    StringBuilder sb = new StringBuilder();
    FlowDataConversion fdc = new FlowDataConversion();
    // The negation unboxes fcaIn, so a null value throws NullPointerException; the header is
    // written only when fcaIn is false and the header is non-empty. Wrapping at its own length
    // adds one newline, so header HDR is followed by a blank line.
    if (Boolean.TRUE.equals(!fcaIn) && !(traceRecordHeader.isEmpty())) {
      sb.append(fdc.wrapString(traceRecordHeader, traceRecordHeader.length())).append("\n");
    }
    for (String tempRecordData : traceRecordData) {
      // Wrap txt data with set len
      sb.append(fdc.wrapString(tempRecordData, len)).append("\n");
    }
    String strOut = sb.toString();
    // Escaping happens after wrapping, so "&lt;" does not count toward len.
    return strOut.replace("<", "&lt;");
  }

  /**
   * Renders every line but the first as HTML, escaping the less-than sign and ending each with a
   * br tag and a newline; a record with one line or none gives an empty string.
   */
  public String getRecordDataLinesBr() {
    StringBuilder sb = new StringBuilder();

    boolean isfirst = true;
    for (String tempRecordData : traceRecordData) {
      // Skip the first line
      if (isfirst) {
        isfirst = false;
      } else {
        sb.append(tempRecordData.replace("<", "&lt;") + "<br>\n");
      }

    }

    return sb.toString();
  }

  /**
   * Concatenates the metadata summary, the element summary and the raw lines for debugging.
   */
  public String getTraceRecordDebugPrintout() {
    String retStr = "";

    retStr += metaData.getMetaSummary();
    retStr += "SUMMARY: " + getParsedElements();
    retStr += "\nLINE BY LINE:\n" + getRecordDataLines();

    return retStr;
  }

  public String getTraceRecordInternalData() {
    return traceRecordInternalData;
  }

  public void setTraceRecordInternalData(String traceRecordInternalData) {
    this.traceRecordInternalData = traceRecordInternalData;
  }

  public void setRecordHeader(String header) {
    this.traceRecordHeader = header;
  }

  public FlowTraceRecord getParent() {
    return parent;
  }

  public void setParent(FlowTraceRecord parent) {
    this.parent = parent;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public String getSource() {
    return source;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public boolean isExternal() {
    return external;
  }

  public void setExternal(boolean external) {
    this.external = external;
  }

  public void setHide(boolean hide) {
	this.hide = hide;
  }
  
  public boolean isHide() {
    return hide;
  }
  
}
