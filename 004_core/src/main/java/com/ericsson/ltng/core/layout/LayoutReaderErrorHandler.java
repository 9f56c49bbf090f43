/*
 * Collects SAX parse problems instead of throwing them, recording warnings, errors and fatal
 * errors alike, so a caller can check size after parsing and get one combined report from
 * buildErrorMessage.
 */
package com.ericsson.ltng.core.layout;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class LayoutReaderErrorHandler implements ErrorHandler {

	private List<Exception> errors = new ArrayList<Exception>();

	@Override
	public void error(SAXParseException spe) throws SAXException {
		errors.add(spe);
	}

	@Override
	public void fatalError(SAXParseException spe) throws SAXException {
		errors.add(spe);
	}

	@Override
	public void warning(SAXParseException spe) throws SAXException {
		errors.add(spe);
	}

	public int size() {
		return errors.size();
	}

	public String buildErrorMessage() {

		final StringBuilder builder = new StringBuilder();

		builder.append("XML Layout reader parser errors:\n");
		builder.append("=========================\n");

		for (Exception exc : errors) {

			// Entries without a message are skipped, so the report can list fewer lines than size
			// counts.
			if (exc != null && exc.getMessage() != null) {
				builder.append(exc.getMessage());
				builder.append("\n");
			}
		}

		return builder.toString();
	}
}
