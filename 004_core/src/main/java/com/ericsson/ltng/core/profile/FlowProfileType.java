/*
 * Maps short flow profile names such as enb or gnb to their JSON profile file names. Any other
 * name passes through unchanged, so callers can also give a file name directly.
 */
package com.ericsson.ltng.core.profile;

import java.util.ArrayList;
import java.util.List;

/**
 * Provide the list of all profile name to select the template
 */
public enum FlowProfileType {
  FLOW_ENB("enb", "flow_enb.json"),
  FLOW_GNB("gnb", "flow_gnb.json"),
  FLOW_EGNB_E1_F1("gnb-e1-f1", "flow_gnb_e1_f1.json"),
  FLOW_TEMPLATE("template", "flow_template_profile.json"),
  FLOW_DEFAULT("default", "flow_default_profile.json");

  private final String externalName;
  private final String internalName;

  public static String getInternalNameToUse(final String name) {
    for (final FlowProfileType flowProfile : FlowProfileType.values()) {
      if (flowProfile.getExternalName().equals(name)) {
        return flowProfile.getInternalName();
      }
    }
    // No match, including a null name, returns the input as given.
    return name;
  }

  /**
   * Translates only the first entry and copies the second as it is; later entries are dropped, and
   * an empty list throws from get(0). For example, ["gnb-e1-f1"] gives ["flow_gnb_e1_f1.json"],
   * and ["my.json", "b"] gives ["my.json", "b"].
   */
  public static List<String> getInternalNameToGenerate(final List<String> internalNamesToCheck) {
    final List<String> profileNames = new ArrayList<>();
    final String name = internalNamesToCheck.get(0);
    for (final FlowProfileType flowProfile : values()) {
      if (flowProfile.getExternalName().equals(name)) {
        return setProfileName(profileNames, flowProfile.getInternalName(),
            internalNamesToCheck);
      }
    }
    return setProfileName(profileNames, name, internalNamesToCheck);
  }

  private static List<String> setProfileName(final List<String> profileNames,
                                             final String flowProfile,
                                             final List<String> profileNamesToCheck) {
    // The translated name is always first in the result.
    profileNames.add(flowProfile);

    if (profileNamesToCheck.size() > 1) {
      profileNames.add(profileNamesToCheck.get(1));
    }
    return profileNames;
  }

  public String getExternalName() {
    return externalName;
  }

  public String getInternalName() {
    return internalName;
  }

  FlowProfileType(final String externalName, final String internalName) {
    this.externalName = externalName;
    this.internalName = internalName;
  }
}
