/*
 * Stand-in for the decoding framework's text formatting (not the real library): a formatter that
 * MessageFormatter hands the values of some content types to.
 */
package com.ericsson.jango.core.formatter;

import com.ericsson.jango.core.message.IField;

public interface IFieldFormatter {

    /** True when this formatter writes the value of that field. */
    boolean isSupported(IField field);

    /**
     * Writes the value of the field, which follows its "name:". A value of several lines starts
     * each line with the line separator and two spaces per level, one level deeper than indent.
     */
    void format(IField field, StringBuilder strBuilder, int indent);
}
