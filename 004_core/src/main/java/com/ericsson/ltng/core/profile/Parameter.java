package com.ericsson.ltng.core.profile;

import com.google.gson.annotations.Expose;

import java.util.Objects;
import java.util.regex.Pattern;

/**
 * A parameter to get (show) from a message, read from a profile or given on the command line.
 * A name holding the wildcard (*) is matched as a pattern against the field names, see
 * {@link ProfileWildcards}.
 * Profile keys: name, displayName, format ("auto", "trim", "decimal", "binary", "hexadecimal"),
 * sensitive (anonymised) and parent (a matched constructed value is shown by its children).
 */
public class Parameter {

    private static final String DEFAULT_FORMAT = "auto";

    @Expose
    private String name = "";
    @Expose
    private String displayName = "";
    @Expose
    private String format = DEFAULT_FORMAT;
    @Expose
    private boolean sensitive;
    @Expose
    private boolean parent;

    /**
     * Derived from the name by {@link #build()}; not part of the profile nor of equality.
     */
    private Pattern namePattern;

    /**
     * Gson builds through this constructor, so the defaults remain for any key the profile omits.
     */
    public Parameter() {
    }

    /**
     * A parameter with default settings, ready for use without a separate {@link #build()}.
     */
    public Parameter(String name) {
        this.name = name;
        build();
    }

    /**
     * Derives the name pattern when the name holds a wildcard. Must run after the profile is read.
     */
    public void build() {
        namePattern = ProfileWildcards.hasWildcards(name) ? ProfileWildcards.createPattern(name) : null;
    }

    public String getName() {
        return name;
    }

    public boolean hasNamePattern() {
        return namePattern != null;
    }

    public Pattern getNamePattern() {
        return namePattern;
    }

    /**
     * @return the display name, or the name when the profile gives no display name
     */
    public String getDisplayName() {
        return isDisplayNameEmpty() ? name : displayName;
    }

    public boolean isDisplayNameEmpty() {
        return displayName == null || displayName.isEmpty();
    }

    public String getFormat() {
        return format;
    }

    public boolean isSensitive() {
        return sensitive;
    }

    public boolean isParent() {
        return parent;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Parameter)) {
            return false;
        }
        Parameter other = (Parameter) obj;
        return sensitive == other.sensitive && parent == other.parent && Objects.equals(name, other.name)
                && Objects.equals(displayName, other.displayName) && Objects.equals(format, other.format);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, displayName, format, sensitive, parent);
    }

    @Override
    public String toString() {
        return "Parameter [name=" + name + ", displayName=" + displayName + ", format=" + format + ", sensitive="
                + sensitive + ", parent=" + parent + "]";
    }
}
