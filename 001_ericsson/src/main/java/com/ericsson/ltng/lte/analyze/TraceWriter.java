/*
 * Writes a list of captured events to a file in one of two forms. The text form writes one line
 * per event, produced by a shared TraceFormatter. The pcap form writes each message through
 * PcapWriter. Both methods handle events in list order and close the writer in a finally block, so
 * the file is closed even when formatting or writing throws.
 */
package com.ericsson.ltng.lte.analyze;

import com.ericsson.jango.reader.common.pcap.PcapWriter;
import com.ericsson.ltng.core.event.EventContext;
import com.ericsson.ltng.lte.format.TraceFormatter;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public final class TraceWriter
{
  private static final TraceFormatter TRACE_FORMATTER = new TraceFormatter();

  private TraceWriter()
  {
  }

  public static void saveAsLtng(final String logFilename, final List<EventContext> events) throws IOException
  {
    final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(logFilename));
    try
    {
      for (final EventContext context : events)
      {
        // Uses the platform line separator, so line endings depend on the operating system.
        final String trace = TRACE_FORMATTER.format(context.getMessage().getContext(), context.getMessage()) + System.getProperty("line.separator");
        bufferedWriter.write(trace);
      }
    }
    finally
    {
      bufferedWriter.close();
    }
  }

  public static void saveAsPcap(final String logFilename, final List<EventContext> events) throws IOException
  {
    final PcapWriter writer = new PcapWriter(logFilename);
    try
    {
      for (final EventContext context : events)
      {
        writer.write(context.getMessage());
      }
    }
    finally
    {
      writer.close();
    }
  }
}
