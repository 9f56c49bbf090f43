/*
 * Maps short decoder profile names to their JSON template file names and lets any other name pass
 * through unchanged. It also keeps a static, process-wide flag that getInternalNameToGenerate sets
 * to true. Nothing here sets it back to false except an explicit setDecoderType call.
 */
package com.ericsson.ltng.core.profile;

import java.util.ArrayList;
import java.util.List;

/**
 * Provide the list of all profile name to select the template
 */
public enum DecoderProfileType {
    DECODER_TEMPLATE("template", "decoder_template_profile.json"),
    DECODER_DEFAULT("default", "decoder_default_profile.json");

    private final String externalName;
    private final String internalName;
    /**
     * Shared by all callers as static state rather than per constant, and read through
     * isDecoderType.
     */
    private static boolean isDecoderType = false;

    public static String getInternalNameToUse(final String name) {
        for (final DecoderProfileType decoderProfile : DecoderProfileType.values()) {
            if (decoderProfile.getExternalName().equals(name)) {
                return decoderProfile.getInternalName();
            }
        }
        // An unknown name, or null, is returned as given because no constant matches it.
        return name;
    }

    /**
     * Translates only the first name and copies the second unchanged. Names beyond the second are
     * dropped, and an empty list throws from get(0). For example, ["default", "x.json"] gives
     * ["decoder_default_profile.json", "x.json"].
     */
    public static List<String> getInternalNameToGenerate(final List<String> internalNamesToCheck) {
        setDecoderType(true);
        final List<String> profileNames = new ArrayList<>();
        final String name = internalNamesToCheck.get(0);
        for (final DecoderProfileType decoderProfile : values()) {
            if (decoderProfile.getExternalName().equals(name)) {
                return setProfileName(profileNames, decoderProfile.getInternalName(),
                                        internalNamesToCheck);
            }
        }
        return setProfileName(profileNames, name, internalNamesToCheck);
    }

    private static List<String> setProfileName(final List<String> profileNames,
                                                final String decoderProfile,
                                                final List<String> profileNamesToCheck) {
        profileNames.add(decoderProfile);

        // A one-element input yields a one-element result.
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

    DecoderProfileType(final String externalName, final String internalName) {
        this.externalName = externalName;
        this.internalName = internalName;
    }

    public static void setDecoderType(boolean isDecoderType) {
        DecoderProfileType.isDecoderType = isDecoderType;
    }

    public static boolean isDecoderType() {
        return isDecoderType;
    }
}
