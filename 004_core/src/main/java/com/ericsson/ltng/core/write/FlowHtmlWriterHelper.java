/*
 * Builds the opening part of an HTML page for a message-flow log: an embedded stylesheet, a block
 * of browser script, a title bar, a collapsible filter form and the first rows of a table with one
 * column per network node. printHtmlHeader assembles all of this as one concatenated string. It
 * picks the message-row cursor through isHtmlExpandableRecord, takes protocol colours from
 * FlowDictionary, the version text from Version and the select options from a FlowLogfileSummary
 * instance, and finally appends what prepareHeading returns. The class keeps no fields, so each
 * call depends only on its arguments and those collaborators. The returned text opens body and the
 * heading table without closing them, so more markup has to follow before the page is complete.
 */
package com.ericsson.ltng.core.write;

import com.ericsson.ltng.core.util.FlowDictionary;
import com.ericsson.ltng.core.util.FlowLogfileSummary;
import com.ericsson.ltng.core.util.FlowProtocol;
import com.ericsson.ltng.core.util.Version;

/**
 * Holds no fields: every method builds a new String from literals and collaborator calls and
 * returns it without writing anywhere. The caller therefore decides where the markup goes, and one
 * instance can serve any number of pages. Only printHtmlHeader is public; the two private methods
 * exist to feed it.
 */
public class FlowHtmlWriterHelper{
	/**
	 * Returns the head and the opening body of the flow-log page as a single string. html is
	 * placed as given into the Log name cell of the title bar, next to the version text from
	 * Version.getLtngVersion. nodec and anon are read only through isHtmlExpandableRecord and
	 * change nothing but the cursor keyword in the .ws rule. Sections come out in a fixed order:
	 * style and script inside head, the title table, splitPreviousLink, the Filter Options toggle,
	 * the hidden filter form, and then prepareHeading. Example: ("trace.log", false, false) gives
	 * cursor:pointer and trace.log in the title, while ("trace.log", true, false) gives the same
	 * text except for cursor:text.
	 */
	public String printHtmlHeader(String html, boolean nodec, boolean anon){
		// Only two calls are made on this instance, both inside the filter form: one supplies the
		// option tags for the UE Reference select and the other supplies them for the eNodeB ID
		// select. Each list is appended after a hard-coded All option, so index 0 of both selects
		// is always All. The script functions showUeref and showEnb rely on this when they reset
		// the other select with selectedIndex = 0. The value of the chosen option becomes the
		// suffix after the class prefix u or e that the script then shows.
		FlowLogfileSummary fls = new FlowLogfileSummary();
		
		// Whatever this holds is written verbatim after the opening paragraph, above the Filter
		// Options row. That row's div with id dropdown carries the classes arrowf and ahl3. On
		// that zero-size box only the grey top border has width, so it draws a downward triangle.
		// The filter div starts with an inline display:none, so the first click makes
		// toggleOptions find "none", show the form and switch the widths to 0 10 10 10, turning
		// the triangle upward. A second click reverses both changes.
		String splitPreviousLink = "";

		// Message rows only get a clickable cursor when they can be expanded
		String cursor;
		// The flags change only how .ws rows look. showMessage, expandAll and collapseAll toggle
		// the first div inside such elements whichever cursor is written, so a pointer is only the
		// visual sign that a row opens when clicked.
		if(this.isHtmlExpandableRecord(nodec, anon)){
			// Chosen when neither nodec nor anon is set, as in printHtmlHeader(name, false,
			// false).
			cursor = "pointer";
		}
		else
		{
			// Reached when nodec or anon is true. The row then shows the same text cursor that pre
			// blocks and comment text use, so nothing suggests it can be clicked.
			cursor = "text";
		}
		
		// Each protocol gets two generated rules: a background class such as .s1, and an
		// a-prefixed class such as .as1 whose border-color is white, protocol colour, white,
		// protocol colour for top, right, bottom and left. On the zero-size .arrowr box (border
		// widths 25, 0, 25, 25) only the left border is coloured, which draws a right-pointing
		// triangle. On .arrowl (widths 25, 25, 25, 0) the coloured right border draws a
		// left-pointing one. .altx and .aueh colour all four sides instead. The output of
		// FlowDictionary.colourHtmlHex follows a literal #, so it must be bare hex digits.
		String s="<html>\n" +
"<head>\n"+
"   <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
"   <style type=\"text/css\">\n" +
"      body, td{\n" +
"         background-color: #fff;\n" +
"         font-family: 'HelveticaNeue-Light', 'Helvetica Neue Light', 'Segoe UI Light', Arial;\n" +
"         text-decoration:none;\n" +
"         font-size: 12pt;\n" +
"      }\n" +
"      body{\n" +
"         padding: 0px;\n" +
"         margin: 0px;\n" +
"      }\n" +
"      pre{\n" +
"         font-family: 'Courier New';\n" +
"         text-decoration:none;\n" +
"         font-size: 10pt;\n" +
"         font-weight: normal;\n" +
"         cursor: text;\n" +
"         text: selectable;\n" +
"      }\n" +
"      .intro{\n" +
"         background-color: #eee;\n" +
"         color: #00285F;\n" +
"         font-size: 12pt;\n" +
"         padding: 0px;\n" +
"         padding-right: 0px;\n" +
"         padding-left: 0px;\n" +
"         padding-top: 0px;\n" +
"         padding-bottom: 0px;\n" +
"      }\n" +
"      .title{\n" +
"         background-color: #eee;\n" +
"         color: #00285F;\n" +
"         /* margin-left: 10px; */\n" +
"         /* margin-right: 10px; */\n" +
"         margin-bottom: 30px;\n" +
"         margin-top: 0px;\n" +
"         /* border-bottom: 2px solid #00285F; */\n" +
"      }\n" +
"      .contents{\n" +
"         font-size: 12pt;\n" +
"         padding-left: 10px;\n" +
"         padding-right: 10px;\n" +
"      }\n" +
"      .contentshead{\n" +
"         font-weight: bold;\n" +
"         background-color: #aaa;\n" +
"      }\n" +
"      .contentstd{\n" +
"         background-color: #ddd;\n" +
"         border-bottom: 1px solid #aaa;\n" +
"         border-right: 1px solid #aaa;\n" +
"      }\n" +
"      .tag{\n" +
"         /* border-top: 1px dotted #444; */\n" +
"         color: #555;\n" +
"         font-weight: normal;\n" +
"         cursor:default;\n" +
"         text-decoration:none;\n" +
"         font-size: 10pt;\n" +
"         /* white-space: normal; */\n" +
"      }\n" +
"      .tagw{\n" +
"         color: #bbb;\n" +
"         font-weight: normal;\n" +
"         cursor:default;\n" +
"         text-decoration:none;\n" +
"         font-size:10pt;\n" +
"         /* white-space: normal; */\n" +
"      }\n" +
"      .ptagw{\n" +
"         color: white;\n" +
"      }\n" +
"      .cut{\n" +
"         /* border-top: 2px solid #ccc; */\n" +
"         white-space: nowrap;\n" +
"         background-color: #f0f0f0;\n" +
"         padding-top:5px;\n" +
"         padding-bottom:5px;\n" +
"      }\n" +
"      .cutr{\n" +
"         /* border-top: 2px solid #ccc; */\n" +
"         white-space: nowrap;\n" +
"         border-right: 3px solid #aaa;\n" +
"         background-color: #f0f0f0;\n" +
"         padding-top:5px;\n" +
"         padding-bottom:5px;\n" +
"      }\n" +
"      .cutrl{\n" +
"         /* border-top: 2px solid #ccc; */\n" +
"         white-space: nowrap;\n" +
"         border-right: 3px solid #ccc;\n" +
"         background-color: #f0f0f0;\n" +
"         padding-top:5px;\n" +
"         padding-bottom:5px;\n" +
"      }\n" +
"      .cut2{\n" +
"         border-bottom: 2px solid #ccc;\n" +
"         white-space: nowrap;\n" +
"         background-color: #e8e8e8;\n" +
"      }\n" +
"      .cutr2{\n" +
"         border-bottom: 2px solid #ccc;\n" +
"         white-space: nowrap;\n" +
"         border-right: 3px solid #aaa;\n" +
"         background-color: #e8e8e8;\n" +
"      }\n" +
"      .cutrl2{\n" +
"         border-bottom: 2px solid #ccc;\n" +
"         white-space: nowrap;\n" +
"         border-right: 3px solid #ccc;\n" +
"         background-color: #e8e8e8;\n" +
"      }\n" +
"      .cut3{\n" +
"         border-bottom: 2px solid #000;\n" +
"         white-space: nowrap;\n" +
"         background-color: #444;\n" +
"         color: white;\n" +
"      }\n" +
"      .cutrl3{\n" +
"         border-bottom: 2px solid #000;\n" +
"         white-space: nowrap;\n" +
"         border-right: 3px solid #aaa;\n" +
"         background-color: #444;\n" +
"         color: white;\n" +
"      }\n" +
"      .cutr3{\n" +
"         border-bottom: 2px solid #000;\n" +
"         white-space: nowrap;\n" +
"         border-right: 3px solid #ccc;\n" +
"         background-color: #444;\n" +
"         color: white;\n" +
"      }\n" +
"      .lnbr{\n" +
"         background-color: #000;\n" +
"         color: #ccc;\n" +
"      }\n" +
"      .bo{\n" +
"         background-color: #888;\n" +
"         color: #ccc;\n" +
"      }\n" +
"      .tmst{\n" +
"         background-color: #eee;\n" +
"         color: #444;\n" +
"      }\n" +
"      .ws{\n" +
"         cursor:" + cursor + ";\n" +
"         /* cursor:hand; */\n" +
"         /*font-weight:bold;*/\n" +
"         /*font-size:10pt;*/\n" +
"         /* text-decoration:underline; */\n" +
"      }\n" +
"      .commenttext{\n" +
"         cursor:text;\n" +
"         font-weight:normal;\n" +
"         /* cursor:hand; */\n" +
"         /* text-decoration:underline; */\n" +
"      }\n" +
"      .commenttext a{\n" +
"         text-decoration:underline;\n" +
"         /* cursor:hand; */\n" +
"         /* text-decoration:underline; */\n" +
"      }\n" +
"      .pad{\n" +
"         padding: 2px;\n" +
"      }\n" +
"      .vline{\n" +
"         border-right: 3px solid #aaa;\n" +
"      }\n" +
"      .vlinel{\n" +
"         border-right: 3px solid #ccc;\n" +
"      }\n" +
"      .tabhead{\n" +
"         border: 3px solid #aaa;\n" +
"         text-align: center;\n" +
"         background-color: #eee;\n" +
"         color: #666;\n" +
"         font-size: 14pt;\n" +
"         max-width: 50px;\n" +
"         min-width: 50px;\n" +
"         width: 50px;\n" +
"\n" +
"         -webkit-border-radius: 5px;\n" +
"         -moz-border-radius: 5px;\n" +
"         border-radius: 5px;\n" +
"      }\n" +
"      .tabheadnb{\n" +
"         border: 3px solid #ccc;\n" +
"         text-align: center;\n" +
"         background-color: #f8f8f8;\n" +
"         color: #888;\n" +
"         font-size: 14pt;\n" +
"         max-width: 50px;\n" +
"         min-width: 50px;\n" +
"         width: 50px;\n" +
"\n" +
"         -webkit-border-radius: 5px;\n" +
"         -moz-border-radius: 5px;\n" +
"         border-radius: 5px;\n" +
"      }\n" +
"      .tabheadb{\n" +
"         border: 3px solid #aaa;\n" +
"         text-align: center;\n" +
"         background-color: #eee;\n" +
"         color: #666;\n" +
"         font-size: 14pt;\n" +
"         max-width: 50px;\n" +
"         min-width: 50px;\n" +
"         width: 50px;\n" +
"\n" +
"         -webkit-border-radius: 5px;\n" +
"         -moz-border-radius: 5px;\n" +
"         border-radius: 5px;\n" +
"      }\n" +
"      .tabheadnbb{\n" +
"         border: 3px solid #ccc;\n" +
"         text-align: center;\n" +
"         background-color: #f8f8f8;\n" +
"         color: #888;\n" +
"         font-size: 14pt;\n" +
"         max-width: 50px;\n" +
"         min-width: 50px;\n" +
"         width: 50px;\n" +
"\n" +
"         -webkit-border-radius: 5px;\n" +
"         -moz-border-radius: 5px;\n" +
"         border-radius: 5px;\n" +
"      }\n" +
"      .colpattern{\n" +
"         table-layout: fixed;\n" +
"         width: 25px;\n" +
"      }\n" +
"      .colpatterns{\n" +
"         width: 10px;\n" +
"      }\n" +
"      .lfo{\n" +
"         background-color: #f8f8f8;\n" +
"         background: #f8f8f8;\n" +
"         color: #444;\n" +
"         padding-right: 5px;\n" +
"         padding-left: 5px;\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .bottomborder{\n" +
"         border-bottom: 1px solid #ccc;\n" +
"      }\n" +
"      .commentstyle{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.PROT_COMMENT) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.PROT_COMMENT) + ";\n" +
"         /* font-style:italic; */\n" +
"         /* padding-left: 10px; */\n" +
"         /* padding-right: 10px; */\n" +
"         /* white-space: nowrap; */\n" +
"         border-top: 3px dashed #ccc;\n" +
"         border-bottom: 3px dashed #ccc;\n" +
"      }\n" +
"      .sidecommentstyle{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.PROT_COMMENT) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.PROT_COMMENT) + ";\n" +
"         /* font-style:italic; */\n" +
"         padding-left: 5px;\n" +
"         padding-right: 5px;\n" +
"         /* white-space: nowrap; */\n" +
"         border: 3px solid #ccc;\n" +
"         vertical-align:middle;\n" +
"\n" +
"         -webkit-border-radius: 5px;\n" +
"         -moz-border-radius: 5px;\n" +
"         border-radius: 5px;\n" +
"      }\n" +
"      .coloureg{\n" +
"         border: 1px solid #ccc;\n" +
"         cursor: default;\n" +
"      }\n" +
"      .te{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.PROT_TRACE_ERROR) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.PROT_TRACE_ERROR) + ";\n" +
"         border-top: 2px solid #ccc;\n" +
"         border-bottom: 2px solid #ccc;\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .e1{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.E1AP) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.E1AP) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .ae1{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.E1AP) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.E1AP) + ";\n" +
"      }\n" +
"      .f1{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.F1AP) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.F1AP) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .af1{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.F1AP) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.F1AP) + ";\n" +
"      }\n" +
"      .ng{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.NGAP) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.NGAP) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .ang{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.NGAP) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.NGAP) + ";\n" +
"      }\n" +
"      .nrppa{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.NRPPa) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.NRPPa) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .anrppa{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.NRPPa) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.NRPPa) + ";\n" +
"      }\n" +
"      .rrw{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.RRCUtran) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.RRCUtran) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .arrw{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.RRCUtran) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.RRCUtran) + ";\n" +
"      }\n" +
"      .rrl{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.RRC) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.RRC) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .arrl{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.RRC) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.RRC) + ";\n" +
"      }\n" +
"      .nrrrc{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.NR_RRC) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.NR_RRC) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .anrrrc{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.NR_RRC) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.NR_RRC) + ";\n" +
"      }\n" +
"      .x2{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.X2AP) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.X2AP) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .ax2{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.X2AP) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.X2AP) + ";\n" +
"      }\n" +
"      .x2ap5g{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.X2AP5G) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.X2AP5G) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .ax2ap5g{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.X2AP5G) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.X2AP5G) + ";\n" +
"      }\n" +
"      .xn{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.XNAP) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.XNAP) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .axn{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.XNAP) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.XNAP) + ";\n" +
"      }\n" +
"      .rns{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.RNSAP) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.RNSAP) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .arns{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.RNSAP) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.RNSAP) + ";\n" +
"      }\n" +
"\t   .pcap{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.PCAP) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.PCAP) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .apcap{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.PCAP) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.PCAP) + ";\n" +
"      }\n" +
"" +
"      .sabp{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.SABP) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.SABP) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .asabp{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.SABP) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.SABP) + ";\n" +
"      }\n" +
"      .sct{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.PROT_SCTP) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.PROT_SCTP) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .asct{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.PROT_SCTP) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.PROT_SCTP) + ";\n" +
"      }\n" +
"      .alc{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.PROT_ALCAP) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.PROT_ALCAP) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .aalc{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.PROT_ALCAP) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.PROT_ALCAP) + ";\n" +
"      }\n" +
"      .s1{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.S1AP) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.S1AP) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .as1{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.S1AP) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.S1AP) + ";\n" +
"      }\n" +
"      .lppa{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.LPPa) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.LPPa) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .alppa{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.LPPa) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.LPPa) + ";\n" +
"      }\n" +
"      .m3{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.M3AP) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.M3AP) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .am3{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.M3AP) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.M3AP) + ";\n" +
"      }\n" +
"      .pe{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.PARSE_ERROR) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.PARSE_ERROR) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .ape{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.PARSE_ERROR) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.PARSE_ERROR) + ";\n" +
"      }\n" +
"      .bbap{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.BBAP) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.BBAP) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .abbap{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.BBAP) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.BBAP) + ";\n" +
"      }\n" +
"      .rmap{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.RMAP) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.RMAP) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .armap{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.RMAP) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.RMAP) + ";\n" +
"      }\n" +
"      .rnp{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.RANAP) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.RANAP) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .arnp{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.RANAP) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.RANAP) + ";\n" +
"      }\n" +
"      .nbp{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.NBAP) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.NBAP) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .anbp{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.NBAP) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.NBAP) + ";\n" +
"      }\n" +
"      .nrrl, .nnrrrc{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.NAS_RRC) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.NAS_RRC) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .anrrl, .annrrrc{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.NAS_RRC) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.NAS_RRC) + ";\n" +
"      }\n" +
"      .nsl, .nng{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.NAS_S1AP) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.NAS_S1AP) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .ansl, .anng{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.NAS_S1AP) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.NAS_S1AP) + ";\n" +
"      }\n" +
"      .nw{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.NAS_RRCUtran) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.NAS_RRCUtran) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .anw{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.NAS_RRCUtran) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.NAS_RRCUtran) + ";\n" +
"      }\n" +
"      .bb{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.PROT_BBSIGNAL) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.PROT_BBSIGNAL) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .abb{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.PROT_BBSIGNAL) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.PROT_BBSIGNAL) + ";\n" +
"      }\n" +
"      .ltx{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.PROT_4G_LTEEXCEPTION) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.PROT_4G_LTEEXCEPTION) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .altx{\n" +
"         border-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.PROT_4G_LTEEXCEPTION) + " #" + FlowDictionary.colourHtmlHex(FlowProtocol.PROT_4G_LTEEXCEPTION) + " #" + FlowDictionary.colourHtmlHex(FlowProtocol.PROT_4G_LTEEXCEPTION) + " #" + FlowDictionary.colourHtmlHex(FlowProtocol.PROT_4G_LTEEXCEPTION) + ";\n" +
"      }\n" +
"      .ueh{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.PROT_3G_UEHEXCEPTION) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.PROT_3G_UEHEXCEPTION) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .aueh{\n" +
"         border-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.PROT_3G_UEHEXCEPTION) + " #" + FlowDictionary.colourHtmlHex(FlowProtocol.PROT_3G_UEHEXCEPTION) + " #" + FlowDictionary.colourHtmlHex(FlowProtocol.PROT_3G_UEHEXCEPTION) + " #" + FlowDictionary.colourHtmlHex(FlowProtocol.PROT_3G_UEHEXCEPTION) + ";\n" +
"      }\n" +
"      .c5ue{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.C5cUe) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.C5cUe) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .ac5ue{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.C5cUe) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.C5cUe) + ";\n" +
"      }\n" +
"      .c5mg{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.C5cMgmt) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.C5cMgmt) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .ac5mg{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.C5cMgmt) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.C5cMgmt) + ";\n" +
"      }\n" +
"      .c5ce{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.C5cCell) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.C5cCell) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .ac5ce{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.C5cCell) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.C5cCell) + ";\n" +
"      }\n" +
"      .c5sa{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.C5cSa) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.C5cSa) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .ac5sa{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.C5cSa) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.C5cSa) + ";\n" +
"      }\n" +
"      .c5pa{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.C5cPa) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.C5cPa) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .ac5pa{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.C5cPa) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.C5cPa) + ";\n" +
"      }\n" +
"      .c5cu{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.C5cCue) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.C5cCue) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .ac5cu{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.C5cCue) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.C5cCue) + ";\n" +
"      }\n" +
"      .c5oa{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.C5cOam) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.C5cOam) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .ac5oa{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.C5cOam) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.C5cOam) + ";\n" +
"      }\n" +
"      .e6be{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.E6Bearer) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.E6Bearer) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .ae6be{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.E6Bearer) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.E6Bearer) + ";\n" +
"      }\n" +
"      .e6mg{\n" +
"         background-color: #" + FlowDictionary.colourHtmlHex(FlowProtocol.E6Mgmt) + ";\n" +
"         background: #" + FlowDictionary.colourHtmlHex(FlowProtocol.E6Mgmt) + ";\n" +
"         /* white-space: nowrap; */\n" +
"      }\n" +
"      .ae6mg{\n" +
"         border-color: #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.E6Mgmt) + " #fff #" + FlowDictionary.colourHtmlHex(FlowProtocol.E6Mgmt) + ";\n" +
"      }\n" +
"      .arrowr{\n" +
"         float: left;\n" +
"         border-width: 25px 0px 25px 25px;\n" +
"         line-height: 0px;\n" +
"         width: 0px;\n" +
"         height: 0px;\n" +
"         border-style: solid;\n" +
"      }\n" +
"      .arrowl{\n" +
"         float: right;\n" +
"         border-width: 25px 25px 25px 0px;\n" +
"         line-height: 0px;\n" +
"         width: 0px;\n" +
"         height: 0px;\n" +
"         border-style: solid;\n" +
"      }\n" +
"      .arrowx{\n" +
"         float: right;\n" +
"         border-width: 25px 0px 25px 0px;\n" +
"         line-height: 0px;\n" +
"         border-style: solid;\n" +
"      }\n" +
"      .arrowf{\n" +
"         float: left;\n" +
"         border-width: 10px 10px 0px 10px;\n" +
"         line-height: 0px;\n" +
"         width: 0px;\n" +
"         height: 0px;\n" +
"         border-style: solid;\n" +
"      }\n" +
"      .arrowb{\n" +
"         float: left;\n" +
"         border-width: 0px 10px 10px 10px;\n" +
"         line-height: 0px;\n" +
"         width: 0px;\n" +
"         height: 0px;\n" +
"         border-style: solid;\n" +
"      }\n" +
"      .arrowleft{\n" +
"         float: left;\n" +
"         border-width: 10px 10px 10px 0px;\n" +
"         line-height: 0px;\n" +
"         width: 0px;\n" +
"         height: 0px;\n" +
"         border-style: solid;\n" +
"      }\n" +
"      .arrowright{\n" +
"         float: left;\n" +
"         border-width: 10px 0px 10px 10px;\n" +
"         line-height: 0px;\n" +
"         width: 0px;\n" +
"         height: 0px;\n" +
"         border-style: solid;\n" +
"      }\n" +
"      a:active, a:visited, a{\n" +
"         text-decoration: none;\n" +
"         color: black;\n" +
"         /*cursor: default;*/\n" +
"      }\n" +
"      .handover{\n" +
"         color: #624;\n" +
"         font-weight: bold;\n" +
"      }\n" +
"      .rabs{\n" +
"         color: #226;\n" +
"         font-weight: bold;\n" +
"      }\n" +
"      .event{\n" +
"         color: #262;\n" +
"         font-weight: bold;\n" +
"      }\n" +
"      .ahl3{\n" +
"         border-color: #888 #fff #888 #fff;\n" +
"      }\n" +
"      .ahl4{\n" +
"         border-color: #fff #888 #fff #888;\n" +
"      }\n" +
"      .ptext{\n" +
"         font-weight: 900;\n" +
"      }\n" +
"      .wgi{\n" +
"         background-color: #444;\n" +
"         color: #ccc;\n" +
"         font-size: 10pt;\n" +
"         margin-left:2px;\n" +
"         padding:2px;\n" +
"         margin-right:2px;\n" +
"      }\n" +
"      .lgi{\n" +
"         background-color: #eee;\n" +
"         color: #444;\n" +
"         font-size: 10pt;\n" +
"         margin-left:2px;\n" +
"         padding:2px;\n" +
"         margin-right:2px;\n" +
"      }\n" +
"\n" +
"      .lagi{\n" +
"         background-color: #eee;\n" +
"         color: #444;\n" +
"         font-size: 10pt;\n" +
"         margin-left:2px;\n" +
"         padding:2px;\n" +
"         margin-right:2px;\n" +
"      }\n" +
"\n" +
"      /*--NEW ADDED CODE--*/\n" +
"\n" +
"      .apop{\n" +
"         /* border: 1px #aaa solid; */\n" +
"         /* padding: 5px; */\n" +
"         /* position: absolute; */\n" +
"         /* text-align: left; */\n" +
"         display: none;\n" +
"         color: #222;\n" +
"         text-decoration: none;\n" +
"         cursor:text;\n" +
"      }\n" +
"      \n" +
"   </style>\n" +
"   <script type=\"text/javascript\">\n" +
"      function getElementsByClassName(node, classname)\n" +
"      {\n" +
"         var a = [];\n" +
"         var re = new RegExp('\\\\b' + classname);\n" +
"         var els = node.getElementsByTagName(\"*\");\n" +
"         for(var i=0, j=els.length; i<j; i++){\n" +
"            if(re.test(els[i].className)){\n" +
"               a.push(els[i]);\n" +
"            }\n" +
"         }\n" +
"         return a;\n" +
"      }\n" +
"      function protocolHide(classname){\n" +
"         var rowresult = getElementsByClassName(document, classname);\n" +
"         for ( var i in rowresult ){\n" +
"            rowresult[i].style.display = \"none\";\n" +
"         }\n" +
"      }\n" +
"      function protocolShow(classname){\n" +
"         var rowresult = getElementsByClassName(document, classname);\n" +
"         for ( var i in rowresult ){\n" +
"            rowresult[i].style.display = \"\";\n" +
"         }\n" +
"      }\n" +
"      function collapseAll(){\n" +
"         var rowresult = getElementsByClassName(document, \"ws\");\n" +
"         for ( var i in rowresult ){\n" +
"            var tmpres = rowresult[i].getElementsByTagName(\"div\");\n" +
"            tmpres[0].style.display = \"none\";\n" +
"         }\n" +
"      }\n" +
"      function expandAll(){\n" +
"         var rowresult = getElementsByClassName(document, \"ws\");\n" +
"         for ( var i in rowresult ){\n" +
"            var tmpres = rowresult[i].getElementsByTagName(\"div\");\n" +
"            tmpres[0].style.display = \"block\";\n" +
"         }\n" +
"      }\n" +
"      function toggleprot(cbe, classname){\n" +
"         if(cbe.checked){\n" +
"            protocolShow(classname);\n" +
"         }\n" +
"         else{\n" +
"            protocolHide(classname);\n" +
"         }\n" +
"      }\n" +
"      function showUeref(cbe){\n" +
"         document.filterform.rrl.checked = true;\n" +
"         document.filterform.rrw.checked = true;\n" +
"         document.filterform.nrrrc.checked = true;\n" +
"         document.filterform.rnp.checked = true;\n" +
"         document.filterform.ng.checked = true;\n" +
"         document.filterform.rns.checked = true;\n" +
"         document.filterform.xn.checked = true;\n" +
"         document.filterform.nw.checked = true;\n" +
"         document.filterform.e1.checked = true;\n" +
"         document.filterform.pcap.checked = true;\n" +
"         document.filterform.lppa.checked = true;\n" +
"         document.filterform.f1.checked = true;\n" +
"         document.filterform.nbp.checked = true;\n" +
"         document.filterform.nrppa.checked = true;\n" +
"         document.filterform.alc.checked = true;\n" +
"         document.filterform.ueh.checked = true;\n" +
"         document.filterform.x2.checked = true;\n" +
"         document.filterform.x2ap5g.checked = true;\n" +
"         document.filterform.s1.checked = true;\n" +
"         document.filterform.nl.checked = true;\n" +
"         document.filterform.sct.checked = true;\n" +
"         document.filterform.ltx.checked = true;\n" +
"         document.filterform.bb.checked = true;\n" +
"         document.filterform.te.checked = true;\n" +
"         document.filterform.comment.checked = true;\n" +
"         document.filterform.enbselect.selectedIndex = 0;\n" +
"         var ueref = cbe.value;\n" +
"         if(ueref == \"all\"){\n" +
"            protocolShow(\"fil\");\n" +
"         }\n" +
"         else{\n" +
"            protocolHide(\"fil\");\n" +
"            protocolShow(\"u\"+ueref);\n" +
"         }\n" +
"      }\n" +
"      function showUerefU(ueref){\n" +
"         protocolHide(\"fil\");\n" +
"         protocolShow(\"u\"+ueref);\n" +
"      }\n" +
"      function showEnb(cbe){\n" +
"         document.filterform.rrl.checked = true;\n" +
"         document.filterform.rrw.checked = true;\n" +
"         document.filterform.nrrrc.checked = true;\n" +
"         document.filterform.rnp.checked = true;\n" +
"         document.filterform.ng.checked = true;\n" +
"         document.filterform.rns.checked = true;\n" +
"         document.filterform.xn.checked = true;\n" +
"         document.filterform.nw.checked = true;\n" +
"         document.filterform.e1.checked = true;\n" +
"         document.filterform.pcap.checked = true;\n" +
"         document.filterform.lppa.checked = true;\n" +
"         document.filterform.f1.checked = true;\n" +
"         document.filterform.nbp.checked = true;\n" +
"         document.filterform.nrppa.checked = true;\n" +
"         document.filterform.alc.checked = true;\n" +
"         document.filterform.ueh.checked = true;\n" +
"         document.filterform.x2.checked = true;\n" +
"         document.filterform.x2ap5g.checked = true;\n" +
"         document.filterform.s1.checked = true;\n" +
"         document.filterform.nl.checked = true;\n" +
"         document.filterform.sct.checked = true;\n" +
"         document.filterform.ltx.checked = true;\n" +
"         document.filterform.bb.checked = true;\n" +
"         document.filterform.te.checked = true;\n" +
"         document.filterform.comment.checked = true;\n" +
"         document.filterform.ueselect.selectedIndex = 0;\n" +
"         var enbref = cbe.value;\n" +
"         if(enbref == \"all\"){\n" +
"            protocolShow(\"fil\");\n" +
"         }\n" +
"         else{\n" +
"            protocolHide(\"fil\");\n" +
"            protocolShow(\"e\"+enbref);\n" +
"         }\n" +
"      }\n" +
"      function toggleOptions(){\n" +
"         var cbe = document.getElementById(\"filteroptions\");\n" +
"         var dd = document.getElementById(\"dropdown\");\n" +
"         if(cbe.style.display == \"none\"){\n" +
"            cbe.style.display = \"block\";\n" +
"            dd.style.borderWidth = \"0px 10px 10px 10px\";\n" +
"         }\n" +
"         else{\n" +
"            cbe.style.display = \"none\";\n" +
"            dd.style.borderWidth = \"10px 10px 0px 10px\";\n" +
"         }\n" +
"      }\n" +
"      function toggleOptionsUeh(){\n" +
"         var cbe = document.getElementById(\"uehreport\");\n" +
"         var dd = document.getElementById(\"dropdown_ueh\");\n" +
"         if(cbe.style.display == \"none\"){\n" +
"            cbe.style.display = \"block\";\n" +
"            dd.style.borderWidth = \"0px 10px 10px 10px\";\n" +
"         }\n" +
"         else{\n" +
"            cbe.style.display = \"none\";\n" +
"            dd.style.borderWidth = \"10px 10px 0px 10px\";\n" +
"         }\n" +
"      }\n" +
"      function toggleOptionsDrops(){\n" +
"         var cbe = document.getElementById(\"dropsreport\");\n" +
"         var dd = document.getElementById(\"dropdown_drops\");\n" +
"         if(cbe.style.display == \"none\"){\n" +
"            cbe.style.display = \"block\";\n" +
"            dd.style.borderWidth = \"0px 10px 10px 10px\";\n" +
"         }\n" +
"         else{\n" +
"            cbe.style.display = \"none\";\n" +
"            dd.style.borderWidth = \"10px 10px 0px 10px\";\n" +
"         }\n" +
"      }\n" +
"      function showMessage(e){\n" +
"         if(!e) {\n" +
"            e = window.event;\n" +
"         }\n" +
"         var tgt = e.target || e.srcElement;\n" +
"         var childDiv = tgt.getElementsByTagName(\"div\");\n" +
"         var currentvisibility = childDiv[0].style.display;\n" +
"         if(currentvisibility == \"block\"){\n" +
"            childDiv[0].style.display = \"none\";\n" +
"         }\n" +
"         else{\n" +
"            childDiv[0].style.display = \"block\";\n" +
"         }\n" +
"      }\n" +
"   </script>\n" +
"</head>\n" +
"\n" +
"<body>\n" +
"\n"+ 
"<table cellspacing=\"0\" cellpadding=\"0\" style=\"border-bottom: 2px solid #00285F;\"><tr><td valign=\"top\" style=\"background-color:#eee;\">\n" +
"<a href=\"http://www.flowvendor.example\" target=\"_blank\"><span style=\"background-color:#00275e; background:#00275e; margin-right:30px; margin-left:10px; width:60px; height:60px; float:left; padding:5px;\">\n"+
"<svg width=\"45pt\" height=\"45pt\" viewBox=\"0 0 125 166\" version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\">\n"+
"<path fill=\"#00275e\" d=\" M 0.00 0.00 L 105.45 0.00 C 102.46 0.66 99.62 1.81 96.76 2.86 C 67.99 13.42 39.21 23.93 10.45 34.51 C 4.91 36.50 0.97 41.73 0.00 47.47 L 0.00 0.00 Z\" />\n"+
"<path fill=\"#ffffff\" d=\" M 105.45 0.00 L 110.53 0.00 C 118.22 1.15 124.65 8.10 124.54 15.99 C 125.04 22.93 120.47 29.78 113.93 32.11 C 83.21 43.39 52.49 54.70 21.73 65.89 C 12.34 69.37 1.22 62.44 0.00 52.54 L 0.00 47.47 C 0.97 41.73 4.91 36.50 10.45 34.51 C 39.21 23.93 67.99 13.42 96.76 2.86 C 99.62 1.81 102.46 0.66 105.45 0.00 Z\" />\n"+
"<path fill=\"#00275e\" d=\" M 110.53 0.00 L 125.00 0.00 L 125.00 166.00 L 0.00 166.00 L 0.00 151.55 C 0.98 157.89 5.75 163.45 12.00 165.07 C 15.69 166.22 19.64 165.74 23.19 164.37 C 53.67 153.13 84.21 142.06 114.67 130.77 C 123.56 127.28 127.27 115.56 122.57 107.40 C 118.84 100.24 109.53 96.93 102.06 99.87 C 71.51 111.08 40.94 122.26 10.39 133.50 C 4.87 135.52 0.89 140.76 0.00 146.52 L 0.00 101.97 C 1.18 112.47 13.50 119.33 23.07 114.92 C 53.33 103.81 83.61 92.73 113.87 81.61 C 120.62 79.25 125.20 72.08 124.54 64.96 C 124.46 53.88 111.58 46.05 101.59 50.56 C 71.35 61.66 41.10 72.74 10.85 83.83 C 5.14 85.76 0.97 91.02 0.00 96.92 L 0.00 52.54 C 1.22 62.44 12.34 69.37 21.73 65.89 C 52.49 54.70 83.21 43.39 113.93 32.11 C 120.47 29.78 125.04 22.93 124.54 15.99 C 124.65 8.10 118.22 1.15 110.53 0.00 Z\" />\n"+
"<path fill=\"#ffffff\" d=\" M 101.59 50.56 C 111.58 46.05 124.46 53.88 124.54 64.96 C 125.20 72.08 120.62 79.25 113.87 81.61 C 83.61 92.73 53.33 103.81 23.07 114.92 C 13.50 119.33 1.18 112.47 0.00 101.97 L 0.00 96.92 C 0.97 91.02 5.14 85.76 10.85 83.83 C 41.10 72.74 71.35 61.66 101.59 50.56 Z\" />\n"+
"<path fill=\"#ffffff\" d=\" M 102.06 99.87 C 109.53 96.93 118.84 100.24 122.57 107.40 C 127.27 115.56 123.56 127.28 114.67 130.77 C 84.21 142.06 53.67 153.13 23.19 164.37 C 19.64 165.74 15.69 166.22 12.00 165.07 C 5.75 163.45 0.98 157.89 0.00 151.55 L 0.00 146.52 C 0.89 140.76 4.87 135.52 10.39 133.50 C 40.94 122.26 71.51 111.08 102.06 99.87 Z\" />\n"+
"</svg>\n"+
"</span></a>\n"+
"</td>\n"+
"\n"+
"<td valign=\"top\" width=\"100%\" style=\"background-color:#eee;\">\n"+
"<div class=\"title\">\n"+
"\n"+
"<font style=\"font-size: 20pt; font-family: 'HelveticaNeue-UltraLight', 'Helvetica Neue UltraLight', 'Segoe UI Light', Arial;\">ltng-flow log<a name=\"top\"> </a></font><br>\n"+
"Generated with LTNG version: " + Version.getLtngVersion() + "<br>\n" +
"\n" +
"<table cellspacing=\"0\" cellpadding=\"0\"><tr><td class=\"intro\">Log name:&nbsp</td><td class=\"intro\">" + html + "</td></tr>\n"+
"</table>\n"+
"\n"+
"</div>\n"+
"\n"+
"</td></tr></table>\n" +
"\n"+
"<p>\n\n\n\n\n\n" + splitPreviousLink + "\n" +
"\n" +
"<table cellspacing=\"0\" cellpadding=\"0\" style=\"padding-left: 10px;\"><tr><td><div class=\"arrowf ahl3\" id=\"dropdown\"><br></div></td><td><font style=\"font-family: 'HelveticaNeue-UltraLight', 'Helvetica Neue UltraLight', 'Segoe UI Light', Arial; font-size: 16pt; padding-left: 3px;\"><a href=\"javascript:toggleOptions();\">Filter Options</a></font></td></tr></table>\n"+
"<div style=\"padding-left: 10px; display: none;\" id=\"filteroptions\">" +
"<form name=\"filterform\" action=\"javascript:highlightbutton();\">" +
"<table style=\"border: 3px solid #ccc; -webkit-border-radius: 5px; -moz-border-radius: 5px; border-radius: 5px;\" cellspacing=\"0\" cellpadding=\"0\">\n" +
"   <tr>\n" +
"      <td class=\"lfo\">ASN Protocols:</td>\n" +
"      <td class=\"lfo\"><span class=\"rrw coloureg\">&nbsp&nbsp&nbsp&nbsp&nbsp</span> 3G RRC</td>\n" +
"      <td class=\"lfo\"><input type=\"checkbox\" checked name=\"rrw\" onclick=\"toggleprot(this, 'filrrw');\"></td>\n" +
"      <td class=\"lfo\"><span class=\"rrl coloureg\">&nbsp&nbsp&nbsp&nbsp&nbsp</span> 4G RRC</td>\n" +
"      <td class=\"lfo\"><input type=\"checkbox\" checked name=\"rrl\" onclick=\"toggleprot(this, 'filrrl');\"></td>\n" +
"      <td class=\"lfo\"><span class=\"nrrrc coloureg\">&nbsp&nbsp&nbsp&nbsp&nbsp</span> NR RRC</td>\n"+
"      <td class=\"lfo\"><input type=\"checkbox\" checked name=\"nrrrc\" onclick=\"toggleprot(this, 'filnrrrc');\"></td>\n" +
"   </tr>\n" +
"   <tr>\n" +
"      <td class=\"lfo\"><br></td>\n" +
"      <td class=\"lfo\"><span class=\"rnp coloureg\">&nbsp&nbsp&nbsp&nbsp&nbsp</span> 3G RANAP</td>\n" +
"      <td class=\"lfo\"><input type=\"checkbox\" checked name=\"rnp\" onclick=\"toggleprot(this, 'filrnp');\"></td>\n" +
"      <td class=\"lfo\"><span class=\"s1 coloureg\">&nbsp&nbsp&nbsp&nbsp&nbsp</span> 4G S1AP</td>\n" +
"      <td class=\"lfo\"><input type=\"checkbox\" checked name=\"s1\" onclick=\"toggleprot(this, 'fils1');\"></td>\n" +
"      <td class=\"lfo\"><span class=\"ng coloureg\">&nbsp&nbsp&nbsp&nbsp&nbsp</span> 5G NGAP</td>\n"+
"      <td class=\"lfo\"><input type=\"checkbox\" checked name=\"ng\" onclick=\"toggleprot(this, 'filng');\"></td>\n" +
"   </tr>\n" +
"   <tr>\n" +
"      <td class=\"lfo\"><br></td>\n" +
"      <td class=\"lfo\"><span class=\"rns coloureg\">&nbsp&nbsp&nbsp&nbsp&nbsp</span> 3G RNSAP</td>\n" +
"      <td class=\"lfo\"><input type=\"checkbox\" checked name=\"rns\" onclick=\"toggleprot(this, 'filrns');\"></td>\n" +
"      <td class=\"lfo\"><span class=\"x2 coloureg\">&nbsp&nbsp&nbsp&nbsp&nbsp</span> 4G X2AP</td>\n" +
"      <td class=\"lfo\"><input type=\"checkbox\" checked name=\"x2\" onclick=\"toggleprot(this, 'filx2');\"></td>\n" +
"      <td class=\"lfo\"><span class=\"x2ap5g coloureg\">&nbsp&nbsp&nbsp&nbsp&nbsp</span> 5G X2AP</td>\n"+
"      <td class=\"lfo\"><input type=\"checkbox\" checked name=\"x2ap5g\" onclick=\"toggleprot(this, 'filx2ap5g');\"></td>\n" +
"      <td class=\"lfo\"><span class=\"xn coloureg\">&nbsp&nbsp&nbsp&nbsp&nbsp</span> 5G XNAP</td>\n"+
"      <td class=\"lfo\"><input type=\"checkbox\" checked name=\"xn\" onclick=\"toggleprot(this, 'filxn');\"></td>\n" +
"   </tr>\n" +
"   <tr>\n" +
"      <td class=\"lfo\"><br></td>" +
"      <td class=\"lfo\"><span class=\"nw coloureg\">&nbsp&nbsp&nbsp&nbsp&nbsp</span> 3G NAS</td>\n" +
"      <td class=\"lfo\"><input type=\"checkbox\" checked name=\"nw\" onclick=\"toggleprot(this, 'filnw');\"></td>\n" +
"      <td class=\"lfo\"><span class=\"nl coloureg\">&nbsp&nbsp&nbsp&nbsp&nbsp</span> 4G NAS</td>\n" +
"      <td class=\"lfo\"><input type=\"checkbox\" checked name=\"nl\" onclick=\"toggleprot(this, 'filnl');\"></td>\n" +
"      <td class=\"lfo\"><span class=\"e1 coloureg\">&nbsp&nbsp&nbsp&nbsp&nbsp</span> 5G E1AP</td>\n"+
"      <td class=\"lfo\"><input type=\"checkbox\" checked name=\"e1\" onclick=\"toggleprot(this, 'file1');\"></td>\n" +
"   </tr>\n" +
"   <tr>\n" +
"      <td class=\"lfo\"><br></td>" +
"      <td class=\"lfo\"><span class=\"pcap coloureg\">&nbsp&nbsp&nbsp&nbsp&nbsp</span> 3G PCAP</td>\n" +
"      <td class=\"lfo\"><input type=\"checkbox\" checked name=\"pcap\" onclick=\"toggleprot(this, 'filpcap');\"></td>\n" +
"      <td class=\"lfo\"><span class=\"lppa coloureg\">&nbsp&nbsp&nbsp&nbsp&nbsp</span> 4G LPPa</td>\n"+
"      <td class=\"lfo\"><input type=\"checkbox\" checked name=\"lppa\" onclick=\"toggleprot(this, 'fillppa');\"></td>\n" +
"      <td class=\"lfo\"><span class=\"f1 coloureg\">&nbsp&nbsp&nbsp&nbsp&nbsp</span> 5G F1AP</td>\n" +
"      <td class=\"lfo\"><input type=\"checkbox\" checked name=\"f1\" onclick=\"toggleprot(this, 'filf1');\"></td>\n" +
"   </tr>\n" +
"   <tr>\n" +
"      <td class=\"lfo bottomborder\"><br></td><td class=\"lfo bottomborder\"><span class=\"nbp coloureg\">&nbsp&nbsp&nbsp&nbsp&nbsp</span> 3G NBAP</td>\n"+
"      <td class=\"lfo bottomborder\"><input type=\"checkbox\" checked name=\"nbp\" onclick=\"toggleprot(this, 'filnbp');\"></td>\n" +
"      <td class=\"lfo bottomborder\" colspan=\"2\"><br></td>\n" +
"      <td class=\"lfo bottomborder\"><span class=\"nrppa coloureg\">&nbsp&nbsp&nbsp&nbsp&nbsp</span> 5G NRPPa</td>\n"+
"      <td class=\"lfo bottomborder\"><input type=\"checkbox\" checked name=\"nrppa\" onclick=\"toggleprot(this, 'filnrppa');\"></td>\n" +
"   </tr>\n" +
"   <tr>\n" +
"      <td class=\"lfo\">Other:</td><td class=\"lfo\"><span class=\"alc coloureg\">&nbsp&nbsp&nbsp&nbsp&nbsp</span> ALCAP</td>\n" +
"      <td class=\"lfo\"><input type=\"checkbox\" checked name=\"alc\" onclick=\"toggleprot(this, 'filalc');\"></td>\n" +
"      <td class=\"lfo\"><span class=\"sct coloureg\">&nbsp&nbsp&nbsp&nbsp&nbsp</span> SCTP</td>\n" +
"      <td class=\"lfo\"><input type=\"checkbox\" checked name=\"sct\" onclick=\"toggleprot(this, 'filsct');\"></td>\n" +
"   </tr>\n" +
"   <tr>\n" +
"      <td class=\"lfo\"><br></td>\n" +
"      <td class=\"lfo\"><span class=\"ueh coloureg\">&nbsp&nbsp&nbsp&nbsp&nbsp</span> UEH Exceptions</td>\n" +
"      <td class=\"lfo\"><input type=\"checkbox\" checked name=\"ueh\" onclick=\"toggleprot(this, 'filueh');\"></td>\n" +
"      <td class=\"lfo\"><span class=\"ltx coloureg\">&nbsp&nbsp&nbsp&nbsp&nbsp</span> LTE Exceptions</td>\n" +
"      <td class=\"lfo\"><input type=\"checkbox\" checked name=\"ltx\" onclick=\"toggleprot(this, 'filltx');\"></td>\n" +
"   </tr>\n" +
"   <tr>\n" +
"      <td class=\"lfo\"><br></td><td class=\"lfo\"><span class=\"te coloureg\">&nbsp&nbsp&nbsp&nbsp&nbsp</span> TE Log/Events</td>\n"+
"      <td class=\"lfo\"><input type=\"checkbox\" checked name=\"te\" onclick=\"toggleprot(this, 'filte');\"></td>\n" +
		"      <td class=\"lfo\"><span class=\"bb coloureg\">&nbsp&nbsp&nbsp&nbsp&nbsp</span> Baseband</td>\n" +
			"      <td class=\"lfo\"><input type=\"checkbox\" checked name=\"bb\" onclick=\"toggleprot(this, 'filbb');\"></td>\n"+
"   </tr>\n" +
"   <tr>\n" +
"      <td class=\"lfo bottomborder\"><br></td><td class=\"lfo bottomborder\"><span class=\"commentstyle coloureg\">&nbsp&nbsp&nbsp&nbsp&nbsp</span> Comments</td>\n"+
"      <td class=\"lfo bottomborder\"><input type=\"checkbox\" checked name=\"comment\" onclick=\"toggleprot(this, 'filcom');\"></td>\n" +
		"      <td class=\"lfo bottomborder\" colspan=\"2\"><br></td>\n"+
"   </tr>\n" +
"   <tr>\n" +
"      <td class=\"lfo bottomborder\">UE Reference:</td>\n" +
"      <td class=\"lfo bottomborder\" colspan=\"2\"><select name=\"ueselect\" onChange=\"showUeref(this);\" style=\"font-family: 'HelveticaNeue-Light', 'Helvetica Neue Light', 'Segoe UI Light', Arial; font-size: 10pt;\"><option value=\"all\">All</option>" +
fls.getUeReferencesHtmlSelect() +
"</select></td>\n" +
"      <td class=\"lfo bottomborder\" colspan=\"2\"><br></td>\n" +
"   </tr>\n" +
"      <td class=\"lfo bottomborder\">eNodeB ID:</td>\n" +
"      <td class=\"lfo bottomborder\" colspan=\"2\"><select name=\"enbselect\" onChange=\"showEnb(this);\" style=\"font-family: 'HelveticaNeue-Light', 'Helvetica Neue Light', 'Segoe UI Light', Arial; font-size: 10pt;\"><option value=\"all\">All</option>" +
fls.getEnbIdsHtmlSelect() +
"</select></td>\n" +
"      <td class=\"lfo bottomborder\" colspan=\"2\"><br></td>\n" +
"   <tr>\n" +
"      <td class=\"lfo\">Messages:</td>\n" +
"      <td class=\"lfo\" colspan=\"4\"><a href=\"javascript:expandAll();\" style=\"text-decoration:underline;\">Expand All</a> |" +
"          <a href=\"javascript:collapseAll();\" style=\"text-decoration:underline;\">Collapse All</a></td>\n"+
"   </tr>\n" +
"\n" +
"</table>\n" +
"<br>" +
"</form>" +
"</div>\n\n";

		// The heading is appended last so that the node column labels sit directly beneath the
		// filter form. Neither this string nor the one built above closes body, html, tbody or
		// table. The result is therefore only the start of a document, and whatever is appended
		// next continues inside the heading table.
		s += prepareHeading();

		// In the returned page, filtering works on class-name prefixes. The Java literal "\\\\b"
		// becomes \\b in the script source and reaches RegExp as \b, a word boundary. As a result,
		// getElementsByClassName(document, "fil") collects every element whose class starts with
		// fil, such as filrrl or filcom. Unticking the 4G RRC box calls toggleprot with filrrl,
		// which sets display none on those elements; ticking it again sets display to an empty
		// string so the stylesheet value returns. Choosing UE reference 7 ticks every box, resets
		// the eNodeB select to All, hides all fil elements, and then shows those whose class
		// begins with u7.
		return s;
	}

	/**
	 * Decides whether message rows should look clickable. It takes the same two flags
	 * printHtmlHeader receives and answers true only when both are false. The result is used only
	 * to pick the cursor keyword written into the .ws style rule.
	 */
	private boolean isHtmlExpandableRecord(boolean nodec, boolean anon) {
		// Either flag alone is enough to turn expansion off: (false, false) gives true, while
		// (true, false), (false, true) and (true, true) all give false.
		if(nodec || anon){
			// A false here makes printHtmlHeader write cursor:text into the .ws rule.
			return false;
		}
		// Only reached with both flags false, in which case the caller writes cursor:pointer.
		return true;
	}
	
	/**
	 * Returns the top of the flow table, whose columns stand for network nodes. It keeps no state
	 * and takes no input, so every call returns identical text. printHtmlHeader appends it after
	 * the filter form, which places the node labels just above the point where later rows continue
	 * the table.
	 */
	private String prepareHeading(){
		// The first row has a leading blank cell, then ten labelled headers that each span two
		// columns and are each followed by a blank spacer cell, giving 1 + 10×2 + 10 = 31 columns.
		// The second row matches that width with 31 unlabelled cells. For each node there is a
		// pair of 25px colpattern cells, and the left cell of the pair also carries vline or
		// vlinel, a 3px right border in #aaa or #ccc that draws a vertical line under the node.
		// Between nodes sit 50px gaps. Editing a header means editing both rows, or the cells stop
		// lining up.
		return

"<br>\n" +
"<p>\n" +
"<table cellspacing=\"0\" cellpadding=\"0\" style=\"table-layout:fixed;\">\n"+
"<tbody><tr width=\"10\">\n"+
"   <td><br></td>\n"+
"   <td colspan=\"2\" class=\"tabheadb\">UE</td><td><br></td>\n"+
"   <td colspan=\"2\" class=\"tabheadnb\">NB</td><td><br></td>\n"+
"   <td colspan=\"2\" class=\"tabheadb\"><div style=\"border-bottom:2px solid #aaa;\">ENB</div><div>RNC</div></td><td><br></td>\n"+
"   <td colspan=\"2\" class=\"tabheadnb\">PP</td><td><br></td>\n"+
"   <td colspan=\"2\" class=\"tabheadnb\">BB</td><td><br></td>\n"+
"   <td colspan=\"2\" class=\"tabheadnb\">RM</td><td><br></td>\n"+
"   <td colspan=\"2\" class=\"tabheadnb\"><div>GNB</div><div>RP</div></td><td><br></td>\n"+
"   <td colspan=\"2\" class=\"tabheadb\"><div>GNB</div><div>RC</div></td><td><br></td>\n"+
"   <td colspan=\"2\" class=\"tabheadb\"><div style=\"border-bottom:2px solid #ccc;\">TGNB</div><div style=\"border-bottom:2px solid #ccc;\">TENB</div><div>TRNC</div></td><td><br></td>\n"+
"   <td colspan=\"2\" class=\"tabheadnb\">CN</td>\n"+
"   <td><br></td>\n"+
"</tr>\n"+
"<tr><td><br></td><td class=\"vline colpattern\"><br></td><td class=\"colpattern\"><br></td><td style=\"width:50px;\"><br></td><td class=\"vlinel colpattern\"><br></td><td class=\"colpattern\"><br></td><td style=\"width:50px;\"><br></td><td class=\"vline colpattern\"><br></td><td class=\"colpattern\"><br></td><td style=\"width:50px;\"><br></td><td class=\"vlinel colpattern\"><br></td><td class=\"colpattern\"><br></td><td style=\"width:50px;\"><br></td><td class=\"vline colpattern\"><br></td><td class=\"colpattern\"><br></td><td style=\"width:50px;\"><br></td><td class=\"vlinel colpattern\"><br></td><td class=\"colpattern\"><br></td><td style=\"width:50px;\"><br></td><td class=\"vline colpattern\"><br></td><td class=\"colpattern\"><br></td><td style=\"width:50px;\"><br></td><td class=\"vlinel colpattern\"><br></td><td class=\"colpattern\"><br></td><td style=\"width:50px;\"><br></td><td class=\"vline colpattern\"><br></td><td class=\"colpattern\"><br></td><td style=\"width:50px;\"><br></td><td class=\"vlinel colpattern\"><br></td><td class=\"colpattern\"><br></td><td><br></td></tr>\n";
	}
}
