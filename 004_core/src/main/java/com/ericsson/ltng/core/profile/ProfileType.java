package com.ericsson.ltng.core.profile;

/**
 * Default profile names are stored without the .json suffix.
 */
public enum ProfileType {
    FLOW("default_flow_profile"),
    DECODER("default_decoder_profile");

    private final String profileName;

    ProfileType(String profileName) {
        this.profileName = profileName;
    }

    public String getDefaultProfile() {
        return profileName;
    }
}
