/* Stand-in for the decoding framework's listener on interface models (not the real library). */
package com.ericsson.jango.protocol.common.translation;

import com.ericsson.jango.protocol.common.translation.ifmodel.IfModel;

/**
 * Told of each interface model loaded and of the default model.
 */
public interface InterfaceModelTranslationListener extends TranslationListener {
    void addInterfaceModel(IfModel ifModel);

    void setDefaultInterfaceModel(IfModel ifModel);

    void clearInterfaceModels();
}
