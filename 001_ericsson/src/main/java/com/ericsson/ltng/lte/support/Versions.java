/*
 * Accumulates the versions reported by translation loads and returns them as connect versions for
 * later loads. Versions are sorted into DUL20 baseband, LRAT/NR baseband and WRAT lists, plus
 * lists keyed by merged interface-model name.
 */
package com.ericsson.ltng.lte.support;

import com.ericsson.jango.protocol.common.translation.Rat;
import com.ericsson.jango.protocol.common.translation.TranslationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Versions {
    private final Map<String, List<String>> ifModelNameToVersion = new HashMap<>();
    private final List<String> dul20 = new ArrayList<>();
    private final List<String> lratNotDul20 = new ArrayList<>();
    private final List<String> wrat = new ArrayList<>();
    /**
     * Once set, LRAT interface models are connected to the non-DUL20 list only.
     */
    private boolean hasDul20IfModel;

    public Versions() {
    }

    public void add(final TranslationType type, final List<String> versions, final String ifModelName) {
        // Repeated names append to one list rather than replacing it.
        List<String> ifModelVersions = ifModelNameToVersion.getOrDefault(ifModelName, new ArrayList<>());
        ifModelVersions.addAll(versions);
        ifModelNameToVersion.put(ifModelName, ifModelVersions);
    }

    public void add(final TranslationType type, final List<String> versions) {
        if (Objects.isNull(type)) {
            return;
        }
        // DUL20 interface models contribute no versions; they only set the flag.
        if (Objects.equals(type, TranslationType.IF_MODEL_LRAT_DUL20) || Objects.equals(type, TranslationType.IF_MODEL_LRAT_BB_DUL20)) {
            this.hasDul20IfModel = true;
        } else if (Objects.equals(type, TranslationType.BASEBAND)) {
            dul20.addAll(versions);
        } else if (type.isBasebandTranslation()) {
            // NR baseband versions share the LRAT list.
            if (Objects.equals(type.getRat(), Rat.LRAT) || Objects.equals(type.getRat(), Rat.NR)) {
                lratNotDul20.addAll(versions);
            } else {
                wrat.addAll(versions);
            }
        }
    }

    public List<String> get(final TranslationType type, final String ifModelName) {
        List<String> ifModelVersions = ifModelNameToVersion.get(ifModelName);
        if (Objects.isNull(ifModelVersions)) {
            return get(type);
        }
        return ifModelVersions;
    }

    public List<String> get(final TranslationType type) {
        if (Objects.isNull(type)) {
            return new ArrayList<>();
        }
        // Named cases return the stored list itself, not a copy.
        switch (type) {
            case IF_MODEL_LRAT_DUL20:
            case IF_MODEL_LRAT_BB_DUL20:
                return dul20;
            case IF_MODEL_WRAT:
            case GOOGLE_PROTOCOL_BUFFERS_WRAT:
                return wrat;
            case IF_MODEL:
            case IF_MODEL_LRAT:
            case IF_MODEL_LRAT_BB:
                // After BASEBAND adds ["1"] and an LRAT baseband type adds ["2"], IF_MODEL_LRAT
                // gets ["1","2"]. Once a DUL20 interface model has been added, it gets ["2"].
                if (hasDul20IfModel) {
                    return lratNotDul20;
                } else {
                    List<String> combined = new ArrayList<>(dul20);
                    combined.addAll(lratNotDul20);
                    return combined;
                }

        }

        // Unlisted types receive a fresh empty list.
        return new ArrayList<>();
    }
}
