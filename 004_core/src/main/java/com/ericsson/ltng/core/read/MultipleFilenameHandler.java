package com.ericsson.ltng.core.read;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Filenames can be saved/opened in multiple format, for instance: "file1" "file2"
 * Also single files, for instance : "file1"
 * This class handles converting between String and List<String> including
 * single/multiple format files.
 *
 */
public class MultipleFilenameHandler {
    public static final String MULTIPLE_FILE_SEPARATOR = "\" \"";
    public static final char START_AND_END_CHAR = '\"';

    private MultipleFilenameHandler() {
    }

    public static List<String> getFilenames(String filename) {
        if(filename == null) {
            return new ArrayList<>();
        }
        // Only the outer quotes are removed before splitting on the quote-space-quote separator.
        // So "a" "b" gives a and b, and an unquoted name gives a one-element list.
        return Arrays.asList(unQuote(filename).split(MULTIPLE_FILE_SEPARATOR));
    }

    public static String createFilenameString(List<String> filename) {
        if (filename == null) return null;

        // A single name is returned without quotes, so getFilenames() reads it back as one file.
        if (filename.size() == 1) return filename.get(0);

        StringBuilder name = new StringBuilder();
        name.append(START_AND_END_CHAR);
        for (String f : filename) {
            if (name.length() > 1) {
                name.append(MULTIPLE_FILE_SEPARATOR);
            }
            name.append(unQuote(f));
        }
        name.append(START_AND_END_CHAR);
        return name.toString();
    }

    public static String unQuote(String filename) {
        if (filename == null) return null;
        //Cannot just remove all quotes and add at end!
        return filename.replaceFirst("^\"", "").replaceFirst("\"$", "");
    }
}
