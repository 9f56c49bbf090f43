/* Stand-in for the translation library's Translation Storage failure (not the real library). */
package com.ericsson.translation.shared;

/**
 * Translation Storage could not be reached or could not hand out a translation.
 */
public class TranslationStorageException extends Exception {
    private static final long serialVersionUID = 1L;

    public TranslationStorageException(final String message) {
        super(message);
    }
}
