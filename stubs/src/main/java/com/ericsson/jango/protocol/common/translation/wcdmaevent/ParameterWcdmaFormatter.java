/*
 * Stand-in for the decoding framework's WCDMA event formatting (not the real library): the values
 * of WCDMA event parameters (content type "int/wcdmaevent", ...), written as LTE event parameters are.
 */
package com.ericsson.jango.protocol.common.translation.wcdmaevent;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.protocol.common.event.ParameterFormatter;

public class ParameterWcdmaFormatter extends ParameterFormatter {

    @Override
    public boolean isSupported(IField field) {
        return field.getContentType().endsWith("wcdmaevent");
    }
}
