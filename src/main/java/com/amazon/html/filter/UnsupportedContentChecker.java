/*
 * Walks the whole document counting li, table and form elements and checking each anchor's href,
 * then publishes the four counts as conversion metrics. Only forms stop the conversion: process
 * throws ConversionException when at least one form was found, while lists and tables are only
 * counted. An href counts as invalid when, after a few reserved characters are escaped, it cannot
 * be resolved against the OPF directory or it resolves to a URI with no path.
 */
package com.amazon.html.filter;

import com.amazon.adapter.metrics.ConversionCounter;
import com.amazon.exception.ConversionException;
import com.amazon.fonts.options.FontOptions;

import java.io.File;
import java.net.URI;

import org.apache.log4j.Logger;
import org.jsoup.helper.Validate;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Verify input doesn't include any elements that convert does not support.
 */
public class UnsupportedContentChecker extends HtmlProcessor {

	/**
	 * Instance state shared by the recursive walk and never reset.
	 */
	private int listCount = 0;
	private int tableCount = 0;
	private int formCount = 0;
	private int invalidAnchorCount = 0;

	private static final Logger log = Logger.getLogger(UnsupportedContentChecker.class);

	public UnsupportedContentChecker(Document doc, String opfDir, FontOptions fontOptions) {
		super(doc, opfDir, fontOptions);
	}

	@Override
	public void process() throws ConversionException {
		countElements(getDocument().children());

		// The check runs after the walk, so all metrics are recorded before the exception is
		// thrown.
		if (formCount > 0) {
			throw new ConversionException("Source file have table/list/form, which is not supported".toString());
		}
	}

	public void countElements(Elements elements) {
		for (Element child : elements) {
			countElement(child);
			countElements(child.children());
		}

		getContext().getCounters().putMetric(ConversionCounter.KC_LIST_FOUND_COUNT, listCount);
		getContext().getCounters().putMetric(ConversionCounter.KC_TABLE_FOUND_COUNT, tableCount);
		getContext().getCounters().putMetric(ConversionCounter.KC_FORM_FOUND_COUNT, formCount);
		getContext().getCounters().putMetric(ConversionCounter.KC_ANCHOR_LINK_INVALID_COUNT, invalidAnchorCount);
	}

	public void countElement(Element child) {
		// Tag names are matched exactly; any other tag falls through the switch unchanged.
		switch (child.tagName()) {
			case "li":
				listCount++;
				break;
			case "table":
				tableCount++;
				break;
			case "form":
				formCount++;
				break;
			case "a":
				checkAnchor(child);
		}
	}

	private void checkAnchor(Element child) {
		if (child.hasAttr("href")) {
			// grab the href
			String href = child.attr("href");
			Validate.notNull(href);

			// sanitize for reserved chars
			String cleanedHref = href.replace(" ", "%20");
			// Escapes characters that java.net.URI rejects, so resolve does not throw on an href
			// such as 'my file.html'; '?' is escaped too, so a query becomes part of the path.
			cleanedHref = cleanedHref.replace("[", "%5B");
			cleanedHref = cleanedHref.replace("]", "%5D");
			cleanedHref = cleanedHref.replace("`", "%60");
			cleanedHref = cleanedHref.replace("?", "%3F");

			// verify it
			boolean isMissing;
			File workingDir = new File(getOpfDir());
			URI currentPath = workingDir.toURI();
			// Converts platform separators to the configured separator before resolving against
			// the directory URI.
			String slashedHref = cleanedHref.replace(File.separator, com.amazon.html.config.PathConstants.SEPARATOR);
			try {
				// A malformed href makes resolve throw IllegalArgumentException, which is caught
				// below and counted as missing.
				URI href2 = currentPath.resolve(slashedHref);
				isMissing = isMissingTarget(slashedHref, href2.getPath());
			} catch (RuntimeException ex) {
				isMissing = true;
			}

			// log an update if invalid found
			if (isMissing) {
				invalidAnchorCount++;
			}
		}
	}

	private boolean isMissingTarget(String href, String resolvedPath) {
		// Only a null path counts: an opaque href such as mailto:x resolves to itself and has a
		// null path, while a relative link to a file that does not exist still has a path and is
		// not counted.
		return resolvedPath == null;
	}
}
