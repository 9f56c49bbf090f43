/*
 * Mutable per-event state passed between resources: the message, a count, the data storage, a file
 * name, and active and valid flags. create builds an active context for one message. EventControl
 * and the resource handlers read and set the flags to steer processing.
 */
package com.ericsson.ltng.core.event;

import com.ericsson.jango.core.message.IMessage;
import com.ericsson.ltng.core.data.IDataStorage;

public class EventContext implements IEventContext {
	private IMessage message;
	private long cnt;
	private IDataStorage dataStorage;
	private String fileName;

	public static EventContext create(IMessage message, long cnt) {
	  EventContext context = new EventContext();
	  context.setMessage(message);
	  context.setCnt(cnt);
	  context.setActive(true);
	  return context;
	}
	
	/**
	 * While this is true, EventControl's run loop keeps going; clearing it skips the remaining
	 * children and ends the loop after the current pass.
	 */
	private boolean active = true;

	/**
	 * EventControl passes the context on to a resource's children only while this is true.
	 */
	private boolean valid = true;

	public EventContext() {
	}

	public void setMessage(IMessage message) {
		this.message = message;
	}

	public IMessage getMessage() {
		return message;
	}
	
	public boolean hasMessage() {
	  return message != null;
	}

	public void setCnt(long cnt) {
		this.cnt = cnt;
	}

	public long getCnt() {
		return cnt;
	}

	public boolean isActive() {
		return active;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public boolean isValid() {
		return valid;
	}
	
	public void setDataStorage(IDataStorage dataStorage) {
		this.dataStorage = dataStorage;
	}
	
	public IDataStorage getStorage() {
	  return dataStorage;
	}
	
    public void setActive(boolean active) {
        this.active = active;
    }    

	public long getTime() {
	  // Needs a message to be set; the time is read as milliseconds from the message's own
	  // context.
	  return message.getContext().getMilliseconds();
	}

	public String getFileName() {
	  return fileName;
	}
	
	public void setFileName(String fileName) {
	  this.fileName = fileName; 
	}
}
