/*
 * Collects UE references, IMSI-linked UE references and eNB ids from a log file into sorted sets,
 * which drop duplicates and keep natural order. The getters turn these sets into arrays,
 * comma-separated text or HTML option lists. getLogfileSummaryPrintout joins the counters, the log
 * type and both comma lists into a plain-text block.
 */
package com.ericsson.ltng.core.util;

import java.util.SortedSet;
import java.util.TreeSet;

public class FlowLogfileSummary {

  private long noOfRecords = 0;
  private long logSize = 0;
  /**
   * These TreeSets use natural ordering, so adding a null entry throws NullPointerException.
   */
  private SortedSet<Long> ueReferences;
  private SortedSet<String> enbIds;
  private FlowLogType logType = FlowLogType.FILE_OTHER;
  
  private SortedSet<Long> imsiUeReferences;
  private static final String OPTION_VALUE = "<option value=\"";
  private static final String OPTION = "</option>";
  

  public FlowLogfileSummary() {
    ueReferences = new TreeSet<Long>();
    enbIds = new TreeSet<String>();
    imsiUeReferences = new TreeSet<Long>();
  }

  public void addUeRef(Long ueRef) {
    ueReferences.add(ueRef);
  }

  public void addEnbId(String enbId) {
    enbIds.add(enbId);
  }
  
  public void addImsiRef(Long ueRef) {
	    imsiUeReferences.add(ueRef);
  }

  public Long[] getUeReferences() {
    return ueReferences.toArray(new Long[ueReferences.size()]);
  }
  
  public Long[] getImsiUeRefs() {
	    return imsiUeReferences.toArray(new Long[imsiUeReferences.size()]);
  }

  public String getUeReferencesHtmlSummary() {
    StringBuilder ueReferencesHtmlSummary = new StringBuilder();

    for (Long tempUeRef : ueReferences) {
      ueReferencesHtmlSummary.append(tempUeRef).append(", ");
    }
    // Removes the trailing comma and space left by the loop, e.g. {3, 7} gives "3, 7"; an empty
    // set skips this and yields an empty string.
    if (ueReferencesHtmlSummary.length() > 1) {
      ueReferencesHtmlSummary = new StringBuilder(
          ueReferencesHtmlSummary.substring(0, ueReferencesHtmlSummary.length() - 2));
    }

    return ueReferencesHtmlSummary.toString();
  }
  
  /**
   * Builds one option per reference, taking the IMSI-linked set whenever it has any entries and
   * the plain UE set otherwise; the numbers need no escaping.
   */
  public String getUeReferencesHtmlSelect() {
	    StringBuilder ueReferencesHtmlSummary = new StringBuilder();

	    // Only add IMSI as source for UE ref if they are present
	    if (!imsiUeReferences.isEmpty()) {
		    for (Long tempUeRef : imsiUeReferences) {
		    	ueReferencesHtmlSummary.append(OPTION_VALUE).append(tempUeRef).append("\">").append(tempUeRef).append(OPTION);
		    }
	    } else {
		    for (Long tempUeRef : ueReferences) {
		    	ueReferencesHtmlSummary.append(OPTION_VALUE).append(tempUeRef).append("\">").append(tempUeRef).append(OPTION);
		    }
	    }

	    return ueReferencesHtmlSummary.toString();
  }

  public String getEnbIdsHtmlSummary() {
    StringBuilder enbIdsHtmlSummary = new StringBuilder();

    for (String tempEnbId : enbIds) {
      enbIdsHtmlSummary.append(tempEnbId).append(", ");
    }
    if (enbIdsHtmlSummary.length() > 1) {
      enbIdsHtmlSummary = new StringBuilder(enbIdsHtmlSummary.substring(0, enbIdsHtmlSummary.length() - 2));
    }

    return enbIdsHtmlSummary.toString();
  }
  
  public String getEnbIdsHtmlSelect() {
    StringBuilder enbIdsHtmlSummary = new StringBuilder();

    for (String tempEnbId : enbIds) {
      // eNB ids are free text, so each is escaped before it goes into both the value attribute and
      // the option text.
      String escapedEnbId = escapeHtml(tempEnbId);
      enbIdsHtmlSummary.append(OPTION_VALUE).append(escapedEnbId).append("\">").append(escapedEnbId).append(OPTION);
    }

    return enbIdsHtmlSummary.toString();
  }

  // Escapes characters that would break out of HTML text or attribute values
  private static String escapeHtml(String text) {
    if (text == null) {
      return null;
    }
    // The ampersand is replaced first so the entities added by the later replacements are not
    // escaped twice.
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  public String[] getEnbIds() {
    return enbIds.toArray(new String[enbIds.size()]);
  }

  /**
   * Both lists come from the summary methods, so they are comma-separated and unescaped.
   */
  public String getLogfileSummaryPrintout() {
    String retStr = "";
    retStr += "FILE DATA:\n";
    retStr += "noOfRecords: " + noOfRecords + "\n";
    retStr += "logSize:     " + logSize + "\n";
    retStr += "logType:     " + logType + "\n";
    retStr += "UeRefs:      " + getUeReferencesHtmlSummary() + "\n";
    retStr += "EnbIds:      " + getEnbIdsHtmlSummary() + "\n\n";

    return retStr;
  }

}
