/*
 * One decoded element: its name, a sensitivity flag, and text, value and CSV rendering into a
 * builder.
 */
package com.ericsson.ltng.core.util;

public interface FlowTraceRecordElement {

  public String getElementName();

  public void setElementName(String name);

  public void format(StringBuilder sb);

  public void formatValues(StringBuilder sb);

  public void formatCsv(StringBuilder sb, String prefix, boolean isFirst);

  public boolean isSensitive();

}
