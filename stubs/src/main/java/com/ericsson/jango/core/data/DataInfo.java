/* Stand-in for the decoding framework's data blocks (not the real library): bytes read front to back into fields. */
package com.ericsson.jango.core.data;

import com.ericsson.jango.core.message.Field;
import com.ericsson.jango.core.message.FieldInfo;
import com.ericsson.jango.core.message.IFieldType;
import com.ericsson.jango.core.message.MessageInfo;

import java.util.Arrays;

public class DataInfo implements IDataInfo {

    private final byte[] data;
    private int offset;
    private MessageInfo messageInfo;

    public DataInfo(byte[] data) {
        this.data = data;
    }

    @Override
    public Field createField(FieldInfo info, IFieldType type) {
        if (type.getLength() == 0) {
            return new Field(info.getName(), "", null);
        }
        int end = Math.min(data.length, offset + type.getLength());
        byte[] value = Arrays.copyOfRange(data, offset, end);
        offset = end;
        return new Field(info.getName(), "binary", value);
    }

    @Override
    public int getLength() {
        return data.length;
    }

    @Override
    public void setMessageInfo(MessageInfo messageInfo) {
        this.messageInfo = messageInfo;
    }

    public byte[] getData() {
        return data;
    }
}
