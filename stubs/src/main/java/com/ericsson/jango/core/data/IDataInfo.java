/* Stand-in for the decoding framework's data blocks (not the real library): the bytes a dissector reads fields from. */
package com.ericsson.jango.core.data;

import com.ericsson.jango.core.message.Field;
import com.ericsson.jango.core.message.FieldInfo;
import com.ericsson.jango.core.message.IFieldType;
import com.ericsson.jango.core.message.MessageInfo;

public interface IDataInfo {

    /** Creates a field that takes the next bytes of the type's length; a length of 0 creates a parent field. */
    Field createField(FieldInfo info, IFieldType type);

    /** The number of bytes in the block. */
    int getLength();

    void setMessageInfo(MessageInfo messageInfo);
}
