/* Stand-in for the translation library's recognised translation file (not the real library). */
package com.ericsson.translation.shared.type;

import com.ericsson.translation.shared.TranslationType;

/**
 * What a translation file was recognised as.
 */
public interface ITranslationType {
    TranslationType getType();
}
