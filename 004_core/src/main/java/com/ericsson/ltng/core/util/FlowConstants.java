/*
 * Gathers the flow tool's program-wide constants as static fields, so no instance is needed. It
 * holds a block of release notes, the tool name and website, and limits for string wrapping,
 * terminal header repeats, HTML table splits and the usage reporting period. It also holds ANSI
 * escape sequences for terminal colour: one reverse-video code, one reset, and dark and light
 * foreground colours. FlowConsoleWriterHelper uses the reset code after each coloured span.
 */
package com.ericsson.ltng.core.util;

public class FlowConstants {

  /**
   * One string built by concatenation, with the newest entries first. Each entry starts with a
   * version padded to eight characters, and continuation lines are indented eight spaces. Lines of
   * dashes separate the groups of minor releases.
   */
  public static final String changeHistory = "" +

      "Change History:\n" +

      "3.8.4   Fixed Eclipse IDE compliance set to Java 1.8 instead of Java 1.7\n" +
      "3.8.3   Fixed Null pointer exception due to 3.7.9 EventId mapping\n" +
      "3.8.2   Added G2 log handling - thanks Pat Rivera\n" +
      "        Added HS-FACH state indicated in 3GRRC flow\n" +
      "        Added GCP bit info decoding for WCDMA UE_GENERAL trace\n" +
      "3.8.1   Added LTE TMSI filtering (-tmsi option) - thanks Sam\n" +
      "3.8.0   Added WCDMA IMSI filtering support in HTML output - Via Jordan K.\n" +
      "--------------------------------------------------------------------------------\n" +
      "3.7.9   Fixed The ueRef arguement now filters on partial ueRef ids\n" +
      "        Added Event info to measId in MeasurementReport messages (LTE) - thanks Casey\n" +
      "        Added SQL LTE event output in sqlite3 format (-sqlite3)\n" +
      "3.7.8   Fixed HTML tag problem when binary data contains special HTML tag characters - thanks Robin Lee\n" +
      "        Fixed Filtering of decoded CRT event files (was an incomplete implementation)\n" +
      "3.7.7   Added Flowfox now lives in Airlink. Changed URL to match this.\n" +
      "        Fixed FlowfoxProtocolStatus missing RANAP hash element - thanks Taylor Brooks\n" +
      "3.7.6   Fixed X2AP cause code missing and added ueX2Id value to flow - thanks Morgan\n" +
      "        Added New option to Filter on protocol and message/attribute using .lffrc file (-ff) - thanks Drew P.\n" +
      "3.7.5   Added Optimisation improvements for Flowfox (Terminal)\n" +
      "        Added LTNG changes to eUTRANcellIdentifier output in X2 messages - thanks Morgan\n" +
      "        Added UE Category information in r10 extensions (Carrier Agg) - thanks Jamie Stone\n" +
      "3.7.4   Fixed NAS4G printouts from UE when S1NASNonDeliveryIndication ongoing - thanks Quinn Walsh\n" +
      "3.7.3   Added G2 missing timestamps to support LTNG decoding of ASN logs\n" +
      "        Fixed 3G PCAP debug output\n" +
      "3.7.2   Fixed MTD sinr reporting aligned with LTNG output\n" +
      "3.7.1   Fixed Start of optimisation improvements for Flowfox (csv writer)\n" +
      "        Added 3G PCAP protocol support - thanks Taylor Brooks\n" +
      "        Added HTML colour output alignment to Ericsson design guidelines\n" +
      "3.7.0   Added support for M3AP messages, displayed as S1AP\n" +
      "--------------------------------------------------------------------------------\n" +
      "3.6.8   Fixed mobileIdentity in 4GNAS to dispaly in Hex as not decimal and could be confusing\n" +
      "3.6.7   Fixed timestamp information for 3G decoder\n" +
      "3.6.6   Fixed parsing of 3G events and message names\n" +
      "3.6.5   Fixed error with parsing MBMS message names\n" +
      "3.6.4   Fixed error in 4GRRC that failed message name parsing\n" +
      "3.6.3   Fixed messageName handling in LTE protocols as X2AP using isMessageSet\n" +
      "3.6.2   Added cellReselectionPriority to RRC4G protocol\n" +
      "3.6.1   Fixed S1AP messageName handling for S1Setup/Failure messages\n" +
      "3.6.0   Added More S1AP array message handling\n" +
      "--------------------------------------------------------------------------------\n" +
      "3.5.9   Fixed issue with timestamps for 6 digit millisecond values\n" +
      "3.5.8   Added dl-CarrierFreq to sib5 4GRRC and SubscriberProfileIDforRFP to 4GS1AP and 4GX2AP\n" +
      "3.5.7   Fixed issue with UE_ message names in event files\n" +
      "3.5.6   Added a suffix to array parameters for SQL\n" +
      "3.5.5   Added parameters to SQL insert statements\n" +
      "3.5.4   Fixed base date issue for LTE Event files\n" +
      "3.5.3   Fixed various parsing issues\n" +
      "3.5.2   Fixed formatting issues with MySQL and MSSQL\n" +
      "3.5.1   CSV and SQL format now possible through STDOUT\n" +
      "3.5.0   Added Support for SQL Syntax output with Events (-sql option)\n" +
      "--------------------------------------------------------------------------------\n" +
      "3.4.2   Added Carrier Aggregation cell information for PDU\n" +
      "3.4.1   Added integration with Logtool\n" +
      "--------------------------------------------------------------------------------\n" +
      "3.3.3   Fixed issue with parsing EVENT_PARAM_GLOBAL_CELL_ID\n" +
      "3.3.2   Fixed protocol detection for L14A\n" +
      "3.3.1   Fixed TMSI lookup in S1 Paging messages\n" +
      "--------------------------------------------------------------------------------\n" +
      "3.3.0   R1H stable release (use -changes to see all changes)\n" +
      "3.2.15  Removed printing of internal RRC & X2 messages EAB-UEContextFetchResponse & HandoverPreparationInformation\n" +
      "3.2.14  Fixed an issue with recognising UETR/CTR files with the latest LTNG\n" +
      "3.2.13  Changed diagnostic functions\n" +
      "3.2.12  Fixed message names in NAS, added parameters in 4G (S1, NAS) and 3G (RRC, RANAP, NAS, NBAP)\n" +
      "3.2.11  Added diagnostics\n" +
      "3.2.10  Changed the vendor.example icon to the Ericsson logo in HTML\n" +
      "3.2.9   Fixed display of line references with skipped NAS messages\n" +
      "3.2.8   Fixed META support for LTE Exceptions\n" +
      "3.2.7   Fixed bug with ueRef Filter for LTE Exceptions\n" +
      "3.2.6   Fixed bug with displaying QCI value in S1\n" +
      "3.2.5   Fixed bug with CSV file output format\n" +
      "3.2.4   Fixed output file extension selection with HTML and CSV formats\n" +
      "3.2.3   Fixed parsing for LTE Exceptions\n" +
      "3.2.2   Added parsing for INFO and ERROR traces\n" +
      "3.2.1   Changed handling of UE_GENERAL message names in HTML, fixed filtering on special event tags in HTML\n" +
      "--------------------------------------------------------------------------------\n" +
      "3.2.0   R1G stable release (use -changes to see all changes)\n" +
      "3.1.14  Fixed include pattern for PM Events\n" +
      "3.1.13  Added CSV3, option doesnt print parameter names\n" +
      "3.1.12  Fixed an issue with NAS 4G address handling\n" +
      "3.1.11  Fixed handling hyphen in input args and general fix for get option\n" +
      "3.1.10  Fixed parsing of enb and cell IDs in X2 messages\n" +
      "3.1.9   Changed parsing of EVENT_PARAM_GLOBAL_CELL_ID to get eNB and cellID\n" +
      "3.1.8   Fixed issue with selPlmnId in RRC\n" +
      "3.1.7   Added -line option, which provides a line number reference to the logfile\n" +
      "3.1.6   Fixed bug on parsing long cell IDs\n" +
      "3.1.5   Fixed bug on getting S1 cause parameter\n" +
      "3.1.4   Changed to modern fonts in HTML HelveticaNeue-Light and SegoeUILight\n" +
      "3.1.3   Changed file paths for Cygwin usage\n" +
      "3.1.2   Fixed handling of CONTINUATION traces\n" +
      "3.1.1   Fixed a bug with -w flag - white/no colour\n" +
      "3.1.0   Fixed RRC and NAS message name issue\n";

  public static final String toolName = "Flowfox";
  public static final String toolWebsite = "http://airlink.example/";

  /* Max number of PLMN identities per MME, see 3GPP TS 36.413 */
  public static final int MAX_NO_OFF_PLMN_PER_MME_36_413 = 32;

/* Splits long strings */
  public static final int STRING_WRAP_LENGTH = 130;

/* Re-prints the header every 99 lines when outputing as text */
  public static final int TERMINAL_HEADER_REPEAT_LIMIT = 99;

/* Row limit for splitting HTML tables */
  public static final int HTML_SPLIT_LIMIT = 499;

  /* Usage reporting period */
  public static final int USAGE_REPORTING_PERIOD = 10;

/* ANSI Terminal codes to output colored text */
  public static final String ansiHl = "\u001B[7m";
  /**
   * ESC [0m clears every colour and attribute. FlowConsoleWriterHelper inserts it after each
   * coloured span so that colour does not spill into later cells or lines.
   */
  public static final String ansiReset = "\u001B[0m";
  /**
   * SGR codes 30 to 37 set the standard foreground colours in this order: black, red, green,
   * yellow, blue, magenta, cyan and white.
   */
  public static final String ansiDarkBlack = "\u001B[30m";
  public static final String ansiDarkRed = "\u001B[31m";
  public static final String ansiDarkGreen = "\u001B[32m";
  public static final String ansiDarkYellow = "\u001B[33m";
  public static final String ansiDarkBlue = "\u001B[34m";
  public static final String ansiDarkMagenta = "\u001B[35m";
  public static final String ansiDarkCyan = "\u001B[36m";
  public static final String ansiDarkWhite = "\u001B[37m";

  /**
   * SGR codes 90 to 97 are the bright foreground versions of the same eight colours, in the same
   * order as the dark set.
   */
  public static final String ansiLightBlack = "\u001B[90m";
  public static final String ansiLightRed = "\u001B[91m";
  public static final String ansiLightGreen = "\u001B[92m";
  public static final String ansiLightYellow = "\u001B[93m";
  public static final String ansiLightBlue = "\u001B[94m";
  public static final String ansiLightMagenta = "\u001B[95m";
  public static final String ansiLightCyan = "\u001B[96m";
  public static final String ansiLightWhite = "\u001B[97m";
}
