/*
 * Classifies a layer name by exact, case-sensitive match against fixed constants: seven C5c names
 * and two E6 names. Both checks are static and the class has no usable constructor.
 */
package com.ericsson.ltng.lte.analyze.flow;

public class GoogleProtocolBufferHelper {

  public static final String C5_C_CELL = "C5cCell";
  public static final String C5_C_MGMT = "C5cMgmt";
  public static final String C5_C_UE = "C5cUe";
  public static final String C5_C_SA = "C5cSa";
  public static final String C5_C_PA = "C5cPa";
  public static final String C5_C_CUE = "C5cCue";
  public static final String C5_C_OAM = "C5cOam";
  public static final String E6_BEARER = "E6Bearer";
  public static final String E6_MGMT = "E6Mgmt";

  /**
   * A null name gives false, because equals is called on each constant and not on the argument.
   */
  public static boolean isC5c(String layerName) {
    return C5_C_CELL.equals(layerName)
            || C5_C_MGMT.equals(layerName)
            || C5_C_UE.equals(layerName)
            || C5_C_SA.equals(layerName)
            || C5_C_PA.equals(layerName)
            || C5_C_CUE.equals(layerName)
            || C5_C_OAM.equals(layerName);
  }

  public static boolean isE6(String layerName) {
    return E6_BEARER.equals(layerName)
            || E6_MGMT.equals(layerName);
  }

  private GoogleProtocolBufferHelper() {
    //Not called
  }
}
