/*
 * Turns the signal or RDR traces carried in each event's HiCap layers into CSV text, and adds each
 * result to the event's storage as a filename and trace pair. Call initialize before process. It
 * fixes the timestamp used in file names, forgets the column state cached for each file in the
 * shared CsvModel, loads filter attributes when filtering is on, and creates the output directory.
 * Then process picks the first decoded Signal or RDR in the message, or each RDR under the trace
 * headers of a commonHeader. It passes each one to CsvBuilder, which tracks the columns of every
 * file so a header line is written only when new columns appear.
 */
package com.ericsson.ltng.lte.analyze.csvwriter;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.ltng.core.annotation.LTProperty;
import com.ericsson.ltng.core.annotation.LTResource;
import com.ericsson.ltng.core.annotation.LTStorage;
import com.ericsson.ltng.core.data.IDataStorage;
import com.ericsson.ltng.core.event.IBasicEventHandler;
import com.ericsson.ltng.core.event.IEventContext;
import com.ericsson.ltng.core.exception.ConfigurationException;
import com.ericsson.ltng.core.resource.Resource;
import com.ericsson.ltng.core.resource.ResourceRole;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Analyzer that turns decoded LPP signals and RDR traces into CSV lines.
 */
@LTResource(version = "1.1.0", 
	name = "CSV Writer", 
	description = "Writes LPP Signals and RDR traces to CSV files", 
	role = ResourceRole.ANALYZER)	
@LTStorage(columns = {"filename", "trace"})
public class Analyzer extends Resource implements IBasicEventHandler {

	// Messages without a layer of this name are ignored by process.
	private static final String HICAP = "HiCap";

	// initialize appends a separator when this is non-empty, so buildFilename can join it
	// directly; empty leaves file names without a directory part.
	@LTProperty(description = "Directory to save CSV files in", defaultValue = "")
	private String csvFileDirectory = "";
	
	@LTProperty(description = "Prefix for CSV file", defaultValue = "")
	private String csvFilePrefix = "";
	
	// The literal "DATE" is replaced by "_" plus the initialize timestamp; any other value is
	// inserted as given just before ".csv".
	@LTProperty(description = "Postfix for CSV file", defaultValue = "DATE")
	private String csvFilePostfix = "DATE";	
	
	private CsvModel csvModel;
	private CsvBuilder csvBuilder;
	private ConfigLoader configLoader;
	
	private static final String DATE_STRING = "yyyyMMdd_HHmmss";
	// Formatted once per initialize, so every file written in one run shares the same stamp.
	private SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_STRING);
	private String currentDate;
	
	// When false every leaf field is written; when true only fields listed in the file at
	// filterPath are written.
	private boolean useFilter = false;
	private String filterPath = "";
	
	
	// All three collaborators use the CsvModel singleton, so attributes loaded by ConfigLoader are
	// the ones CsvBuilder filters with.
	public Analyzer () {
		csvModel = CsvModel.getInstance();
		csvBuilder = new CsvBuilder();
		configLoader = new ConfigLoader();
	}
	
	
	@Override
	public void initialize () throws ConfigurationException {
		currentDate = dateFormat.format(new Date());
		// Removing every file's cached columns makes the first row of each file after initialize
		// carry a header line again.
		csvModel.getCsvData().clear();
		// Example: "out" becomes "out/" on a system whose separator is "/".
		setCsvFileDirectory();
		
		try {
			// The filter is loaded before the directory is created; a missing or unreadable filter
			// file surfaces here as a ConfigurationException.
			loadFilterConfig();
			File dir = new File(csvFileDirectory);
			if (!dir.isDirectory()) {
				// Create directory
				dir.mkdirs();
			}				
		} catch (Exception e) {
			throw new ConfigurationException("Error writing CSV file", e);			
		} 
	}
	
	
	@Override	
	public void process (IEventContext context) {		
		final IMessage message = context.getMessage();
		final ILayer layer = message.getLayer(HICAP);
		if (layer == null) return;
		
		List<ILayer> hiCapLayers = message.getLayers(HICAP);
		for (ILayer hiCapLayer : hiCapLayers) {
			// Only handle first RDR or Signal encountered
			ILayer signalLayer = hiCapLayer.getLayer("Signal");
			if (signalLayer != null) {
				handleSignal(signalLayer, context);
				break;
			}

			// Checked only when this layer holds no Signal; the RDR itself sits in the layer's
			// "rdr" field.
			ILayer rdrLayer = hiCapLayer.getLayer("RDR");
			if (rdrLayer != null) {
				handleRdr(rdrLayer.getField("rdr"), context);
				break;
			}
			
			final IField commonHeader;
			final int traceType;
			// Reached only when this layer has neither a Signal nor an RDR; the header is read
			// from this layer.
			commonHeader = hiCapLayer.getField("commonHeader");
			traceType = commonHeader.getField("traceType").getValue(int.class);
			// Trace type 1 carries RDR traces
			if (traceType == 1) {
				int headerVersion = commonHeader.getField("headerVersion").getValue(int.class);
				IField traces = commonHeader.getField("traces");
				// Header version 1 wraps several trace header groups in traces, each holding its
				// own traceHeader fields; other versions hold traceHeader fields directly in
				// traces.
				if (headerVersion == 1) {
					List<IField> ldmTraceHeaders = traces.getChildren();
					for (IField ldmTraceHeader : ldmTraceHeaders) {
						checkRdrInTraceHeaders(ldmTraceHeader, context);
					}
				} else {
					checkRdrInTraceHeaders(traces, context);
				}
			}	
		}				
	}	



	private void setCsvFileDirectory() {
		if (!csvFileDirectory.equals("")) {
			csvFileDirectory += File.separator;
		}
	}

	// The builder's filter flag is set even when false, so it always follows useFilter. Attributes
	// are cleared before loading, so a reload replaces the filter instead of merging, and the
	// stream is closed even if loading throws.
	private void loadFilterConfig() throws IOException {
		csvBuilder.setUseFilter(useFilter);
		if (useFilter) {
			// Read attribute names from file and add them to CsvModel.
			checkFilterConfig();
			InputStream filter = new FileInputStream(filterPath);
			try {
				csvModel.clearAttributes();
				configLoader.load(filter);
			} finally {
				filter.close();
			}
		}
	}
	
	// Every traceHeader that has an rdr field becomes its own CSV row; those without one are
	// skipped.
	private void checkRdrInTraceHeaders(final IField parent, IEventContext context) {
		List<IField> traceHeaders = parent.getFields("traceHeader");
		for (IField traceHeader : traceHeaders) {
			IField rdrField = traceHeader.getField("rdr");
			if (rdrField != null) {
				handleRdr(rdrField, context);
			}
		}	
	}

	// The file name comes from the trace field's name, so each signal or RDR type gets its own
	// CsvData and column set; the two stored values match the storage columns filename and trace.
	private void createCsv (IField trace, long cnt, IDataStorage storage) {

		String filename = buildFilename(trace.getName());
		CsvData csvData = csvBuilder.buildCsv(trace, cnt, filename);
		String csv = csvBuilder.toString(csvData);
		storage.add(new Object []{filename, csv});
	}

	// Example: directory "out/", prefix "lte_", name "attach" and postfix "x" give
	// "out/lte_attachx.csv"; with postfix "DATE" the stamp follows "_".
	private String buildFilename(String fragName) {
		// Create file name
		String postfix = csvFilePostfix;
		if (csvFilePostfix.equals("DATE")) {
			postfix = "_" + currentDate;
		}
		return csvFileDirectory + csvFilePrefix + fragName + postfix + ".csv";
	}	

	// Anything that is not a readable regular file is rejected with an IOException before it is
	// opened.
	private void checkFilterConfig() throws IOException {
		File file = new File(filterPath);
		if (file.isFile() && file.exists()) {
			if (!file.canRead()) {
				throw new IOException("Can not read from " + filterPath + " (access is denied)");
			}
		} else {
			throw new IOException(filterPath + " is not a filter definition");
		}
	}

	// The signal is the second field of the layer; a layer with fewer than two fields makes get
	// throw.
	private IField getSignalField(ILayer signal) {
		return signal.getFields().get(1);
	}
	
	// Besides the two placeholder names, a signal whose first child is a raw "data" field counts
	// as undecoded; the signal needs at least one child.
	private boolean hasDecodedSignal(IField signal) {
		return   !signal.getName().equals("unknownSignal") && 
				 !signal.getName().equals("parsingFailure") && 
				 !signal.getChildren().get(0).getName().equals("data");
	}
	
	// The measurement is the rdr field's first child, and its name also decides the file name.
	private IField getRdrMeasField(IField rdr) {
		return rdr.getChildren().get(0);
	}
	
	private boolean hasDecodedRdr(IField rdr) {
		return !rdr.getName().equals("unknownRdr");
	}
	
	private void handleSignal(ILayer signalLayer, IEventContext context) {
		IField signalField = getSignalField(signalLayer);
		if (hasDecodedSignal(signalField)) {
			createCsv(signalField, context.getCnt(), context.getStorage());
		}
	}
	
	private void handleRdr(IField rdrField, IEventContext context) {
		IField rdrMeasField = getRdrMeasField(rdrField);
		if (hasDecodedRdr(rdrMeasField)) {
			createCsv(rdrMeasField, context.getCnt(), context.getStorage());
		}
	}
	
}
