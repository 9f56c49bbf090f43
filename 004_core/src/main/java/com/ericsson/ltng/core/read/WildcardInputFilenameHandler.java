package com.ericsson.ltng.core.read;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Allows for wildcard filenames with * for any character and ? for one character.
 * for instance *.10_0* and ?A10_10_0.log
 *
 */
public class WildcardInputFilenameHandler {

    private WildcardInputFilenameHandler() {
    }

    /*
     * Returns file names with wildcards that matches filenames containing wildcards, path is own or part of filename.
     */
    public static List<String> getFilenames(List<String> filenames) {
        List<String> result = new ArrayList<>();
        for (String filename : filenames) {
            // Names without wildcards pass through unchanged and are not checked for existence.
            if (!filename.contains("*") && !filename.contains("?")) {
                result.add(filename);
                continue;
            }

            File fileDirectory = new File(filename);
            String absolutePath = fileDirectory.getAbsolutePath();
            // The directory is everything before the last separator of the absolute path, so
            // wildcards work only in the final name component.
            String filePath = absolutePath.substring(0, absolutePath.lastIndexOf(File.separator));
            String fileNameWithWildcard = createPatternOfFileName(fileDirectory.getName());
            // listFiles() returns null for a missing directory, which yields no matches rather
            // than an error. The order of matches follows listFiles() and is not sorted here.
            File[] listOfFiles = new File(filePath).listFiles();
            result.addAll(matchFilenames(fileNameWithWildcard, listOfFiles));
        }
        return result;
    }

    /*
     * Returns a list of filenames (together with their directory path) that matches the pattern of the fileNameWithWildcard
     */
    public static List<String> matchFilenames(String fileNameWithWildcard, File[] listOfFiles) {
        List<String> filenames = new ArrayList<>();

        if (listOfFiles == null) {
            return filenames;
        }

        Pattern pattern = Pattern.compile(fileNameWithWildcard);
        for (File file : listOfFiles) {
            Matcher matcher = pattern.matcher(file.getName());
            // The ^ and $ anchors make find() require a full-name match.
            if (matcher.find()) {
                filenames.add(file.getAbsolutePath());
            }
        }

        return filenames;
    }

    /*
     * Converts * to .* and ? to .? return a pattern that can be used with regexp
     */
    public static String createPatternOfFileName(String filenameContainingWildcard) {
        String fileNameWithWildcard = filenameContainingWildcard;
        // Regex metacharacters such as dots are escaped before * and ? are replaced, so the dots
        // those replacements insert stay unescaped. For example, a?.log becomes ^a.?\.log$. Since ?
        // maps to .?, it also matches zero characters.
        fileNameWithWildcard = fileNameWithWildcard.replaceAll("[\\\\.\\[\\]{}()+^$|]", "\\\\$0");
        fileNameWithWildcard = fileNameWithWildcard.replace("*", ".*");
        fileNameWithWildcard = fileNameWithWildcard.replace("?", ".?");
        fileNameWithWildcard = "^" + fileNameWithWildcard + "$";
        return fileNameWithWildcard;
    }
}
