/* Stand-in for the decoding framework's message tree (not the real library): the protocol and message a data block is decoded as. */
package com.ericsson.jango.core.message;

public class MessageInfo {

    private final String protocol;
    private final String messageName;

    public MessageInfo(String protocol, String messageName) {
        this.protocol = protocol;
        this.messageName = messageName;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getMessageName() {
        return messageName;
    }
}
