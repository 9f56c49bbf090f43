/*
 * Converts trace field values between binary, hexadecimal and decimal text, reorders
 * nibble-swapped PLMN and IMSI digits, pads or trims strings to fixed widths, formats UTC times of
 * day, wraps text and turns a GCP flag bit string into labels. The instance methods keep no state,
 * so one object can be shared or created per call, as the trace record does when wrapping lines.
 * The IP and cell id builders reuse the binary-to-decimal conversion for each piece.
 */
package com.ericsson.ltng.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.BitSet;
import java.util.Date;
import java.util.TimeZone;

public class FlowDataConversion {

  /**
   * Parses as a signed 32-bit int, so a string with more than 31 significant bits or any
   * non-binary character throws NumberFormatException; the two methods below parse as long and
   * allow up to 63 bits.
   */
  public String binaryStringToDecimalString(String binaryString) {
    int decimalValue = Integer.parseInt(binaryString, 2);
    return Integer.toString(decimalValue);
  }

  public String hexStringToDecimalString(String hexString) {
    return Long.toString(Long.parseLong(hexString, 16));
  }

  public String binaryStringToHexString(String binaryString) {
    return Long.toHexString(Long.parseLong(binaryString, 2));
  }

  /**
   * Each octet is converted on its own, so leading zeros vanish, e.g. 00001010 gives 10.
   */
  @SuppressWarnings("checkstyle:AppendCount")
  public String binaryStringsToDecimalIP(String oct1, String oct2, String oct3, String oct4) {
    return binaryStringToDecimalString(oct1) + "." + binaryStringToDecimalString(oct2) + "."
        + binaryStringToDecimalString(oct3) + "." + binaryStringToDecimalString(oct4);
  }

  /**
   * The first three pieces form the eNB part and the last two the cell part, each read as its own
   * binary number next to the whole concatenation, e.g. pieces 1,0,1,1,0 give 10110=22, 101=5 and
   * 10=2, so the result is 22(5.2); the full concatenation must fit the 31-bit limit.
   */
  public String binaryStringstoDecimalCellId(String part1, String part2, String part3, String part4, String part5) {
    String completeId = part1 + part2 + part3 + part4 + part5;
    String eNBid = part1 + part2 + part3;
    String cellId = part4 + part5;
    completeId = binaryStringToDecimalString(completeId);
    eNBid = binaryStringToDecimalString(eNBid);
    cellId = binaryStringToDecimalString(cellId);
    return completeId + "(" + eNBid + "." + cellId + ")";
  }

  /**
   * Divides by one million, so 2500000 becomes 2.50Mbps; String.format uses the default locale,
   * which decides the decimal separator.
   */
  public String bitRateInMbps(String bitRate) {
    Float val = Float.parseFloat(bitRate) / 1000000;
    return String.format("%.02f", val) + "Mbps";
  }

  /**
   * Swaps each character pair among the first six and then deletes every F, e.g. 21F354 becomes
   * 123F45 and then 12345; input shorter than six characters throws
   * StringIndexOutOfBoundsException.
   */
  public String plmnInvert(String hexString) {
    StringBuilder plmnSorted = new StringBuilder();
    for (int i = 1; i < 6; i += 2) {
      plmnSorted.append(hexString.substring(i, i + 1)).append(hexString.substring(i - 1, i));
    }
    return plmnSorted.toString().replace("F", "");
  }

  /**
   * Swaps the eight character pairs of the first sixteen characters and keeps fifteen, e.g.
   * 2143658709214365 gives 123456789012345; input needs at least sixteen characters.
   */
  public String imsiInvert(String hexString) {
    StringBuilder imsiInverted = new StringBuilder();
    for (int i = 1; i < 16; i += 2) {
      imsiInverted.append(hexString.substring(i, i + 1)).append(hexString.substring(i - 1, i));
    }
    return imsiInverted.substring(0, 15);
  }

  /**
   * Left-aligns to exactly chars characters by appending chars tails and cutting from the start,
   * so ("abc", 5, '-') gives abc-- and ("abcdef", 3, '-') gives abc.
   */
  public String roundStringLeft(String strIn, int chars, char tail) {
    String strOut = strIn;

    for (int i = 0; i < chars; i++) {
      strOut = strOut + tail;
    }

    return strOut.substring(0, chars);

  }

  /**
   * Right-aligns by prepending chars tails and keeping the last chars, so ("abc", 5, '-') gives
   * --abc and a longer input loses its leading characters.
   */
  public String roundStringRight(String strIn, int chars, char tail) {
    String strOut = strIn;

    for (int i = 0; i < chars; i++) {
      strOut = tail + strOut;
    }

    return strOut.substring(strOut.length() - chars, strOut.length());

  }

  /**
   * Adds a tail on both sides until the length reaches chars, then keeps the last chars, so an odd
   * overshoot drops one leading tail: ("ab", 5, '*') grows to **ab** and returns *ab**; a longer
   * input is cut from the left.
   */
  public String roundStringMiddle(String strIn, int chars, char tail) {
    String strOut = strIn;

    while (strOut.length() < chars) {
      strOut = tail + strOut + tail;
    }

    if (strOut.length() > chars) {
      strOut = strOut.substring(strOut.length() - chars, strOut.length());
    }

    return strOut;
  }

  /**
   * Renders epoch milliseconds as a UTC time of day and drops the date, e.g. 3723004 gives
   * 01:02:03.004.
   */
  public String convertTimestamp(long timestamp) {
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    return sdf.format(timestamp);
  }

  /**
   * Formatting and parsing back discards the date, so the result is milliseconds since UTC
   * midnight, e.g. 86400000 + 3723004 returns 3723004.
   */
  public long convertBaseTimestamp(long timestamp) {
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    String timeRep = sdf.format(timestamp);
    Date tempTimestamp = null;
    try {
      tempTimestamp = sdf.parse(timeRep);
    } catch (ParseException e) {
      System.err.println("Error: Unable to parse timestamps");
    }
    return tempTimestamp.getTime();
  }

  /**
   * Inserts a newline after every run of length characters, so ("abcdefg", 3) puts abc, def and g
   * on separate lines; an exact multiple ends with a newline, and because the dot does not match a
   * newline, existing line breaks restart the count.
   */
  public String wrapString(String strIn, int length) {
    return strIn.replaceAll("(.{" + length + "})", "$1\n");
  }

  /**
   * Character i sets bit i only when it is '1'; bits 0 to 23 each append one label with a trailing
   * comma, so "101" gives GCPInfo:DACC,DB-HS-3MC, and an input without ones gives just GCPInfo:.
   * Missing positions count as unset and characters past the 24th are ignored.
   */
  @SuppressWarnings("checkstyle:MagicNumber")
  public static String convertGcpInfo(String strIn) {
    String gcpSummary = "GCPInfo:";
    String input = strIn;
    BitSet bs = new BitSet(input.length());

    // Read in the flags, bit by bit
    int index = 0;
    for (char c : input.toCharArray()) {
      if (c == '1') {
        bs.set(index);
      }
      index++;
    }

    // Query the flags
    if (bs.get(0)) {
      gcpSummary += "DACC,";
    }
    if (bs.get(1)) {
      gcpSummary += "HS-3MC,";
    }
    if (bs.get(2)) {
      gcpSummary += "DB-HS-3MC,";
    }
    if (bs.get(3)) {
      gcpSummary += "EUL-MC,";
    }
    if (bs.get(4)) {
      gcpSummary += "MAC_reord,";
    }
    if (bs.get(5)) {
      gcpSummary += "DynRlcParam,";
    }
    if (bs.get(6)) {
      gcpSummary += "IU_UP_v2,";
    }
    if (bs.get(7)) {
      gcpSummary += "EUL-FACH,";
    }
    if (bs.get(8)) {
      gcpSummary += "ImpL2Supp,";
    }
    if (bs.get(9)) {
      gcpSummary += "EnhUeDRX,";
    }
    if (bs.get(10)) {
      gcpSummary += "DB_HSDPA_MC,";
    }
    if (bs.get(11)) {
      gcpSummary += "CPC,";
    }
    if (bs.get(12)) {
      gcpSummary += "HS-FACH,";
    }
    if (bs.get(13)) {
      gcpSummary += "Multi_Carrier,";
    }
    if (bs.get(14)) {
      gcpSummary += "SRB_EUL,";
    }
    if (bs.get(15)) {
      gcpSummary += "SRB_HS,";
    }
    if (bs.get(16)) {
      gcpSummary += "MIMO,";
    }
    if (bs.get(17)) {
      gcpSummary += "undef,";
    }
    if (bs.get(18)) {
      gcpSummary += "undef,";
    }
    if (bs.get(19)) {
      gcpSummary += "64QAM,";
    }
    if (bs.get(20)) {
      gcpSummary += "FlexPduFormat,";
    }
    if (bs.get(21)) {
      gcpSummary += "EUL_2ms_TTI,";
    }
    if (bs.get(22)) {
      gcpSummary += "CPM_UL,";
    }
    if (bs.get(23)) {
      gcpSummary += "CPM_DL,";
    }

    return gcpSummary;
  }


}
