/*
 * Turns a semantic version of the form major.minor.build, with an optional dash suffix, into an
 * R-state string. The result is R, the major number, one or two letters taken from the minor
 * number, a build number padded to at least two digits, and -SNAPSHOT if a suffix was present.
 */
package com.ericsson.ltng.core.util;

public class SemanticToRstateConverter {
    private static final String ALLOWED_LETTERS[] = {
        "A",
        "B",
        "C",
        "D",
        "E",
        "F",
        "G",
        "H",
        "J",
        "K",
        "L",
        "M",
        "N",
        "S",
        "T",
        "U",
        "V",
        "X",
        "Y",
        "Z"
    };
    /**
     * Must equal the length of ALLOWED_LETTERS, 20, because it serves as both the modulus and the
     * divisor for the letter indexes.
     */
    private static final int ALLOWED_SIZE = 20;
    
    private SemanticToRstateConverter() {
        //Avoid public instance of the class
    }
    
    public static String convertSemanticVersionToRstate(String sematicVersion) {
        String snapshot = "";
        String[] semanticVersions = sematicVersion.split("\\.");
        int semanticMajorNumber = convertStringToInt(semanticVersions[0]);
        int semanticMinorNumber = convertStringToInt(semanticVersions[1]);
        // Any text after a dash, not only SNAPSHOT, turns on the suffix. Fewer than three
        // dot-separated parts throw ArrayIndexOutOfBoundsException, and non-numeric parts throw
        // NumberFormatException. Example: "1.7.3-SNAPSHOT" gives R1H03-SNAPSHOT.
        String[] semanticBuildStrings = semanticVersions[2].split("\\-");
        int semanticBuildNumber = convertStringToInt(semanticBuildStrings[0]);
        if(semanticBuildStrings.length > 1){
            snapshot = "-SNAPSHOT";
        }
        String rStateLetter = convertSemanticMinorNumberToLetter(semanticMinorNumber);
        //R state major number has to be the same as SemVer major number
        int rstateMajorNumber = semanticMajorNumber;
        String rStateBuildNumber;
        // Pads single digits only, so build 3 becomes "03" while build 123 stays "123".
        if(semanticBuildNumber < 10)
        	rStateBuildNumber = "0" + semanticBuildNumber;
        else
        	rStateBuildNumber = "" + semanticBuildNumber;
        
        return "R" + rstateMajorNumber + rStateLetter + rStateBuildNumber + snapshot;
    }
    
    private static int convertStringToInt(String stringToConvert) {
        return Integer.parseInt(stringToConvert);        
    }
    
    /**
     * The last letter comes from minor mod 20, and a leading letter from minor divided by 20,
     * minus one. Example: 25 gives index 5, F, and 25 / 20 = 1, index 0, A, so the result is AF.
     * Minor 420 or above, or any negative minor, indexes outside the table and throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String convertSemanticMinorNumberToLetter(int semanticMinorNumber) {
        String secondLetter = "";
        int versionNumber1 = semanticMinorNumber % ALLOWED_SIZE;
        String firstLetter = ALLOWED_LETTERS[versionNumber1];
        int divisionSize = semanticMinorNumber / ALLOWED_SIZE;
        if (divisionSize > 0) {
            secondLetter = ALLOWED_LETTERS[divisionSize - 1];
        }
        return secondLetter + firstLetter;
    }
}
