package com.ericsson.ltng.core.profile;

import java.util.regex.Pattern;

/**
 * Supports the wildcard (*) in profile names, which matches any sequence of characters.
 * e.g. the name "i*a" becomes the regex "i.*a".
 */
public class ProfileWildcards {

    private static final String WILDCARD_ANYTHING = "*";
    private static final String REGEX_ANYTHING = ".*";

    private ProfileWildcards() {
        //Prevent instantiation
    }

    public static boolean hasWildcards(String name) {
        return name.contains(WILDCARD_ANYTHING);
    }

    public static Pattern createPattern(String name) {
        // Only * is translated. Other regex characters keep their meaning, so "a.b*" also matches
        // "axbz", and an invalid regex throws PatternSyntaxException.
        return Pattern.compile(name.replace(WILDCARD_ANYTHING, REGEX_ANYTHING));
    }
}
