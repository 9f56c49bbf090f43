package com.ericsson.ltng.core.util;

/**
 * A collection of utility methods to obtain information about this program.
 *
 */
public class Version {

  private Version() {
  }

  /**
   * Returns for example "284.7.45 (R284H45)". Throws if VERSION does not fit the converter's
   * format.
   */
  public static String getLtngVersion() {
    String rState = SemanticToRstateConverter.convertSemanticVersionToRstate(MavenVersion.VERSION);
    return MavenVersion.VERSION + " (" + rState + ")";
  }

  public static String getMavenLtngVersion() {
    return MavenVersion.VERSION;
  }
}
