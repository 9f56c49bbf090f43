/*
 * Renders trace records as rows of an HTML table and writes them through the inherited buffered
 * writer. The code needs this order of calls: printHeader, then printTraceRecord for each record,
 * then printFooter and closeBuffWriter; printSummary reports counts on standard output.
 * printTraceRecord builds a record's row in formatTrace, which picks a layout method by protocol
 * and then by the record's from or to node, and hands the text to printTrace. Runs of consecutive
 * PROT_TRACE_ERROR or PROT_BBTRACE records are merged into one open cell. That cell is held in
 * saveString, tracked through the shared previousProtocol field, and closed by closeAlltrace when
 * the run ends. Parse-error records are also kept in a list for the summary.
 */
package com.ericsson.ltng.core.write;

import com.ericsson.ltng.core.annotation.LTResource;
import com.ericsson.ltng.core.resource.ResourceRole;
import com.ericsson.ltng.core.util.FlowConstants;
import com.ericsson.ltng.core.util.FlowDictionary;
import com.ericsson.ltng.core.util.FlowNodeType;
import com.ericsson.ltng.core.util.FlowProtocol;
import com.ericsson.ltng.core.util.FlowTraceRecord;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Writes data to HTML document.
 */
@LTResource(name = "HTML Writer", description = "Writes data to HTML document", version = "1.0.0",  role = ResourceRole.POST_PROCESSOR)
public class FlowHtmlWriter extends FlowWriter implements FlowWriterInterface {

	/**
	 * Incremented only by printTrace. Compact records count when they are buffered into
	 * saveString; other records count only after buffWriter.write returns without an IOException.
	 * Records whose layout method returns no text still count, because the write of the empty row
	 * succeeds. printSummary reports the final value.
	 */
	int writtenRecordCounter = 0; //count the number of elements written on the file

	/**
	 * Css shading of HTML cell.
	 */
	public enum colourScheme {
		/**
		 * Returned per protocol by FlowDictionary.protocolHtmlShade. CS_LIGHT makes the row
		 * methods add the ptagw class to the pre block and makes miscSummary use the tagw font
		 * class. Any other value gives a bare pre and the tag font class.
		 */
		CS_LIGHT,
		CS_DARK
	}

	/**
	 * formatTrace appends every PARSE_ERROR record here, and the list is kept for the writer's
	 * lifetime. Nothing filters duplicates, so a record formatted twice is listed twice.
	 * printSummary prints the list size and, when detailedError is set, each record's raw data
	 * lines.
	 */
	ArrayList<FlowTraceRecord> errorFlowTraceRecords = new ArrayList<FlowTraceRecord>();
	
	/**
	 * Holds the pre class for a compact run. noDirectionHeader sets this field when the run's
	 * protocol is light, and noDirectionBody reads it when it opens the pre block. The lightClass
	 * locals in the other layout methods shadow this field and leave it untouched.
	 */
	String lightClass = "";

	/**
	 * Protocol of the last record handled by printTrace. It is null before the first record, and
	 * null is treated like any protocol outside the compact group. formatTrace runs before
	 * printTrace updates it, so during formatting it still holds the preceding record's protocol.
	 * This lag is how noDirectionHeader and noDirectionBody detect the start of a new run.
	 */
	FlowProtocol previousProtocol;
	/**
	 * Holds the HTML of an open compact run of PROT_TRACE_ERROR or PROT_BBTRACE records. It is
	 * written only when a record of another protocol arrives or when printFooter runs, and
	 * printTrace empties it after each write attempt.
	 */
	StringBuilder saveString = new StringBuilder();

	/**
	 * Leaves the inherited fields as FlowWriter initializes them; only the copy constructor below
	 * takes settings and the output stream from another writer.
	 */
	public FlowHtmlWriter() {
	}

	/**
	 * Constructor.
	 * @param flowWriterIn
	 */
	public FlowHtmlWriter(FlowWriter flowWriterIn) {
		// Copies the output stream reference, so both writer objects write to the same buffWriter
		// and closing it through either object closes it for both.
		this.buffWriter = flowWriterIn.buffWriter;
		// How the copied flags are used here: line adds the line number to the time cell, and
		// nodec leaves out the summary and data blocks. anon leaves out the raw data, and cxth is
		// passed to getRecordDataLinesWrap. bbUeRef lets miscUePrint show the BB UE reference, and
		// detailedError makes printSummary list the parse-error records.
		this.line = flowWriterIn.line;
		this.nodec = flowWriterIn.nodec;
		this.cxth = flowWriterIn.cxth;
		this.anon = flowWriterIn.anon;
		this.bbUeRef = flowWriterIn.bbUeRef;
		this.detailedError = flowWriterIn.detailedError;
		this.html = flowWriterIn.html.replace("\\", "//");
	}

	/**
	 *{@inheritDoc}
	 */
	@Override
	public void printHeader() throws IOException {
		// A fresh FlowHtmlWriterHelper builds the header from the path and the nodec and anon
		// flags. The header is written straight to the stream without passing through saveString,
		// so it has to come before the first printTraceRecord call.
		FlowHtmlWriterHelper helper = new FlowHtmlWriterHelper();
		String outStr = helper.printHtmlHeader(this.html, this.nodec, this.anon);
		this.buffWriter.write(outStr);
	}

	/**
	 *{@inheritDoc}
	 */
	@Override
	public void printTraceRecord(FlowTraceRecord ftrIn) {
		// Formatting runs before printTrace so that the compact helpers still see previousProtocol
		// as the preceding record's protocol. With the two calls swapped, every compact record
		// would match its own protocol, and no run would ever get a header row.
		StringBuilder printingString = new StringBuilder();
		printingString.append(formatTrace(ftrIn));
		printTrace(ftrIn,printingString);
	}

	/**
	 * Function called by printTraceRecord(FlowTraceRecord) in order to store the built string for each record and selects the proper
	 * protocol for the record.
	 * @param ftrIn
	 * @return String containing the serialized trace
	 */
	private String formatTrace(FlowTraceRecord ftrIn){
		StringBuilder printingString = new StringBuilder();
		// The dispatch is one if-else chain on the protocol, so each record gets exactly one
		// layout, and any protocol not named falls through to prepareNoDirecton at the end.
		if (ftrIn.getMeta().getProtocol() == FlowProtocol.RRC ||
				ftrIn.getMeta().getProtocol()== FlowProtocol.RRCUtran ||
				ftrIn.getMeta().getProtocol() == FlowProtocol.PROT_BBSIGNAL) 		{						
			printingString.append(prepareUeToRnc(ftrIn)); 						
		} 		
		else if (ftrIn.getMeta().getProtocol() == FlowProtocol.NR_RRC) { 			
			// For NR_RRC the node pair decides the layout. If either end is a target node
			// according to FlowNodeType.isTargetNode and either end is ENB, the record uses the
			// ENB branch of prepareRncToTrnc. A target node without ENB uses prepareRcToTgnb, and
			// anything else uses the UE-to-RC row.
			if(FlowNodeType.isTargetNode(ftrIn.getMeta().getToNode()) || FlowNodeType.isTargetNode(ftrIn.getMeta().getFromNode())) {						
				if (ftrIn.getMeta().getToNode() == FlowNodeType.ENB || ftrIn.getMeta().getFromNode() == FlowNodeType.ENB) {							
					printingString.append(prepareRncToTrnc(ftrIn));							
				} else {							
					printingString.append(prepareRcToTgnb(ftrIn));						
				}					
			} else {						
				printingString.append(prepareUeToRc(ftrIn));					
			}		   			
		}		
		else if (ftrIn.getMeta().getProtocol() == FlowProtocol.NGAP || ftrIn.getMeta().getProtocol() == FlowProtocol.NRPPa) {			
			// NGAP and NRPPa use the RC/CN layout, which tests for RC or CN as sender.
			printingString.append(prepareRcToCn(ftrIn));		
		} 		
		else if (ftrIn.getMeta().getProtocol() == FlowProtocol.S1AP ||		
				ftrIn.getMeta().getProtocol() == FlowProtocol.LPPa ||		
				ftrIn.getMeta().getProtocol() == FlowProtocol.M3AP ||		
				ftrIn.getMeta().getProtocol() == FlowProtocol.SABP ||		
				ftrIn.getMeta().getProtocol() == FlowProtocol.RANAP ||		
				ftrIn.getMeta().getProtocol() == FlowProtocol.PROT_SCTP || 		
				ftrIn.getMeta().getProtocol() == FlowProtocol.PCAP) 		{			
			// These protocols share the ENB/RNC-to-CN layout, which sets the arrow side by whether
			// the sender is ENB or RNC, or CN.
			printingString.append(prepareRncToCn(ftrIn));		
		} 		
		else if (ftrIn.getMeta().getProtocol() == FlowProtocol.X2AP ||		
				ftrIn.getMeta().getProtocol() == FlowProtocol.X2AP5G ||		
				ftrIn.getMeta().getProtocol() == FlowProtocol.XNAP ||		
				ftrIn.getMeta().getProtocol() == FlowProtocol.RNSAP) {			

			// These go to prepareRncToTrnc, which handles ENB/RNC and TENB/TRNC ends and also rows
			// that have RC as sender or receiver.
			printingString.append(prepareRncToTrnc(ftrIn));		
		}

		else if (ftrIn.getMeta().getProtocol() == FlowProtocol.F1AP || ftrIn.getMeta().getProtocol() == FlowProtocol.C5cUe ||		
				ftrIn.getMeta().getProtocol() == FlowProtocol.C5cMgmt ||		
				ftrIn.getMeta().getProtocol() == FlowProtocol.C5cCell || 		
				ftrIn.getMeta().getProtocol() == FlowProtocol.C5cSa ||		
				ftrIn.getMeta().getProtocol() == FlowProtocol.C5cPa ||		
				ftrIn.getMeta().getProtocol() == FlowProtocol.C5cCue ||		
				ftrIn.getMeta().getProtocol() == FlowProtocol.C5cOam)	{			
			// F1AP and the C5c protocols are laid out between the RP and RC columns.
			printingString.append(prepareRpToRc(ftrIn)); 
		} 
		else if (ftrIn.getMeta().getProtocol() == FlowProtocol.E1AP ||		
				ftrIn.getMeta().getProtocol() == FlowProtocol.E6Bearer ||		
				ftrIn.getMeta().getProtocol() == FlowProtocol.E6Mgmt)	{			
			// prepareeNBToPp accepts PP or RC as sender for these three protocols.
			printingString.append(prepareeNBToPp(ftrIn));		
		} 		
		else if (ftrIn.getMeta().getProtocol() == FlowProtocol.NAS_RRC ||		
				ftrIn.getMeta().getProtocol() == FlowProtocol.NAS_S1AP ||		
				ftrIn.getMeta().getProtocol() == FlowProtocol.NAS_NGAP || 		
				ftrIn.getMeta().getProtocol() == FlowProtocol.NAS_NR_RRC ||		
				ftrIn.getMeta().getProtocol() == FlowProtocol.NAS_RRCUtran)	{			
			// NAS protocols use prepareUeToCn, which chooses the direction from toNode rather than
			// fromNode.
			printingString.append(prepareUeToCn(ftrIn));		
		} 		
		else if (ftrIn.getMeta().getProtocol() == FlowProtocol.NBAP || ftrIn.getMeta().getProtocol() == FlowProtocol.PROT_ALCAP)	{			
			// NBAP and PROT_ALCAP rows accept RNC or NB as sender.
			printingString.append(prepareNbToRnc(ftrIn));		
		} 		
		else if (ftrIn.getMeta().getProtocol() == FlowProtocol.PROT_4G_LTEEXCEPTION ||		
				ftrIn.getMeta().getProtocol() == FlowProtocol.PROT_3G_UEHEXCEPTION ||		
				ftrIn.getMeta().getProtocol() == FlowProtocol.PROT_INTERNAL_EVENT ||		
				ftrIn.getMeta().getProtocol() == FlowProtocol.PROT_BBPAYLOAD ||		
				ftrIn.getMeta().getProtocol() == FlowProtocol.MAC || 		
				ftrIn.getMeta().getProtocol() == FlowProtocol.RLC || 		
				ftrIn.getMeta().getProtocol() == FlowProtocol.PDCP ||		
				ftrIn.getMeta().getProtocol() == FlowProtocol.SPBAG) {			
			// These protocols get one full-width row with an arrowx marker and no direction, the
			// same layout as the final fallback.
			printingString.append(prepareNoDirecton(ftrIn));		
		}	
		else if (ftrIn.getMeta().getProtocol() == FlowProtocol.PROT_TRACE_ERROR || ftrIn.getMeta().getProtocol() == FlowProtocol.PROT_BBTRACE) {			
			// PROT_TRACE_ERROR and PROT_BBTRACE take the compact path. The returned text is an
			// unclosed fragment that printTrace buffers and closeAlltrace completes later.
			printingString.append(prepareCompactNoDirecton(ftrIn));		
		} else if (ftrIn.getMeta().getProtocol() == FlowProtocol.PROT_COMMENT) {			
			// Comments get their own row style, without UE or node filter classes.
			printingString.append(prepareComment(ftrIn));		
		} else if (ftrIn.getMeta().getProtocol() == FlowProtocol.BBAP) {			
			printingString.append(prepareRpToBb(ftrIn));		
		} else if (ftrIn.getMeta().getProtocol() == FlowProtocol.RMAP) {			
			printingString.append(prepareRcToRm(ftrIn));		
		} 		
		else if (ftrIn.getMeta().getProtocol() == FlowProtocol.PARSE_ERROR) {			
			// Parse errors are both rendered and recorded; the record is added to
			// errorFlowTraceRecords each time formatTrace sees it.
			printingString.append(prepareParseErrorDirecton(ftrIn));			
			errorFlowTraceRecords.add(ftrIn);		
		} else 		{			
			printingString.append(prepareNoDirecton(ftrIn));		
		}		
		// The result may be empty, because the directional layout methods return an empty string
		// when the node they test matches none of their branches; for example, prepareUeToRnc
		// returns nothing for an RRC record sent from CN.
		return printingString.toString();	
	}

	/**
	 * Prints the trace stored in the buffer
	 * @param ftrIn
	 * @param inputString
	 */
	private void printTrace(FlowTraceRecord ftrIn, StringBuilder inputString) {
		// Compact records are appended to saveString without a write, preceded by a close when the
		// protocol switches between PROT_TRACE_ERROR and PROT_BBTRACE. Any other record closes an
		// open run and then sends the buffered run, the close and its own row in one write call.
		// Trace for BBTRACE, BBTRACE, TRACE_ERROR, RRC: the first two are buffered, the third is
		// buffered after a close, and the RRC record triggers one write of everything plus its
		// spacer row, which leaves the counter at 4.
		StringBuilder closeString = new StringBuilder();
		StringBuilder printingString = new StringBuilder();
		if(ftrIn.getMeta().getProtocol() == FlowProtocol.PROT_TRACE_ERROR || ftrIn.getMeta().getProtocol() == FlowProtocol.PROT_BBTRACE) {
			// A switch between the two compact protocols needs its own close, because
			// noDirectionHeader opens a new row with an open cell whenever the protocol changes.
			if( (previousProtocol == FlowProtocol.PROT_TRACE_ERROR || previousProtocol == FlowProtocol.PROT_BBTRACE) && (previousProtocol != ftrIn.getMeta().getProtocol())) {
				saveString.append(closeAlltrace());
			}
			saveString.append(inputString.toString());
			// The record counts now even though its text is not yet written; if the later flush
			// fails, these records stay counted.
			writtenRecordCounter++;
		} else {
			// Coming off a compact run, the open pre, div and cell have to be closed before this
			// record's row starts, or the new row would be nested inside them.
			if(previousProtocol == FlowProtocol.PROT_TRACE_ERROR || previousProtocol == FlowProtocol.PROT_BBTRACE ) {
				closeString.append(closeAlltrace());
			}
			// The order is the buffered run, then its close, then this record's row.
			printingString.append(saveString).append(closeString).append(inputString);
			// No spacer row is added when the layout method returned nothing, so a record with an
			// unmatched direction leaves no row, though it still flushes any buffered run.
			if(inputString.length() > 0) {
				printingString.append(prepareBreak(ftrIn));
			}

			// An IOException is reported on stderr and not rethrown, so processing continues with
			// the next record, and the counter is not incremented for the failed write.
			try {
				buffWriter.write(printingString.toString());
				writtenRecordCounter++;
			} catch (IOException e) {
				System.err.println("Error: Unable to write to file or STDOUT");
			}
			// The buffer is cleared even after a failed write, so a failed flush drops the
			// buffered run instead of keeping it for the next attempt.
			saveString.replace(0, saveString.length(), "");
		}
		// Updated last, so the next record's formatTrace sees this record's protocol as the
		// previous one.
		previousProtocol = ftrIn.getMeta().getProtocol();

	}

	/**
	 * Prepares the empty spacer row written after a record
	 * @param ftr
	 * @return The String formatted spacer row
	 */
	private String prepareBreak(FlowTraceRecord ftr) {
		// The spacer row carries the same fil, u and e filter classes as the record it follows, so
		// filtering out a protocol, UE or node hides the spacer too. Its cells hold only the vline
		// and vlinel classes and a br.
		return "<tr class=\"fil" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + 
				" " + miscUeFilterTag(ftr) + " " + miscNodeFilterTag(ftr) +
				"\"><td class=\"vline\" colspan=\"2\"><br></td>" +
				"<td class=\"vlinel\" colspan=\"3\"><br></td>" +
				"<td class=\"vline\" colspan=\"3\"><br></td>" +
				"<td class=\"vlinel\" colspan=\"3\"><br></td>" +
				"<td class=\"vline\" colspan=\"3\"><br></td>" +
				"<td class=\"vlinel\" colspan=\"3\"><br></td>" +
				"<td class=\"vline\" colspan=\"3\"><br></td>" +
				"<td class=\"vlinel\" colspan=\"3\"><br></td>" +
				"<td colspan=\"2\"><br></td></tr>\n"; 
	}


	/**
	 * @return String used to close a session of BB trace or trace error records.
	 */
	private String closeAlltrace() {
		// Completes the fragment that noDirectionHeader and noDirectionBody leave open. It closes
		// the pre and the apop div when nodec is false, then the message div and cell, and adds an
		// arrowx marker cell and two empty cells to end the row. A spacer row with the fixed class
		// filfd follows, in place of per-record filter classes.
		StringBuilder strOut = new StringBuilder();
		// With nodec set, noDirectionBody was never called, so there is no pre or popup div to
		// close.
		if(!nodec) {
			strOut.append("</pre></div>\n");
		}
		strOut.append("</div></td><td class=\"vlinel te\"><div class=\"arrowx\"></div></td>" +
				"<td><br></td><td><br></td></tr>" +
				"<tr class=\"filfd\"><td class=\"vline\" colspan=\"2\"><br></td>" +
				"<td class=\"vlinel\" colspan=\"3\"><br></td>" +
				"<td class=\"vline\" colspan=\"3\"><br></td>" +
				"<td class=\"vlinel\" colspan=\"3\"><br></td>" +
				"<td class=\"vline\" colspan=\"3\"><br></td>" +
				"<td class=\"vlinel\" colspan=\"3\"><br></td>" +
				"<td class=\"vline\" colspan=\"3\"><br></td>" +
				"<td class=\"vlinel\" colspan=\"3\"><br></td>" +
				"<td colspan=\"2\"><br></td></tr>\n");
		return strOut.toString();
	}

	/**
	 * This method prepare a row for the HTLM table, for NR RRC between UE and RC
	 * @param ftr
	 * @return String formatted HTML rows
	 */
	private String prepareUeToRc(FlowTraceRecord ftr) {
		// Every row method follows one template. It starts a tr whose class joins fil plus the
		// protocol short code, the UE tag and the node tag, then the time cell from
		// miscTimeBoardCell. Next comes the message cell, with an arrow cell at the receiving end
		// and the G indicator cell at the sending end. Trailing spacer cells finish the row. The
		// branch taken decides where the message cell sits and which side holds the arrow.
		StringBuilder strOut = new StringBuilder();
		//cs can be CS_LIGHT or CS_DARK
		colourScheme cs = FlowDictionary.protocolHtmlShade(ftr.getMeta().getProtocol());
		// The local shadows the field, and it is set to ptagw only when the protocol shade is
		// CS_LIGHT.
		String lightClass = "";
		if (cs == colourScheme.CS_LIGHT) {
			lightClass = " class=\"ptagw\"";
		}

		//message from RC towards UE
		if (ftr.getMeta().getFromNode() == FlowNodeType.RC) {
			// RC to UE: the arrowl cell comes first, then the 19-column message cell, then the G
			// indicator cell.
			strOut.append("<tr class=\"fil" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " " + miscUeFilterTag(ftr) + " " + miscNodeFilterTag(ftr) +
					"\"><td colspan=\"2\" class=\"vline\">" + miscTimeBoardCell(ftr) +
					"<br></td><td><div class=\"a" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " arrowl\"></div></td><td class=\"" 
					+ FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\" colspan=\"19\"><div class=\"ws\" onclick=\"showMessage(arguments[0]);\">" + 
					FlowDictionary.protocolLabel(ftr.getMeta().getProtocol()) + 
					": " + ftr.getMeta().getMessageName() + " " + miscUePrint(ftr) +
					"<br>");
			// Without nodec, the parsed summary and the opening of the apop popup div are added.
			// The raw data goes inside only when anon is also false, and that pre string carries
			// the closing tag of the popup div.
			if(!nodec) {
				strOut.append(miscSummary(ftr, cs) + " <div class=\"apop\">");
			}
			if(!nodec && !anon) {
				strOut.append("<pre" + lightClass + ">" + ftr.getRecordDataLinesWrap(FlowConstants.STRING_WRAP_LENGTH, cxth) + "</pre></div>\n");
			}
			// Closes the clickable message div and its cell, then adds the G indicator cell and
			// the trailing spacers.
			strOut.append("</div></td>" +
					"<td class=\"vline "+ FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\">"
					+ miscGIndicator(ftr) + 
					"</td><td class=\"vlinel\" colspan=\"3\"><br></td>" +
					"<td class=\"vline\" colspan=\"3\"><br></td>" +
					"<td><br></td><td><br></td></tr>\n");
		}
		//message from UE towards RC
		else {
			// Only a UE sender gets a row here; any other sender leaves strOut empty, and
			// printTrace then writes no spacer for it.
			if(ftr.getMeta().getFromNode() == FlowNodeType.UE) {
				strOut.append("<tr class=\"fil" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " " + miscUeFilterTag(ftr) + " " + miscNodeFilterTag(ftr) +
						"\"><td colspan=\"2\" class=\"vline\">" + miscTimeBoardCell(ftr) +
						"<br></td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\">"
						+ miscGIndicator(ftr) + 
						"</td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\" colspan=\"19\"><div class=\"ws\" onclick=\"showMessage(arguments[0]);\">" + 
						FlowDictionary.protocolLabel(ftr.getMeta().getProtocol()) + ": " +
						ftr.getMeta().getMessageName() + " " + miscUePrint(ftr) +
						"<br>");

				if(!nodec) {
					strOut.append(miscSummary(ftr, cs) + " <div class=\"apop\">");
				}
				if(!nodec && !anon) {
					strOut.append("<pre" + lightClass + ">" + ftr.getRecordDataLinesWrap(FlowConstants.STRING_WRAP_LENGTH, cxth) + "</pre></div>\n");
				}

				strOut.append("</div></td>" +
						"<td class=\"vline\"><div class=\"a" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " arrowr\"></div></td>" +
						"<td class=\"vlinel\" colspan=\"3\"><br></td>" +
						"<td class=\"vline\" colspan=\"3\"><br></td>" +
						"<td><br></td>"+
						"<td><br></td></tr>\n");
			}

		}

		return strOut.toString();
	}

	/**
	 * This method prepare a row for the HTLM table between UE and EnodeB (or RNC) for RRC protocols
	 * @param ftr
	 * @return String formatted HTML rows
	 */
	private String prepareUeToRnc(FlowTraceRecord ftr) {
		// This layout puts a 4-column message cell next to the UE end. An ENB or RNC sender gets
		// the arrowl row, a UE sender gets the arrowr row, and any other sender gets an empty
		// result.
		StringBuilder strOut = new StringBuilder();
		//cs can be CS_LIGHT or CS_DARK
		colourScheme cs = FlowDictionary.protocolHtmlShade(ftr.getMeta().getProtocol());
		String lightClass = "";
		if (cs == colourScheme.CS_LIGHT) {
			lightClass = " class=\"ptagw\"";
		}

		//check if the fromNode is RNC or EnodeB
		if (ftr.getMeta().getFromNode() == FlowNodeType.ENB || ftr.getMeta().getFromNode() == FlowNodeType.RNC) {
			// ENB or RNC to UE: the arrow comes first, then the message, then the G indicator
			// cell, followed by seven 3-column spacers and two single cells.
			strOut.append("<tr class=\"fil" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " " + miscUeFilterTag(ftr) + " " + miscNodeFilterTag(ftr) +
					"\"><td colspan=\"2\" class=\"vline\">" + miscTimeBoardCell(ftr) +
					"<br></td><td><div class=\"a" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " arrowl\"></div></td><td class=\"" 
					+ FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\" colspan=\"4\"><div class=\"ws\" onclick=\"showMessage(arguments[0]);\">" + 
					FlowDictionary.protocolLabel(ftr.getMeta().getProtocol()) + 
					": " + ftr.getMeta().getMessageName() + " " + miscUePrint(ftr) +
					"<br>");
			if(!nodec) {
				strOut.append(miscSummary(ftr, cs) + " <div class=\"apop\">");
			}
			if(!nodec && !anon) {
				strOut.append("<pre" + lightClass + ">" + ftr.getRecordDataLinesWrap(FlowConstants.STRING_WRAP_LENGTH, cxth) + "</pre></div>\n");
			}
			strOut.append("</div></td>" +
					"<td class=\"vline "+ FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\">"
					+ miscGIndicator(ftr) + 
					"</td><td class=\"vlinel\" colspan=\"3\"><br></td>" +
					"<td class=\"vline\" colspan=\"3\"><br></td>" +
					"<td class=\"vlinel\" colspan=\"3\"><br></td>" +
					"<td class=\"vline\" colspan=\"3\"><br></td>" +
					"<td class=\"vlinel\" colspan=\"3\"><br></td>" +
					"<td class=\"vline\" colspan=\"3\"><br></td>" +
					"<td class=\"vlinel\" colspan=\"3\"><br></td>" +
					"<td><br></td><td><br></td></tr>\n");
		}
		//message from UE
		else {
			if(ftr.getMeta().getFromNode() == FlowNodeType.UE) {
				// UE toward ENB or RNC: the G indicator comes before the message and the arrowr
				// cell after it.
				strOut.append("<tr class=\"fil" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " " + miscUeFilterTag(ftr) + " " + miscNodeFilterTag(ftr) +
						"\"><td colspan=\"2\" class=\"vline\">" + miscTimeBoardCell(ftr) +
						"<br></td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\">"
						+ miscGIndicator(ftr) +
						"</td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\" colspan=\"4\"><div class=\"ws\" onclick=\"showMessage(arguments[0]);\">" + 
						FlowDictionary.protocolLabel(ftr.getMeta().getProtocol()) + ": " +
						ftr.getMeta().getMessageName() + " " + miscUePrint(ftr) +
						"<br>");

				if(!nodec) {
					strOut.append(miscSummary(ftr, cs) + " <div class=\"apop\">");
				}
				if(!nodec && !anon) {
					strOut.append("<pre" + lightClass + ">" + ftr.getRecordDataLinesWrap(FlowConstants.STRING_WRAP_LENGTH, cxth) + "</pre></div>\n");
				}

				strOut.append("</div></td>" +
						"<td class=\"vline\"><div class=\"a" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " arrowr\"></div></td>" +
						"<td colspan=\"3\" class=\"vlinel\"><br></td>" +
						"<td colspan=\"3\" class=\"vline\"><br></td>" +
						"<td class=\"vlinel\" colspan=\"3\"><br></td>" +
						"<td class=\"vline\" colspan=\"3\"><br></td>" +
						"<td class=\"vlinel\" colspan=\"3\"><br></td>" +
						"<td class=\"vline\" colspan=\"3\"><br></td>" +
						"<td class=\"vlinel\" colspan=\"3\"><br></td>" +
						"<td><br></td><td><br></td></tr>\n");
			}

		}

		return strOut.toString();
	}

	/**
	 * This method prepare a row for the HTLM table, for NR RRC protocol between RC and target nb.
	 * @param ftr
	 * @return String formatted HTML rows
	 */
	private String prepareRcToTgnb(FlowTraceRecord ftr) {
		// The 4-column message cell is placed after four 3-column spacers. An RC sender gets the G
		// indicator before it and arrowr after it, a TGNB sender gets the mirrored order, and
		// other senders produce nothing.
		StringBuilder strOut = new StringBuilder();
		colourScheme cs = FlowDictionary.protocolHtmlShade(ftr.getMeta().getProtocol());
		String lightClass = "";
		if (cs == colourScheme.CS_LIGHT) {
			lightClass = " class=\"ptagw\"";
		}

		if (ftr.getMeta().getFromNode() == FlowNodeType.RC) {
			strOut.append("<tr class=\"fil" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " " + miscUeFilterTag(ftr) + " " + miscNodeFilterTag(ftr) +
					"\"><td colspan=\"2\" class=\"vline\">" + miscTimeBoardCell(ftr) +
					"<br></td><td class=\"vlinel\" colspan=\"3\"><br></td><td class=\"vline\" colspan=\"3\"><br></td><td class=\"vline\" colspan=\"3\"><br></td><td class=\"vline\" colspan=\"3\"><br></td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\">"
					+ miscGIndicator(ftr) + 
					"</td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\" colspan=\"4\"><div class=\"ws\" onclick=\"showMessage(arguments[0]);\">" + 
					FlowDictionary.protocolLabel(ftr.getMeta().getProtocol()) + 
					": " + ftr.getMeta().getMessageName() + " " + miscUePrint(ftr) +
					"<br>");
			if(!nodec) {
				strOut.append(miscSummary(ftr, cs) + " <div class=\"apop\">");
			}
			if(!nodec && !anon) {
				strOut.append("<pre" + lightClass + ">" + ftr.getRecordDataLinesWrap(FlowConstants.STRING_WRAP_LENGTH, cxth) + "</pre></div>\n");
			}
			strOut.append("</div></td>" +
					"<td class=\"vline\"><div class=\"a" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " arrowr\"></div></td>" + 
					"<td colspan=\"3\" class=\"vlinel\"><br></td>" + 
					"<td><br></td><td><br></td></tr>");
		}
		//message from the target gNB towards RC
		else {
			if(ftr.getMeta().getFromNode() == FlowNodeType.TGNB) {
				// TGNB to RC reverses the order: arrowl cell, message, G indicator, then one
				// spacer and two cells.
				strOut.append("<tr class=\"fil" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " " + miscUeFilterTag(ftr) + " " + miscNodeFilterTag(ftr) +
						"\"><td colspan=\"2\" class=\"vline\">" + miscTimeBoardCell(ftr) +
						"<br></td><td colspan=\"3\" class=\"vlinel\"><br></td><td colspan=\"3\" class=\"vline\"><br></td><td colspan=\"3\" class=\"vlinel\"><br></td><td colspan=\"3\" class=\"vlinel\"><br></td><td><div class=\"a" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " arrowl\"></div></td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\" colspan=\"4\"><div class=\"ws\" onclick=\"showMessage(arguments[0]);\">" + 
						FlowDictionary.protocolLabel(ftr.getMeta().getProtocol()) + ": " +
						ftr.getMeta().getMessageName() + " " + miscUePrint(ftr) +
						"<br>");

				if(!nodec) {
					strOut.append(miscSummary(ftr, cs) + " <div class=\"apop\">");
				}
				if(!nodec && !anon) {
					strOut.append("<pre" + lightClass + ">" + ftr.getRecordDataLinesWrap(FlowConstants.STRING_WRAP_LENGTH, cxth) + "</pre></div>\n");
				}

				strOut.append("</div></td>" +
						"<td class=\"vline "+ FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\">"
						+ miscGIndicator(ftr) + 
						"</td><td class=\"vlinel\" colspan=\"3\"><br></td>" +
						"<td><br></td>" +
						"<td><br></td></tr>");
			}

		}
		return strOut.toString();
	}

	/**
	 * This method prepare a row for the HTLM table between EnodeB (or RNC) and CN.
	 * @param ftr
	 * @return String formatted HTML rows
	 */
	private String prepareRncToCn(FlowTraceRecord ftr) {
		// A 19-column message cell follows two 3-column spacers. ENB or RNC senders get arrowr
		// after the message, CN senders get arrowl before it, and any other sender yields an empty
		// string.
		StringBuilder strOut = new StringBuilder();
		//cs can be CS_LIGHT or CS_DARK
		colourScheme cs = FlowDictionary.protocolHtmlShade(ftr.getMeta().getProtocol());
		String lightClass = "";
		if (cs == colourScheme.CS_LIGHT) {
			lightClass = " class=\"ptagw\"";
		}

		//check if the fromNode is RNC or EnodeB
		if (ftr.getMeta().getFromNode() == FlowNodeType.ENB || ftr.getMeta().getFromNode() == FlowNodeType.RNC) {
			strOut.append("<tr class=\"fil" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " " + miscUeFilterTag(ftr) + " " + miscNodeFilterTag(ftr) +
					"\"><td colspan=\"2\" class=\"vline\">" + miscTimeBoardCell(ftr) +
					"<br></td><td class=\"vlinel\" colspan=\"3\"><br></td><td class=\"vline\" colspan=\"3\"><br></td><td class=\""+ FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol())+"\">"
					+ miscGIndicator(ftr) + 
					"</td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\" colspan=\"19\"><div class=\"ws\" onclick=\"showMessage(arguments[0]);\">" + 
					FlowDictionary.protocolLabel(ftr.getMeta().getProtocol()) + ": " +
					ftr.getMeta().getMessageName() + " " + miscUePrint(ftr) +
					"<br>");

			if(!nodec) {
				strOut.append(miscSummary(ftr, cs) + " <div class=\"apop\">");
			}
			if(!nodec && !anon) {
				strOut.append("<pre" + lightClass + ">" + ftr.getRecordDataLinesWrap(FlowConstants.STRING_WRAP_LENGTH, cxth) + "</pre></div>\n");
			}
			strOut.append("</div></td>" +
					"<td class=\"vlinel\"><div class=\"a" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " arrowr\"></div></td>" +
					"<td><br></td><td><br></td></tr>");
		}
		else {
			if(ftr.getMeta().getFromNode() == FlowNodeType.CN) {
				// From CN: the arrowl cell comes before the message, and the G indicator cell,
				// with vlinel and the protocol class, comes after it.
				strOut.append("<tr class=\"fil" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " " + miscUeFilterTag(ftr) + " " + miscNodeFilterTag(ftr) + 
						"\"><td class=\"vline\" colspan=\"2\">" + miscTimeBoardCell(ftr) +
						"<br></td><td class=\"vlinel\" colspan=\"3\"><br></td>" +
						"<td class=\"vline\" colspan=\"3\"><br></td><td><div class=\"a" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " arrowl\"></div></td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\" colspan=\"19\"><div class=\"ws\" onclick=\"showMessage(arguments[0]);\">" + 
						FlowDictionary.protocolLabel(ftr.getMeta().getProtocol()) + ": " +
						ftr.getMeta().getMessageName() + " " + miscUePrint(ftr) +
						"<br>");

				if(!nodec) {
					strOut.append(miscSummary(ftr, cs) + " <div class=\"apop\">");
				}
				if(!nodec && !anon) {
					strOut.append("<pre" + lightClass + ">" + ftr.getRecordDataLinesWrap(FlowConstants.STRING_WRAP_LENGTH, cxth) + "</pre></div>\n");
				}

				strOut.append("</div></td>" +
						"<td class=\"vlinel "+ FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\">"
						+ miscGIndicator(ftr) + 
						"</td><td><br></td><td><br></td></tr>");
			}
		}
		return strOut.toString();
	}

	/**
	 * This method prepare a row for the HTLM table, between RC and CN for NGAP and NRPPa
	 * @param ftr
	 * @return String formatted HTML rows
	 */
	private String prepareRcToCn(FlowTraceRecord ftr) {
		// For NGAP and NRPPa, the 4-column message cell sits after seven 3-column spacers. An RC
		// sender gets arrowr after it, and a CN sender gets arrowl before it.
		StringBuilder strOut = new StringBuilder();
		//cs can be CS_LIGHT or CS_DARK
		colourScheme cs = FlowDictionary.protocolHtmlShade(ftr.getMeta().getProtocol());
		String lightClass = "";
		if (cs == colourScheme.CS_LIGHT) {
			lightClass = " class=\"ptagw\"";
		}
		if (ftr.getMeta().getFromNode() == FlowNodeType.RC) {
			strOut.append("<tr class=\"fil" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " " + miscUeFilterTag(ftr) + " " + miscNodeFilterTag(ftr) +
					"\"><td colspan=\"2\" class=\"vline\">" + miscTimeBoardCell(ftr) +
					"<br></td><td class=\"vlinel\" colspan=\"3\"><br></td><td class=\"vlinel\" colspan=\"3\"><br></td><td class=\"vlinel\" colspan=\"3\"><br></td>" +
					"<td class=\"vline\" colspan=\"3\"><br></td><td class=\"vline\" colspan=\"3\"><br></td><td class=\"vline\" colspan=\"3\"><br></td><td class=\"vline\" colspan=\"3\"><br></td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\">"
					+ miscGIndicator(ftr) + 
					"</td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\" colspan=\"4\"><div class=\"ws\" onclick=\"showMessage(arguments[0]);\">" + 
					FlowDictionary.protocolLabel(ftr.getMeta().getProtocol()) + 
					": " + ftr.getMeta().getMessageName() + " " + miscUePrint(ftr) +
					"<br>");
			if(!nodec) {
				strOut.append(miscSummary(ftr, cs) + " <div class=\"apop\">");
			}
			if(!nodec && !anon) {
				strOut.append("<pre" + lightClass + ">" + ftr.getRecordDataLinesWrap(FlowConstants.STRING_WRAP_LENGTH, cxth) + "</pre></div>\n");
			}
			strOut.append("</div></td>" +
					"<td class=\"vlinel\"><div class=\"a" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " arrowr\"></div></td>" + 
					"<td><br></td><td><br></td></tr>");
		}
		//message from CN towards RC
		else {
			// Only CN is accepted in this branch, so a record from any node other than RC or CN
			// produces no row.
			if(ftr.getMeta().getFromNode() == FlowNodeType.CN) {
				strOut.append("<tr class=\"fil" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " " + miscUeFilterTag(ftr) + " " + miscNodeFilterTag(ftr) +
						"\"><td class=\"vline\" colspan=\"2\">" + miscTimeBoardCell(ftr) +
						"<br></td><td class=\"vlinel\" colspan=\"3\"><br></td><td class=\"vlinel\" colspan=\"3\"><br></td><td class=\"vlinel\" colspan=\"3\"><br></td><td class=\"vline\" colspan=\"3\"><br></td><br></td><td class=\"vline\" colspan=\"3\"><br></td><br></td><td class=\"vline\" colspan=\"3\"><br></td><br></td><td class=\"vline\" colspan=\"3\"><br></td><td><div class=\"a" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " arrowl\"></div></td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\" colspan=\"4\"><div class=\"ws\" onclick=\"showMessage(arguments[0]);\">" + 
						FlowDictionary.protocolLabel(ftr.getMeta().getProtocol()) + ": " +
						ftr.getMeta().getMessageName() + " " + miscUePrint(ftr) +
						"<br>");
				if(!nodec) {
					strOut.append(miscSummary(ftr, cs) + " <div class=\"apop\">");
				}
				if(!nodec && !anon) {
					strOut.append("<pre" + lightClass + ">" + ftr.getRecordDataLinesWrap(FlowConstants.STRING_WRAP_LENGTH, cxth) + "</pre></div>\n");
				}
				strOut.append("</div></td>" +
						"<td class=\"vlinel "+ FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\">"
						+ miscGIndicator(ftr) + 
						"</td><td><br></td>" +
						"<td><br></td></tr>");
			}
		}
		return strOut.toString();
	}

	/**
	 * This method prepare a row for the HTLM table, between rp and rc
	 * @param ftr
	 * @return String formatted HTML rows
	 */
	private String prepareRpToRc(FlowTraceRecord ftr) {
		// The 1-column message cell sits after six 3-column spacers. An RC sender puts the arrowl
		// cell before it and the G indicator after it, while an RP sender puts the G indicator
		// before it and the arrowr cell after it.
		StringBuilder strOut = new StringBuilder();
		colourScheme cs = FlowDictionary.protocolHtmlShade(ftr.getMeta().getProtocol());
		String lightClass = "";
		if (cs == colourScheme.CS_LIGHT) {
			lightClass = " class=\"ptagw\"";
		}

		if (ftr.getMeta().getFromNode() == FlowNodeType.RC) {
			strOut.append("<tr class=\"fil" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " " + miscUeFilterTag(ftr) + " " + miscNodeFilterTag(ftr) +
					"\"><td colspan=\"2\" class=\"vline\">" + miscTimeBoardCell(ftr) +
					"<br></td><td colspan=\"3\" class=\"vlinel\"><br></td><td colspan=\"3\" class=\"vlinel\"><br></td><td colspan=\"3\" class=\"vlinel\"><br></td>" +
					"<td colspan=\"3\" class=\"vline\"><br></td><td colspan=\"3\" class=\"vlinel\"><br></td><td colspan=\"3\" class=\"vline\"><br></td><td><div class=\"a" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " arrowl\"></div></td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\" colspan=\"1\"><div class=\"ws\" onclick=\"showMessage(arguments[0]);\">" + 
					FlowDictionary.protocolLabel(ftr.getMeta().getProtocol()) + ": " + ftr.getMeta().getMessageName() + " " + miscUePrint(ftr) +
					"<br>");
			if(!nodec) {
				strOut.append(miscSummary(ftr, cs) + " <div class=\"apop\">");
			}
			if(!nodec && !anon) {
				strOut.append("<pre" + lightClass + ">" + ftr.getRecordDataLinesWrap(FlowConstants.STRING_WRAP_LENGTH, cxth) + "</pre></div>\n");
			}
			strOut.append("</div></td>" +
					"<td class=\"vlinel "+ FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\">"
					+ miscGIndicator(ftr) + 
					"</td><td class=\"vline\" colspan=\"3\"><br></td>" +
					"<td class=\"vlinel\" colspan=\"3\"><br></td><td><br></td><td><br></td></tr>");
		}
		else {
			if(ftr.getMeta().getFromNode() == FlowNodeType.RP) {
				strOut.append("<tr class=\"fil" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " " + miscUeFilterTag(ftr) + " " + miscNodeFilterTag(ftr) +
						"\"><td colspan=\"2\" class=\"vline\">" + miscTimeBoardCell(ftr) +
						"<br></td><td class=\"vlinel\" colspan=\"3\"><br></td><td class=\"vlinel\" colspan=\"3\"><br></td><td class=\"vlinel\" colspan=\"3\"><br></td><td class=\"vline\" colspan=\"3\"><br></td>"+
						"<td class=\"vlinel\" colspan=\"3\"><br></td>"+
						"<td class=\"vline\" colspan=\"3\"><br></td>"+
						"<td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\">"
						+ miscGIndicator(ftr) + 
						"</td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\" colspan=\"1\"><div class=\"ws\" onclick=\"showMessage(arguments[0]);\">" + 
						FlowDictionary.protocolLabel(ftr.getMeta().getProtocol()) + ": " +
						ftr.getMeta().getMessageName() + " " + miscUePrint(ftr) +
						"<br>");
				if(!nodec) {
					strOut.append(miscSummary(ftr, cs) + " <div class=\"apop\">");
				}
				if(!nodec && !anon) {
					strOut.append("<pre" + lightClass + ">" + ftr.getRecordDataLinesWrap(FlowConstants.STRING_WRAP_LENGTH, cxth) + "</pre></div>\n");
				}
				strOut.append("</div></td>" +
						"<td class=\"vlinel\"><div class=\"a" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " arrowr\"></div></td>" +
						"<td colspan=\"3\" class=\"vline\"><br></td><td class=\"vlinel\" colspan=\"3\"><br></td><td><br></td><td><br></td></tr>");
			}
		}
		return strOut.toString();
	}

	/**
	 * This method prepare a row for the HTLM table, for the eNb and PP
	 * @param ftr
	 * @return String formatted HTML rows
	 */
	private String prepareeNBToPp(FlowTraceRecord ftr) {
		// The accepted senders are PP and RC. PP gets the G indicator before a 10-column message
		// cell and arrowr after it, RC gets arrowl before and the G indicator after, and other
		// senders produce nothing.
		StringBuilder strOut = new StringBuilder();
		colourScheme cs = FlowDictionary.protocolHtmlShade(ftr.getMeta().getProtocol());
		String lightClass = "";
		if (cs == colourScheme.CS_LIGHT) {
			lightClass = " class=\"ptagw\"";
		}

		if (ftr.getMeta().getFromNode() == FlowNodeType.PP) {
			strOut.append("<tr class=\"fil" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " " + miscUeFilterTag(ftr) + " " + miscNodeFilterTag(ftr) +
					"\"><td colspan=\"2\" class=\"vline\">" + miscTimeBoardCell(ftr) +
					"<br></td><td class=\"vlinel\" colspan=\"3\"><br></td><td class=\"vline\" colspan=\"3\"><br></td></td><td class=\"vline\" colspan=\"3\"><br></td>" +
					"<td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\">"
					+ miscGIndicator(ftr) + 
					"</td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\" colspan=\"10\"><div class=\"ws\" onclick=\"showMessage(arguments[0]);\">" + 
					FlowDictionary.protocolLabel(ftr.getMeta().getProtocol()) + ": " +
					ftr.getMeta().getMessageName() + " " + miscUePrint(ftr) +
					"<br>");
			if(!nodec) {
				strOut.append(miscSummary(ftr, cs) + " <div class=\"apop\">");
			}
			if(!nodec && !anon) {
				strOut.append("<pre" + lightClass + ">" + ftr.getRecordDataLinesWrap(FlowConstants.STRING_WRAP_LENGTH, cxth) + "</pre></div>\n");
			}
			strOut.append("</div></td>" +
					"<td class=\"vlinel\"><div class=\"a" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " arrowr\"></div></td>" + 
					"<td colspan=\"3\" class=\"vline\"><br></td>" +
					"<td class=\"vlinel\" colspan=\"3\"><br></td>" +
					"<td><br></td><td><br></td></tr>");
		}
		else {
			if (ftr.getMeta().getFromNode() == FlowNodeType.RC) {
				strOut.append("<tr class=\"fil" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " " + miscUeFilterTag(ftr) + " " + miscNodeFilterTag(ftr) +
						"\"><td colspan=\"2\" class=\"vline\">" + miscTimeBoardCell(ftr) +
						"<br></td><td colspan=\"3\" class=\"vlinel\"><br></td><td colspan=\"3\" class=\"vline\"><br></td></td><td colspan=\"3\" class=\"vline\"><br></td>" +
						"<td><div class=\"a" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " arrowl\"></div></td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\" colspan=\"10\"><div class=\"ws\" onclick=\"showMessage(arguments[0]);\">" + 
						FlowDictionary.protocolLabel(ftr.getMeta().getProtocol()) + ": " +
						ftr.getMeta().getMessageName() + " " + miscUePrint(ftr) +
						"<br>");
				if(!nodec) {
					strOut.append(miscSummary(ftr, cs) + " <div class=\"apop\">");
				}
				if(!nodec && !anon) {
					strOut.append("<pre" + lightClass + ">" + ftr.getRecordDataLinesWrap(FlowConstants.STRING_WRAP_LENGTH, cxth) + "</pre></div>\n");
				}
				strOut.append("</div></td>" + 
						"<td class=\"vlinel "+ FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\">"
						+ miscGIndicator(ftr) + 
						"</td><td class=\"vline\" colspan=\"3\"><br></td>" +
						"<td class=\"vlinel\" colspan=\"3\"><br><td><br></td><td><br></td></tr>");
			}
		}
		return strOut.toString();
	}


	/**
	 * This method prepare a row for the HTLM table, between EnodeB (RNC for 3G) and TENB (TRNC for 3G)
	 * @param ftr
	 * @return String formatted HTML rows
	 */
	private String prepareRncToTrnc(FlowTraceRecord ftr) {
		// The branches are tested in order: an ENB or RNC sender, an RC sender, an RC receiver,
		// then a TENB or TRNC sender. The first match wins, so a record from ENB to RC always uses
		// the ENB branch and never the RC-receiver branch.
		StringBuilder strOut = new StringBuilder();
		colourScheme cs = FlowDictionary.protocolHtmlShade(ftr.getMeta().getProtocol());
		String lightClass = "";
		if (cs == colourScheme.CS_LIGHT) {
			lightClass = " class=\"ptagw\"";
		}

		//check if the fromNode is RNC or EnodeB
		if (ftr.getMeta().getFromNode() == FlowNodeType.ENB || ftr.getMeta().getFromNode() == FlowNodeType.RNC) {
			// ENB or RNC sender: a 16-column message cell after two spacers, with the arrowr cell
			// after it.
			strOut.append("<tr class=\"fil" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " " + miscUeFilterTag(ftr) + " " + miscNodeFilterTag(ftr) +
					"\"><td colspan=\"2\" class=\"vline\">" + miscTimeBoardCell(ftr) +
					"<br></td><td class=\"vlinel\" colspan=\"3\"><br></td><td class=\"vline\" colspan=\"3\"><br></td><td class=\""+ FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol())+"\">"
					+ miscGIndicator(ftr) + 
					"</td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\" colspan=\"16\"><div class=\"ws\" onclick=\"showMessage(arguments[0]);\">" + 
					FlowDictionary.protocolLabel(ftr.getMeta().getProtocol()) + ": " +
					ftr.getMeta().getMessageName() + " " + miscUePrint(ftr) +
					"<br>");

			if(!nodec) {
				strOut.append(miscSummary(ftr, cs) + " <div class=\"apop\">");
			}
			if(!nodec && !anon) {
				strOut.append("<pre" + lightClass + ">" + ftr.getRecordDataLinesWrap(FlowConstants.STRING_WRAP_LENGTH, cxth) + "</pre></div>\n");
			}
			strOut.append("</div></td>" +
					"<td class=\"vline\"><div class=\"a" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " arrowr\"></div></td>" +
					"<td colspan=\"3\" class=\"vlinel\"><br></td>" +
					"<td><br></td><td><br></td></tr>");
		}
		else {
			if (ftr.getMeta().getFromNode() == FlowNodeType.RC) {
				// RC sender: the message cell narrows to 1 column after seven 3-column spacers,
				// with the arrowr cell after it.
				strOut.append("<tr class=\"fil" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " " + miscUeFilterTag(ftr) + " " + miscNodeFilterTag(ftr) +
						"\"><td colspan=\"2\" class=\"vline\">" + miscTimeBoardCell(ftr) +
						"<br></td><td class=\"vlinel\" colspan=\"3\"><br></td><td class=\"vlinel\" colspan=\"3\"><br></td><td class=\"vlinel\" colspan=\"3\"><br></td>" +
						"<td class=\"vline\" colspan=\"3\"><br></td><td class=\"vline\" colspan=\"3\"><br></td><td class=\"vline\" colspan=\"3\"><br></td><td class=\"vline\" colspan=\"3\"><br></td>" +
						"<td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\">"
						+ miscGIndicator(ftr) +     
						"</td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\" colspan=\"1\"><div class=\"ws\" onclick=\"showMessage(arguments[0]);\">" + 
						FlowDictionary.protocolLabel(ftr.getMeta().getProtocol()) + ": " +
						ftr.getMeta().getMessageName() + " " + miscUePrint(ftr) +
						"<br>");
				if(!nodec) {
					strOut.append(miscSummary(ftr, cs) + " <div class=\"apop\">");
				}
				if(!nodec && !anon) {
					strOut.append("<pre" + lightClass + ">" + ftr.getRecordDataLinesWrap(FlowConstants.STRING_WRAP_LENGTH, cxth) + "</pre></div>\n");
				}
				strOut.append("</div></td>" +
						"<td class=\"vline\"><div class=\"a" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " arrowr\"></div></td>" +
						"<td colspan=\"3\" class=\"vlinel\"><br></td><td><br></td><td><br></td></tr>");
			}
			else
				if (ftr.getMeta().getToNode() == FlowNodeType.RC) {
					// This branch is reached only when the sender is none of ENB, RNC or RC: the
					// arrowl cell comes before the 1-column message cell and the G indicator after
					// it.
					strOut.append("<tr class=\"fil" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " " + miscUeFilterTag(ftr) + " " + miscNodeFilterTag(ftr) +
							"\"><td colspan=\"2\" class=\"vline\">" + miscTimeBoardCell(ftr) +
							"<br></td><td colspan=\"3\" class=\"vlinel\"><br></td><td colspan=\"3\" class=\"vlinel\"><br></td><td colspan=\"3\" class=\"vlinel\"><br></td>" +
							"<td colspan=\"3\" class=\"vline\"><br></td><td colspan=\"3\" class=\"vline\"><br></td><td colspan=\"3\" class=\"vline\"><br></td><td colspan=\"3\" class=\"vline\"><br></td><td><div class=\"a" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " arrowl\"></div></td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\" colspan=\"1\"><div class=\"ws\" onclick=\"showMessage(arguments[0]);\">" + 
							FlowDictionary.protocolLabel(ftr.getMeta().getProtocol()) + ": " +
							ftr.getMeta().getMessageName() + " " + miscUePrint(ftr) +
							"<br>");
					if(!nodec) {
						strOut.append(miscSummary(ftr, cs) + " <div class=\"apop\">");
					}
					if(!nodec && !anon) {
						strOut.append("<pre" + lightClass + ">" + ftr.getRecordDataLinesWrap(FlowConstants.STRING_WRAP_LENGTH, cxth) + "</pre></div>\n");
					}
					strOut.append("</div></td>" +
							"<td class=\"vline "+ FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\">"
							+ miscGIndicator(ftr) +     

							"</td><td class=\"vlinel\" colspan=\"3\"><br></td><td><br></td><td><br></td></tr>");
				}
				else
					if(ftr.getMeta().getFromNode() == FlowNodeType.TENB || ftr.getMeta().getFromNode() == FlowNodeType.TRNC) {
						// TENB or TRNC sender: the mirror of the first branch, with the arrowl
						// cell before a 16-column message cell.
						strOut.append("<tr class=\"fil" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " " + miscUeFilterTag(ftr) + " " + miscNodeFilterTag(ftr) +
								"\"><td colspan=\"2\" class=\"vline\">" + miscTimeBoardCell(ftr) +
								"<br></td><td colspan=\"3\" class=\"vlinel\"><br></td><td colspan=\"3\" class=\"vline\"><br></td><td><div class=\"a" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " arrowl\"></div></td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\" colspan=\"16\"><div class=\"ws\" onclick=\"showMessage(arguments[0]);\">" + 
								FlowDictionary.protocolLabel(ftr.getMeta().getProtocol()) + ": " +
								ftr.getMeta().getMessageName() + " " + miscUePrint(ftr) +
								"<br>");
						if(!nodec) {
							strOut.append(miscSummary(ftr, cs) + " <div class=\"apop\">");
						}
						if(!nodec && !anon) {
							strOut.append("<pre" + lightClass + ">" + ftr.getRecordDataLinesWrap(FlowConstants.STRING_WRAP_LENGTH, cxth) + "</pre></div>\n");
						}
						strOut.append("</div></td>" +
								"<td class=\"vline "+ FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\">"
								+ miscGIndicator(ftr) +     
								"</td><td class=\"vlinel\" colspan=\"3\"><br></td><td><br></td><td><br></td></tr>");
					}
		}
		return strOut.toString();
	}


	/**
	 * This method prepare a row for the HTLM table, between NodeB and RNC
	 * @param ftr
	 * @return String formatted HTML rows
	 */
	private String prepareNbToRnc(FlowTraceRecord ftr) {
		// For NBAP and PROT_ALCAP, the message cell has no colspan and follows one 3-column
		// spacer. An RNC sender puts arrowl before it, an NB sender puts arrowr after it, and any
		// other sender returns an empty string.
		StringBuilder strOut = new StringBuilder();
		colourScheme cs = FlowDictionary.protocolHtmlShade(ftr.getMeta().getProtocol());
		String lightClass = "";
		if (cs == colourScheme.CS_LIGHT) {
			lightClass = " class=\"ptagw\"";
		}
			if (ftr.getMeta().getFromNode() == FlowNodeType.RNC) // rnc
			{
				strOut.append("<tr class=\"fil" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " " + miscUeFilterTag(ftr) + " " + miscNodeFilterTag(ftr) +
						"\"><td colspan=\"2\" class=\"vline\">" + miscTimeBoardCell(ftr) +
						"<br></td><td colspan=\"3\" class=\"vlinel\"><br></td><td><div class=\"a" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " arrowl\"></div></td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\"><div class=\"ws\" onclick=\"showMessage(arguments[0]);\">" + 
						FlowDictionary.protocolLabel(ftr.getMeta().getProtocol()) + ": " +
						ftr.getMeta().getMessageName() + " " + miscUePrint(ftr) +
						"<br>");

				if(!nodec) {
					strOut.append(miscSummary(ftr, cs) + " <div class=\"apop\">");
				}
				if(!nodec && !anon) {
					strOut.append("<pre" + lightClass + ">" + ftr.getRecordDataLinesWrap(FlowConstants.STRING_WRAP_LENGTH, cxth) + "</pre></div>\n");
				}
				strOut.append("</div></td>" +
						"<td class=\"vline "+ FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\">"
						 + miscGIndicator(ftr) + 
						"</td><td colspan=\"3\" class=\"vlinel\"><br></td>" +
						"<td class=\"vline\" colspan=\"3\"><br></td><td class=\"vline\" colspan=\"3\"><br></td><td class=\"vline\" colspan=\"3\"><br></td><td class=\"vline\" colspan=\"3\"><br></td><td class=\"vline\" colspan=\"3\"><br></td><td class=\"vline\" colspan=\"3\"><br></td>"+
						"<td><br></td><td><br></td></tr>");
			} else if (ftr.getMeta().getFromNode() == FlowNodeType.NB) {
				strOut.append("<tr class=\"fil" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " " + miscUeFilterTag(ftr) + " " + miscNodeFilterTag(ftr) +
						"\"><td colspan=\"2\" class=\"vline\">" + miscTimeBoardCell(ftr) +
						"<br></td><td class=\"vlinel\" colspan=\"3\"><br></td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\">"
						+ miscGIndicator(ftr) + 
						"</td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\"><div class=\"ws\" onclick=\"showMessage(arguments[0]);\">" + 
						FlowDictionary.protocolLabel(ftr.getMeta().getProtocol()) + ": " +
						ftr.getMeta().getMessageName() + " " + miscUePrint(ftr) +
						"<br>");

				if(!nodec) {
					strOut.append(miscSummary(ftr, cs) + " <div class=\"apop\">");
				}
				if(!nodec && !anon) {
					strOut.append("<pre" + lightClass + ">" + ftr.getRecordDataLinesWrap(FlowConstants.STRING_WRAP_LENGTH, cxth) + "</pre></div>\n");
				}
				strOut.append("</div></td>" +
						"<td class=\"vline\"><div class=\"a" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " arrowr\"></div></td>" +
						"<td class=\"vlinel\" colspan=\"3\"><br></td>" +
						"<td colspan=\"3\" class=\"vline\"><br></td><td colspan=\"3\" class=\"vline\"><br></td><td colspan=\"3\" class=\"vline\"><br></td><td colspan=\"3\" class=\"vline\"><br></td><td colspan=\"3\" class=\"vline\"><br></td><td colspan=\"3\" class=\"vline\"><br></td>" +
						"<td><br></td><td><br></td></tr>");
			}
		
		return strOut.toString();
	}

	/**
	 * This method prepare a row for the HTLM table, between UE and CN for NAS messages
	 * @param ftr
	 * @return String formatted HTML rows
	 */
	private String prepareUeToCn(FlowTraceRecord ftr) {
		// The direction comes from toNode. A CN receiver gets arrowr after a 25-column message
		// cell, a UE receiver gets arrowl before it, and a NAS record addressed to any other node
		// returns an empty string.
		StringBuilder strOut = new StringBuilder();
		//cs can be CS_LIGHT or CS_DARK
		colourScheme cs = FlowDictionary.protocolHtmlShade(ftr.getMeta().getProtocol());
		String lightClass = "";
		if (cs == colourScheme.CS_LIGHT) {
			lightClass = " class=\"ptagw\"";
		}
		//message towards the CN
		if (ftr.getMeta().getToNode() == FlowNodeType.CN) {
			
				strOut.append("<tr class=\"fil" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " " + miscUeFilterTag(ftr) + " " + miscNodeFilterTag(ftr) +
						"\"><td class=\"vline\" colspan=\"2\">" + miscTimeBoardCell(ftr) +
						"<br></td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\">"
						+ miscGIndicator(ftr) + 
						"</td><td colspan=\"25\" class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\"><div class=\"ws\" onclick=\"showMessage(arguments[0]);\">" + 
						FlowDictionary.protocolLabel(ftr.getMeta().getProtocol()) + ": " +
						ftr.getMeta().getMessageName() + " " + miscUePrint(ftr) +
						"<br>");
				if(!nodec) {
					strOut.append(miscSummary(ftr, cs) + " <div class=\"apop\">");
				}
				if(!nodec && !anon) {
					strOut.append("<pre" + lightClass + ">" + ftr.getRecordDataLinesWrap(FlowConstants.STRING_WRAP_LENGTH, cxth) + "</pre></div>\n");
				}
				strOut.append("</div></td>" +
						"<td class=\"vlinel\"><div class=\"a" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " arrowr\"></div></td><td><br></td><td><br></td></tr>");
			
		}
		else if (ftr.getMeta().getToNode() == FlowNodeType.UE) {
			strOut.append("<tr class=\"fil" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " " + miscUeFilterTag(ftr) + " " + miscNodeFilterTag(ftr) +
					"\"><td colspan=\"2\" class=\"vline\">" + miscTimeBoardCell(ftr) +
					"<br></td><td><div class=\"a" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " arrowl\"></div></td><td colspan=\"25\" class=\"" 
					+ FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\"><div class=\"ws\" onclick=\"showMessage(arguments[0]);\">" + 
					FlowDictionary.protocolLabel(ftr.getMeta().getProtocol()) + 
					": " + ftr.getMeta().getMessageName() + " " + miscUePrint(ftr) +
					"<br>");
			if(!nodec) {
				strOut.append(miscSummary(ftr, cs) + " <div class=\"apop\">");
			}
			if(!nodec && !anon) {
				strOut.append("<pre" + lightClass + ">" + ftr.getRecordDataLinesWrap(FlowConstants.STRING_WRAP_LENGTH, cxth) + "</pre></div>\n");
			}
			strOut.append("</div></td>" +
					"<td class=\"vlinel "+ FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\">"
					+ miscGIndicator(ftr) + 
					"</td><td><br></td><td><br></td></tr>");
		}		

		return strOut.toString();
	}

	
	
	/**
	 * This method prepare a row for the HTLM table, specific for trace with parsing error
	 * @param ftr
	 * @return String formatted HTML rows
	 */
	private String prepareParseErrorDirecton(FlowTraceRecord ftr) {
		// Same full-width 19-column layout as prepareNoDirecton, except that the marker cell uses
		// vlinel instead of vline; the arrowx div stands where an arrow would be.
		StringBuilder strOut = new StringBuilder();
		//cs can be CS_LIGHT or CS_DARK
		colourScheme cs = FlowDictionary.protocolHtmlShade(ftr.getMeta().getProtocol());
		String lightClass = "";
		if (cs == colourScheme.CS_LIGHT) {
			lightClass = " class=\"ptagw\"";
		}

		// This branch runs for every parse-error record regardless of its from or to node, so the
		// result is never empty.
		strOut.append("<tr class=\"fil" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " " + miscUeFilterTag(ftr) + " " + miscNodeFilterTag(ftr) +
				"\"><td colspan=\"2\" class=\"vline\">" + miscTimeBoardCell(ftr) +
				"<br></td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\">"
				+ miscGIndicator(ftr) + 
				"</td><td colspan=\"19\" class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\"><div class=\"ws\" onclick=\"showMessage(arguments[0]);\">" + 
				FlowDictionary.protocolLabel(ftr.getMeta().getProtocol()) + ": " +
				ftr.getMeta().getMessageName() + " " + miscUePrint(ftr) +
				"<br>");

		if(!nodec) {
			strOut.append(miscSummary(ftr, cs) + " <div class=\"apop\">");
		}
		if(!nodec && !anon) {
			strOut.append("<pre" + lightClass + ">" + ftr.getRecordDataLinesWrap(FlowConstants.STRING_WRAP_LENGTH, cxth) + "</pre></div>\n");
		}
		strOut.append("</div></td>" +
				"<td class=\"vlinel "+ FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\"><div class=\"arrowx\"></div></td>" +
				"<td><br></td><td><br></td></tr>");

		return strOut.toString();
	}

	/**
	 * This method prepares a comment cell for the HTML table
	 * @param ftr
	 * @return String formatted HTML table
	 */
	private String prepareComment(FlowTraceRecord ftr) {
		StringBuilder strOut = new StringBuilder();
		// One row of commentstyle cells. Its class holds only fil plus the protocol short code, so
		// UE and node filters never hide a comment. The data lines come from getRecordDataLinesBr
		// instead of the wrapped form, with no nodec or anon check.
		strOut.append("<tr class=\"fil" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) +
				"\"><td class=\"commentstyle\" colspan=\"2\"><div class=\"arrowx\"></div></td><td colspan=\"14\" class=\"commentstyle\">" + FlowDictionary.protocolLabel(ftr.getMeta().getProtocol()) +
				": <font style=\"cursor:text;\">" + ftr.getMeta().getMessageName() + "</font>" +
				"<div class=\"tag\">" + ftr.getRecordDataLinesBr() + "</div></td></tr>");

		return strOut.toString();
	}

	/**
	 * This method prepare a row for the HTLM table, specific for trace with no direction (UE or CN to any component)
	 * @param ftr
	 * @return String formatted HTML rows
	 */
	private String prepareNoDirecton(FlowTraceRecord ftr) {
		// Used for protocols marked as directionless and as the fallback for any protocol
		// formatTrace does not name. The row is built whatever the from or to node is, so the
		// result is never empty.
		StringBuilder strOut = new StringBuilder();
		//cs can be CS_LIGHT or CS_DARK
		colourScheme cs = FlowDictionary.protocolHtmlShade(ftr.getMeta().getProtocol());
		String lightClass = "";
		if (cs == colourScheme.CS_LIGHT) {
			lightClass = " class=\"ptagw\"";
		}

		strOut.append("<tr class=\"fil" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " " + miscUeFilterTag(ftr) + " " + miscNodeFilterTag(ftr) +
				"\"><td colspan=\"2\" class=\"vline\">" + miscTimeBoardCell(ftr) +
				"<br></td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\">"
				+ miscGIndicator(ftr) + 
				"</td><td colspan=\"19\" class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\"><div class=\"ws\" onclick=\"showMessage(arguments[0]);\">" + 
				FlowDictionary.protocolLabel(ftr.getMeta().getProtocol()) + ": " +
				ftr.getMeta().getMessageName() + " " + miscUePrint(ftr) +
				"<br>");
		if(!nodec) {
			strOut.append(miscSummary(ftr, cs) + " <div class=\"apop\">");
		}
		if(!nodec && !anon) {
			strOut.append("<pre" + lightClass + ">" + ftr.getRecordDataLinesWrap(FlowConstants.STRING_WRAP_LENGTH, cxth) + "</pre></div>\n");
		}
		strOut.append("</div></td>" +
				"<td class=\"vline "+ FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\"><div class=\"arrowx\"></div></td>" +
				"<td><br></td><td><br></td></tr>");

		return strOut.toString();
	}

	/**
	 * This method prepare a row for the HTLM table, specific for trace with no direction (UE or CN to any component) in compact form.
	 * @param ftr
	 * @return String formatted HTML rows
	 */
	private String prepareCompactNoDirecton(FlowTraceRecord ftr) {
		// Builds an unclosed fragment. noDirectionHeader adds the row opening only at the start of
		// a run, and noDirectionBody adds the summary and data when nodec is false. Closing is
		// left to closeAlltrace, which printTrace or printFooter calls.
		String strOut = "";
		colourScheme cs = FlowDictionary.protocolHtmlShade(ftr.getMeta().getProtocol());
		// strOut starts empty, so after this call it holds only the header, or an empty string for
		// a continuation record.
		strOut = noDirectionHeader(ftr, strOut, cs);

		if(!nodec) {
			strOut = noDirectionBody(ftr, strOut, cs, anon);
		}

		return strOut;
	}

	/**
	 * Prepares a row between rp & bb
	 * @param ftr
	 * @return String formatted HTML rows
	 */
	private String prepareRpToBb(FlowTraceRecord ftr) {
		// For BBAP, an RP sender gets the G indicator, a 4-column message cell and the arrowr
		// cell. A BB sender gets arrowl before the message and the G indicator after it, and any
		// other sender yields nothing.
		StringBuilder strOut = new StringBuilder();
		colourScheme cs = FlowDictionary.protocolHtmlShade(ftr.getMeta().getProtocol());
		String lightClassBbap = "";
		if (cs == colourScheme.CS_LIGHT) {
			lightClassBbap = " class=\"ptagw\"";
		}
		if (ftr.getMeta().getFromNode() == FlowNodeType.RP) {
			strOut.append("<tr class=\"fil" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " " + miscUeFilterTag(ftr) + " " + miscNodeFilterTag(ftr) +
					"\"><td colspan=\"2\" class=\"vline\">" + miscTimeBoardCell(ftr) +
					"<br></td><td class=\"vlinel\" colspan=\"3\"><br></td><td class=\"vline\" colspan=\"3\"><br></td><td class=\"vline\" colspan=\"3\"><br></td><td class=\"vline\" colspan=\"3\"><br></td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\">"
					+ miscGIndicator(ftr) + 
					"</td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\" colspan=\"4\"><div class=\"ws\" onclick=\"showMessage(arguments[0]);\">" + 
					FlowDictionary.protocolLabel(ftr.getMeta().getProtocol()) + ": " +
					ftr.getMeta().getMessageName() + " " + miscUePrint(ftr) +
					"<br>");
			if(!nodec) {
				strOut.append(miscSummary(ftr, cs) + " <div class=\"apop\">");
			}
			if(!nodec && !anon) {
				strOut.append("<pre" + lightClassBbap + ">" + ftr.getRecordDataLinesWrap(FlowConstants.STRING_WRAP_LENGTH, cxth) + "</pre></div>\n");
			}
			strOut.append("</div></td>" +
					"<td class=\"vlinel\"><div class=\"a" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " arrowr\"></div></td>" + 
					"<td><br></td><td><br></td></tr>");
		}
		else {
			if (ftr.getMeta().getFromNode() == FlowNodeType.BB) {
				strOut.append("<tr class=\"fil" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " " + miscUeFilterTag(ftr) + " " + miscNodeFilterTag(ftr) +
						"\"><td class=\"vline\" colspan=\"2\">" + miscTimeBoardCell(ftr) +
						"<br></td><td class=\"vlinel\" colspan=\"3\"><br></td><td class=\"vline\" colspan=\"3\"><br></td><br></td><td class=\"vline\" colspan=\"3\"><br></td><br></td><td class=\"vline\" colspan=\"3\"><br></td><td><div class=\"a" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " arrowl\"></div></td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\" colspan=\"4\"><div class=\"ws\" onclick=\"showMessage(arguments[0]);\">" + 
						FlowDictionary.protocolLabel(ftr.getMeta().getProtocol()) + ": " +
						ftr.getMeta().getMessageName() + " " + miscUePrint(ftr) +
						"<br>");
				if(!nodec) {
					strOut.append(miscSummary(ftr, cs) + " <div class=\"apop\">");
				}
				if(!nodec && !anon) {
					strOut.append("<pre" + lightClassBbap + ">" + ftr.getRecordDataLinesWrap(FlowConstants.STRING_WRAP_LENGTH, cxth) + "</pre></div>\n");
				}
				strOut.append("</div></td>" +
						"<td class=\"vlinel "+ FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\">"
						+ miscGIndicator(ftr) + 
						"</td><td><br></td>" +
						"<td><br></td></tr>");
			}
		}
		return strOut.toString();
	}

	/**
	 * Prepares a row between rc & rm
	 * @param ftr
	 * @return String formatted HTML rows
	 */
	private String prepareRcToRm(FlowTraceRecord ftr) {
		// For RMAP, an RP sender gets the G indicator before a 1-column message cell and arrowr
		// after it. An RM sender gets arrowl before the message and the G indicator after it, and
		// any other sender returns an empty string.
		StringBuilder strOut = new StringBuilder();
		colourScheme cs = FlowDictionary.protocolHtmlShade(ftr.getMeta().getProtocol());
		String lightClassRmap = "";
		if (cs == colourScheme.CS_LIGHT) {
			lightClassRmap = " class=\"ptagw\"";
		}
		if (ftr.getMeta().getFromNode() == FlowNodeType.RP) {
			strOut.append("<tr class=\"fil" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " " + miscUeFilterTag(ftr) + " " + miscNodeFilterTag(ftr) +
					"\"><td colspan=\"2\" class=\"vline\">" + miscTimeBoardCell(ftr) +
					"<br></td><td class=\"vlinel\" colspan=\"3\"><br></td><td class=\"vline\" colspan=\"3\"><br></td><td class=\"vline\" colspan=\"3\"><br></td><td class=\"vline\" colspan=\"3\"><br></td><td class=\"vline\" colspan=\"3\"><br></td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\">"
					+ miscGIndicator(ftr) + 
					"</td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\" colspan=\"1\"><div class=\"ws\" onclick=\"showMessage(arguments[0]);\">" + 
					FlowDictionary.protocolLabel(ftr.getMeta().getProtocol()) + ": " +
					ftr.getMeta().getMessageName() + " " + miscUePrint(ftr) +
					"<br>");
			if(!nodec) {
				strOut.append(miscSummary(ftr, cs) + " <div class=\"apop\">");
			}
			if(!nodec && !anon) {
				strOut.append("<pre" + lightClassRmap + ">" + ftr.getRecordDataLinesWrap(FlowConstants.STRING_WRAP_LENGTH, cxth) + "</pre></div>\n");
			}
			strOut.append("</div></td>" +
					"<td class=\"vlinel\"><div class=\"a" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " arrowr\"></div></td>" + 
					"<td><br></td><td><br></td></tr>");
		}
		else {
			if (ftr.getMeta().getFromNode() == FlowNodeType.RM) {
				strOut.append("<tr class=\"fil" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " " + miscUeFilterTag(ftr) + " " + miscNodeFilterTag(ftr) +
						"\"><td class=\"vline\" colspan=\"2\">" + miscTimeBoardCell(ftr) +
						"<br></td><td class=\"vlinel\" colspan=\"3\"><br></td><td class=\"vline\" colspan=\"3\"><br></td><br></td><td class=\"vline\" colspan=\"3\"><br></td><br></td><td class=\"vline\" colspan=\"3\"><br></td><br></td><td class=\"vline\" colspan=\"3\"><br></td><td><div class=\"a" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " arrowl\"></div></td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\" colspan=\"1\"><div class=\"ws\" onclick=\"showMessage(arguments[0]);\">" + 
						FlowDictionary.protocolLabel(ftr.getMeta().getProtocol()) + ": " +
						ftr.getMeta().getMessageName() + " " + miscUePrint(ftr) +
						"<br>");
				if(!nodec) {
					strOut.append(miscSummary(ftr, cs) + " <div class=\"apop\">");
				}
				if(!nodec && !anon) {
					strOut.append("<pre" + lightClassRmap + ">"  + ftr.getRecordDataLinesWrap(FlowConstants.STRING_WRAP_LENGTH, cxth) + "</pre></div>\n");
				}
				strOut.append("</div></td>" +
						"<td class=\"vlinel "+ FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\">"
						+ miscGIndicator(ftr) + 
						"</td><td><br></td><td><br></td></tr>");
			}
		}
		return strOut.toString();
	}

	/**
	 * Function called to prepare no direction header row, used in compact mode
	 * @param ftr
	 * @param strOut
	 * @param cs
	 * @return String formatted HTML table
	 */
	private String noDirectionHeader(FlowTraceRecord ftr, String strOut, colourScheme cs) {
		// Appends the opening of a compact row only when this record's protocol differs from
		// previousProtocol, which is the start of a run; continuation records add nothing here.
		// For example, three BBTRACE records in a row produce one header, built from the time cell
		// and message name of the first record.
		StringBuilder sbOut = new StringBuilder();
		sbOut.append(strOut);
		if(previousProtocol != ftr.getMeta().getProtocol()) {
			if (cs == colourScheme.CS_LIGHT) {
				// Sets the field rather than a local, so that noDirectionBody, called next, puts
				// the same class on the pre it opens.
				lightClass = " class=\"ptagw\"";
			}
			sbOut.append("<tr class=\"fil" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + " " + miscUeFilterTag(ftr) + " " + miscNodeFilterTag(ftr) +
					"\"><td colspan=\"2\" class=\"vline\">" + miscTimeBoardCell(ftr) +
					"<br></td><td class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\">"
					+ miscGIndicator(ftr) + 
					"</td><td colspan=\"19\" class=\"" + FlowDictionary.protocolShortCode(ftr.getMeta().getProtocol()) + "\"><div class=\"ws\" onclick=\"showMessage(arguments[0]);\">" + 
					FlowDictionary.protocolLabel(ftr.getMeta().getProtocol()) + ": " +
					ftr.getMeta().getMessageName() + " " + miscUePrint(ftr) +
					"<br>");
		}
		return sbOut.toString();
	}

	/**
	 * Function called to prepare no direction content row, used in compact mode
	 * @param ftr
	 * @param strOut
	 * @param cs
	 * @param anon
	 * @return String formatted HTML table
	 */
	private String noDirectionBody(FlowTraceRecord ftr, String strOut, colourScheme cs, boolean anon) {
		// At a run start it appends the summary, opens the apop div and, unless anon is set, opens
		// a pre with the wrapped data. Later records of the same run only append a br and their
		// wrapped data inside that still-open pre. With anon set, continuation records add nothing
		// at all.
		StringBuilder sbOut = new StringBuilder();
		sbOut.append(strOut);
		if(previousProtocol != ftr.getMeta().getProtocol()) {
			sbOut.append(miscSummary(ftr, cs) + " <div class=\"apop\">");
			if(!anon) {
				sbOut.append("<pre" + lightClass + ">" + ftr.getRecordDataLinesWrap(FlowConstants.STRING_WRAP_LENGTH, cxth));
			}
		} else {
			if(!anon) {
				sbOut.append("<br>" + ftr.getRecordDataLinesWrap(FlowConstants.STRING_WRAP_LENGTH, cxth));
			}
		}
		return sbOut.toString();

	}

	/**
	 * Function called to prepare UE related info of the row
	 * @param ftr
	 * @return String formatted HTML table
	 */
	private String miscUePrint(FlowTraceRecord ftr) {
		// Builds the bracketed reference text shown after the message name. With UE ref 7, BB UE
		// ref 3 and the bbUeRef flag set, the result is ( RacUeRef: 7 BbUeRef: 3 ). When both refs
		// are zero or negative the result is empty.
		StringBuilder sb = new StringBuilder();
		if (ftr.getMeta().getUeRef() > 0 || ftr.getMeta().getBbUeRef() > 0) {
			sb.append("(");
			if (ftr.getMeta().getUeRef() > 0) {
				sb.append(" RacUeRef: " + ftr.getMeta().getUeRef());
			}
			if (bbUeRef && ftr.getMeta().getBbUeRef() > 0) {
				sb.append(" BbUeRef: " + ftr.getMeta().getBbUeRef());
			}
			sb.append(" )");
		}
		return sb.toString();
	}

	/**
	 * @param ftr
	 * @return uE CSS tag to filter the trace
	 */
	private String miscUeFilterTag(FlowTraceRecord ftr) {
		// Gives the filter class u plus the UE reference, for example u42 for ref 42; a
		// non-positive ref gives no class.
		if (ftr.getMeta().getUeRef() > 0) {
			return ("u" + ftr.getMeta().getUeRef());
		} else {
			return "";
		}
	}
	
	/**
	 * @param ftr
	 * @return nodeId TAG to filter the trace
	 */
	private String miscNodeFilterTag(FlowTraceRecord ftr) {
		// Gives the filter class e plus the node id, for example e17 for node id 17; a null or
		// empty id gives no class.
		if (ftr.getMeta().getNodeId()!= null && !"".equals(ftr.getMeta().getNodeId())) {
			
			return ("e" + ftr.getMeta().getNodeId());
		} else {
			return "";
		}
	}
	
	
	/**
	 * This method prepare a row for the HTLM table with the record summary
	 * @param ftr
	 * @return String formatted HTML rows
	 */
	private String miscSummary(FlowTraceRecord ftr, colourScheme cs) {
		// Wraps the record's parsed elements in a font element, with class tagw for CS_LIGHT and
		// tag otherwise, to match the pre class the caller chose.
		String strOut = "";
		if (cs == colourScheme.CS_LIGHT) {
			strOut = ("<font class=\"tagw\">" + ftr.getParsedElements() + "</font>");

		} else {
			strOut = ("<font class=\"tag\">" + ftr.getParsedElements() + "</font>");
		}

		return strOut;

	}

	/**
	 * Function called to prepare the time board cell of the row
	 * @param ftr
	 * @return String formatted HTML table
	 */
	private String miscTimeBoardCell(FlowTraceRecord ftr) {
		// Builds the first cell's text: the line number when line is set, the link handler when it
		// is present, then the timestamp and a bold label. With node id N1, IP address A and cell
		// C the bold part reads N1/A/C; with an empty IP and cell it reads N1/ only.
		StringBuilder strOut = new StringBuilder();

		if (line) {
			strOut.append("<font class=\"lnbr\">&nbsp;" + ftr.getMeta().getRefLineNumber() + "&nbsp;</font>");
		}
		if(ftr.getMeta().getLinkHandler() != null && !"".equals(ftr.getMeta().getLinkHandler())) {
			strOut.append("<font class=\"bo\">&nbsp;" + ftr.getMeta().getLinkHandler() + "&nbsp;</font>");
		}
		strOut.append("<font class=\"tmst\">&nbsp;" + ftr.getMeta().getTimeStamp() + "&nbsp;</font>&nbsp;<b>" + ftr.getMeta().getNodeId() + "/");
		// getIpAddress and getCellId are dereferenced with no null test, so both have to be
		// non-null; an empty string just drops that segment.
		if (!ftr.getMeta().getIpAddress().equals("")) {
			strOut.append(ftr.getMeta().getIpAddress() + "/");
		}
		if	(!ftr.getMeta().getCellId().equals("")) {
			strOut.append(ftr.getMeta().getCellId());
		}
		strOut.append("</b>&nbsp;");
		return strOut.toString();
	}

	/**
	 * Function called to prepare the G Indicator (3/4/5) of the row
	 * @param ftr
	 * @return String formatted HTML table
	 */
	private String miscGIndicator(FlowTraceRecord ftr) {
		// Defaults to a br placeholder so the cell is never empty. Otherwise it returns a span
		// with class wgi, lgi or lagi labelled 3G, 4G or 5G, chosen from the value of
		// FlowDictionary.protocolGIndicator.
		String out =  "<br>";
		if (FlowDictionary.protocolGIndicator(ftr.getMeta().getProtocol())== "3G") {
			out = "<span class=\"wgi\">3G</span>";		}
		if (FlowDictionary.protocolGIndicator(ftr.getMeta().getProtocol())== "4G") {
			out = "<span class=\"lgi\">4G</span>";		}
		if (FlowDictionary.protocolGIndicator(ftr.getMeta().getProtocol())== "5G") {
			out = "<span class=\"lagi\">5G</span>";		}

		return out;
	}



	/**
	 * Prints a summary of the written traces
	 */
	@Override
	public void printSummary() {
		// Writes to standard output, not to the HTML file, so it does not depend on buffWriter
		// still being open; the counts come from writtenRecordCounter and errorFlowTraceRecords.
		StringBuilder sb = new StringBuilder();
		sb.append("\n");
		sb.append("Number traces written: " + writtenRecordCounter + ".\n");
		sb.append("Number of traces with parsing error: " + errorFlowTraceRecords.size() + ".");
		sb.append("\n");
		sb.append("\n");
		sb.append("CONTACT\n");
		sb.append("Wiki: https://wiki.example/tracetool\n");		
		if (detailedError) {
			// With detailedError set, the raw data lines of each parse-error record follow, one
			// record per block, in the order formatTrace saw them.
			for(FlowTraceRecord flowTraceRecord : errorFlowTraceRecords) {
				sb.append(flowTraceRecord.getRecordDataLines());
				sb.append("\n");
			}			
		}
		System.out.println(sb.toString());
	}

	/**
	 * Returns the output path with its backslashes already converted by the copy constructor;
	 * printFooter uses it in its error message.
	 */
	public String getFile() {
		return this.html;
	}

	/**
	 * Prints the HTML footer of the output file
	 */
	@Override
	public void printFooter() throws IOException {
		// When the last record was compact, its run is still in saveString and unclosed. The
		// footer flushes and closes that run before ending the body and html elements; otherwise
		// saveString is empty and only the closing tags are written.
		StringBuilder strOut = new StringBuilder();

		if (previousProtocol == FlowProtocol.PROT_TRACE_ERROR || previousProtocol == FlowProtocol.PROT_BBTRACE) {
			strOut.append(saveString);
			strOut.append(closeAlltrace());
		}

		strOut.append("\n</body>\n</html>\n");

		// A write failure is reported on stderr together with the path from getFile and is not
		// rethrown.
		try {
			this.buffWriter.write(strOut.toString());
		} catch (IOException e) {
			System.err.println("Could not write/close file " + this.getFile()
			+ "\nCause: " + e.getMessage());
		}

	}

	/**
	 * Close the Buffered Writer
	 */
	@Override
	public void closeBuffWriter() throws IOException {
		// Belongs after printFooter, because the footer is written through this same stream.
		this.buffWriter.close();
	}

	/**
	 * Has no body, so this writer produces no indexed source output.
	 */
	@Override
	public void printIndexedSource() {
		
	}
}
