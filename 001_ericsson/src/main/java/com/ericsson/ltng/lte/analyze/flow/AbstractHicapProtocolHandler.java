package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.resource.ITraceObserver;
import com.ericsson.ltng.core.util.FlowProtocol;
import com.ericsson.ltng.core.util.FlowTraceRecord;
import com.ericsson.ltng.lte.format.FormatterType;
import com.ericsson.ltng.lte.format.HiCapFormatter;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This abstract class handles<br>
 * 1) Sets protocol<br>
 * 2) message name<br>
 * 3) Populates HiCapHeader in FlowTraceRecord using Formatters <br>
 * 4) calls the handleInternalHicap() method of derived classes for specific processing
 * 
 */
public abstract class AbstractHicapProtocolHandler extends AbstractProtocolHandler {
  
  protected static final Logger LOG = LoggerFactory.getLogger(AbstractHicapProtocolHandler.class);

  public AbstractHicapProtocolHandler(final ArrayList<FlowTraceRecord> flowTraceRecors,
                              final ITraceObserver traceObserver) {
		super(flowTraceRecors, traceObserver);
	}

	
	/*
	 * (non-Javadoc)
	 * @see com.ericsson.ltng.lte.analyze.flow.AbstractProtocolHandler#handleInternal(com.ericsson.jango.core.message.IMessage, com.ericsson.jango.core.message.ILayer, com.ericsson.ltng.core.util.FlowTraceRecord, com.ericsson.ltng.core.util.FlowTraceRecord, com.ericsson.ltng.core.profile.ProfileHandler, boolean)
	 */
	@Override
	protected void handleInternal(final IMessage message, final ILayer layer,
                      final FlowTraceRecord flowTraceRecord, final FlowTraceRecord parentFTR,
                      final ProfileHandler profile, final boolean anon) {
		
		// Only "Signal" layers set the protocol and message name. Other layers keep whatever the
		// meta already holds, and a lookup failure is only logged.
		if(layer.getName().equals("Signal")) {
			flowTraceRecord.getMeta().setProtocol(FlowProtocol.PROT_BBSIGNAL);
			try {
				flowTraceRecord.getMeta().setMessageName(SignalGetMessage.getMessageName(layer));
			} catch (final Exception exc) {
				LOG.warn(exc.getMessage(),exc);
			}

		}

		final StringBuilder strBuilder = new StringBuilder();
		final FormatterType formatterType = new FormatterType();
		final HiCapFormatter formatter = new HiCapFormatter(formatterType);
		// The header is formatted from the parent layer, not from this layer.
		formatter.processHiCapHeader(layer.getParent(), message.getContext(), strBuilder);
		flowTraceRecord.addTraceRecordDataLine(strBuilder.toString());

		// Unlike the ASN.1 and GPB handlers, no profile filter is checked here, so the subclass
		// receives every layer.
		handleInternalHicap(message, layer, flowTraceRecord, profile);
	}
	
	@Override
	protected void setTimeStamp(final IMessage message, final ILayer layer,
                              final FlowTraceRecord flowTraceRecord) {
		final FormatterType formatterType = new FormatterType();
		final HiCapFormatter formatter = new HiCapFormatter(formatterType);
		final StringBuilder strBuilderTime = new StringBuilder();
		// The parent layer must supply utcTimeMicroseconds, because unboxing a null value throws
		// NullPointerException.
		final long utcTimeMicroseconds = layer.getParent()
				.getFieldRecursive("utcTimeMicroseconds").getValue(Long.class);
		// Microseconds are scaled to nanoseconds, so 1,500 µs is stored as 1,500,000.
		flowTraceRecord.getMeta().setUnformattedTime(utcTimeMicroseconds * 1000);
		formatter.getFormatterType().getTimeFormatter()
				.formatTime(0, utcTimeMicroseconds, 0, message.getContext(), strBuilderTime);

		// The first and last characters are dropped. A 17-character result keeps 15 inner
		// characters behind the placeholder prefix "xxxx-xx-xx ", giving 26 characters.
		if (strBuilderTime.length() == FlowTraceBuilder.TIMESTAMP_WITHOUT_DATE_MICRO) {
			final StringBuilder newStrBuildertime = new StringBuilder();
			newStrBuildertime.append("xxxx-xx-xx ");
			newStrBuildertime.append(strBuilderTime.substring(1, strBuilderTime.length() - 1));
			flowTraceRecord.getMeta().setTimeStamp(newStrBuildertime.toString());
		} else {
			strBuilderTime.delete(0, 1); // Remove first character
			strBuilderTime.delete(strBuilderTime.length() - 1, strBuilderTime.length()); // Remove last character
			flowTraceRecord.getMeta().setTimeStamp(strBuilderTime.toString());
		}
	}
	
	/**
	 * This method handles internal processing of the received HiCAP message
	 * <p>
	 * This method is abstract and each implementing class needs to implement it
	 * @param message IMessage raw data received for processing
	 * @param layer Layer containing the data received for processing
	 * @param flowTraceRecord Flow Trace Record to be populated during processing
	 * @param profile ProfileHandler to get processing preferences from 
	 */
	protected abstract void handleInternalHicap(IMessage message, ILayer layer, FlowTraceRecord flowTraceRecord, ProfileHandler profile);

}
