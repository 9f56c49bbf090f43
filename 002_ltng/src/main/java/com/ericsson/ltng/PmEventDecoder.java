/*
 * Contract for decoders that report a protocol id and revision, and parse header or event bytes
 * into protobuf messages.
 */
package com.ericsson.ltng;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

public interface PmEventDecoder {
	
	public long getProtocolId();
	public String getRevision();
	public Message decodeHeader(byte[] buffer) throws InvalidProtocolBufferException;
	public Message decodeEvent(byte[] buffer) throws InvalidProtocolBufferException;
}
