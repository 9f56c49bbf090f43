/* Stand-in for the translation library's description of a stored translation file (not the real library). */
package com.ericsson.translation.shared;

import java.io.File;

/**
 * A translation file handed out by Translation Storage: the file and its kind. Files are found by
 * product identity only, so none carries the revisions or translation ids it was requested by.
 */
public class TranslationFile {
    private final File file;
    private final TranslationType type;

    public TranslationFile(final File file, final TranslationType type) {
        this.file = file;
        this.type = type;
    }

    public File getFile() {
        return file;
    }

    public TranslationType getType() {
        return type;
    }

    public boolean hasRevisions() {
        return false;
    }

    public String getRevisions() {
        return "";
    }

    public boolean hasTranslationIds() {
        return false;
    }

    public String getTranslationIds(final String separator) {
        return "";
    }
}
