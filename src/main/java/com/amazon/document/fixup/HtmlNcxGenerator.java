/*
 * Builds a navigation table of contents for one HTML document from a single DOM walk and hands it
 * to a TocWriter. It gathers two kinds of entries. The first are links whose href starts with
 * "#_Toc", leveled by the left margin of their enclosing paragraph. The second are named anchors
 * followed by a sibling whose epub:type is a section type, leveled by an id from EpubTypeUtil.
 * Section entries win when both exist, and each entry is checked against the document order of
 * named anchors; the writer builds only if that order holds. applyStyle must run before isRequired
 * and getMetricName, which read the flag and content it leaves behind.
 */
package com.amazon.document.fixup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.amazon.html.traversal.DomTraverser;
import com.amazon.epub.util.EpubTypeUtil;
import com.amazon.toc.DefaultTocWriter;
import com.amazon.toc.TocWriter;
import com.amazon.common.util.ConversionReporter;
import com.amazon.conversion.common.Metric;
import com.amazon.image.style.ClassNameUpdater;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeVisitor;

/**
 * This class creates NCX TOC from generated html file
 * 
 */
public class HtmlNcxGenerator implements FixStrategy {

	private static final Logger logger = Logger.getLogger(HtmlNcxGenerator.class);

	/**
	 * Matches a four-value margin shorthand in points and captures the last value.
	 */
	private static final Pattern threeValueMarginPattern = Pattern
			.compile("margin:-?[0-9]*\\.?[0-9]*pt -?[0-9]*\\.?[0-9]*pt -?[0-9]*\\.?[0-9]*pt (-?[0-9]*\\.?[0-9]*)pt");
	/**
	 * Three values: captures the middle one, e.g. "margin:0pt 18pt 6pt" gives "18".
	 */
	private static final Pattern middleMarginPattern = Pattern
			.compile("margin:-?[0-9]*\\.?[0-9]*pt (-?[0-9]*\\.?[0-9]*)pt -?[0-9]*\\.?[0-9]*pt");
	/**
	 * Two values: captures the second one.
	 */
	private static final Pattern twoValueMarginPattern = Pattern
			.compile("margin:-?[0-9]*\\.?[0-9]*pt (-?[0-9]*\\.?[0-9]*)pt");
	private static final Pattern singleMarginPattern = Pattern.compile("margin:(-?[0-9]*\\.?[0-9]*)pt");

	/**
	 * Order matters because find() lets a shorter pattern match the front of a longer shorthand.
	 * "margin:0pt 0pt 0pt 36pt" must reach the four-value pattern first to yield "36" instead of
	 * the second value "0".
	 */
	private static final Pattern[] marginPatterns = new Pattern[] { threeValueMarginPattern, middleMarginPattern,
			twoValueMarginPattern, singleMarginPattern };

	/**
	 * Created once per instance, so entries added by applyStyle stay in this writer, and build()
	 * and getContent() are read from it later.
	 */
	private final TocWriter tocWriter = new DefaultTocWriter();
	private final String fileName;
	/**
	 * First "#_Toc" link seen. As an instance field it is set only once, and it marks where the
	 * "toc" anchor is inserted.
	 */
	private Node firstTocAnchor = null;
	/**
	 * Set from tocWriter.build() only when the order check passes; isRequired returns it.
	 */
	private boolean tocPresent = false;

	public HtmlNcxGenerator(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public void applyStyle(Node doc, final ConversionReporter reporter) {
		// Distinct extracted epub types, passed to EpubTypeUtil.uniqueId with the current type.
		final Set<String> epubTypeAttrs = new HashSet<String>();
		// Distinct level keys per entry kind, sorted after the walk to assign ranks.
		final Set<String> marginStyles = new HashSet<String>();
		final Set<String> epubtypeStyles = new HashSet<String>();
		final List<TocEntry> marginTocEntries = new ArrayList<TocEntry>();
		final List<TocEntry> epubTocEntries = new ArrayList<TocEntry>();
		// Maps each named anchor to its position among named anchors in document order; a repeated
		// name keeps its last position.
		final Map<String, Integer> anchorIndexMap = new HashMap<String, Integer>();

		DomTraverser traverser = new DomTraverser(new NodeVisitor() {
			// Counts every named anchor, including those that add no entry.
			private int index = 0;

			public void head(Node node, int depth) {
				if (node.nodeName().equals("a") && node.hasAttr("href") && node.attr("href").startsWith("#_Toc")) {
					// If toc exists
					if (firstTocAnchor == null) {
						firstTocAnchor = node;
					}
					String href = node.attr("href");

					Node parent = node.parent();

					// Climbs to the nearest enclosing p; a link outside any p is only reported.
					while (parent != null && !parent.nodeName().equals("p")) {
						parent = parent.parent();
					}

					if (parent != null) {
						String style = parent.attr("style");
						// attr returns an empty string when style is absent, so no pattern matches
						// and the else branch reports it.
						String marginStyle = findLeftMargin(style);
						if (marginStyle != null) {
							marginStyles.add(marginStyle);

							// The entry text is the whole paragraph's text, not just the link's.
							TocEntry entry = new TocEntry(extractText(parent), marginStyle, href);
							marginTocEntries.add(entry);
						} else {
							reporter.record("leftMarginNotFoundForPTag", null, 1, null, Metric.MetricType.COUNT_METRIC);
							logger.warn("Left margin could not be found for the document : " + fileName);
						}
					} else {
						reporter.record("pTagNotFoundForCorrespondingATag", null, 1, null,
								Metric.MetricType.COUNT_METRIC);
						logger.warn("No P Tag could be found for the current A tag for the document : " + fileName
								+ ", for the noderef : " + node.attr("href"));
					}
				}

				// The anchor is indexed before any early return, so the order check can find it
				// even when it yields no entry.
				if(node.nodeName().equals("a") && node.hasAttr("name")) {
					String anchorName = node.attr("name");
					anchorIndexMap.put(anchorName, index);
					index++;
					Node nextSibling = node.nextSibling();
					Node previousSibling = node.previousSibling();
					// Scans forward past any siblings to the first one carrying epub:type; none
					// means no section entry.
					while(nextSibling != null && !nextSibling.hasAttr("epub:type")) {
						nextSibling = nextSibling.nextSibling();
					}
					if (nextSibling == null) {
						return;
					}
					// Steps back over whitespace-only text nodes to reach the previous element. A
					// non-blank text node stops the walk, and since it has no epub:type it blocks
					// the merge below.
					while (previousSibling != null && previousSibling instanceof TextNode) {
						if (!((TextNode) previousSibling).isBlank()) {
							break;
						}
						previousSibling = previousSibling.previousSibling();
					}
					String previousEpubtype = null;
					if (previousSibling != null && previousSibling.hasAttr("epub:type")) {
						previousEpubtype = previousSibling.attr("epub:type");
					}
					String epubtypeAttr = nextSibling.attr("epub:type");
					// Only section types produce entries; other epub:type values leave just the
					// anchor index.
					if(EpubTypeUtil.isSectionType(epubtypeAttr)) {
						String epubType = EpubTypeUtil.extractType(epubtypeAttr);
						epubTypeAttrs.add(epubType);
						String defaultText = EpubTypeUtil.getDefaultText(epubType);
						boolean atLeastOneDefaultText = true;
						String actualText = extractText(nextSibling);
						if (defaultText == null) {
							defaultText = actualText;
							atLeastOneDefaultText = false;
						}
						// Uppercasing applies to whichever text was chosen, default or extracted.
						if (EpubTypeUtil.requiresUppercase(epubtypeAttr)) {
							defaultText = defaultText.toUpperCase();
						}
						// Blank sections are skipped even when a default text exists, though their
						// type was already added to epubTypeAttrs.
						if (StringUtils.isBlank(actualText)) {
							return;
						}
						String href = "#" + node.attr("name");
						// The level key is the string form of uniqueId's result; the sort below
						// parses it with Double.parseDouble, so it must be numeric.
						String style = "" + EpubTypeUtil.uniqueId(epubType, epubTypeAttrs); 
						
						// A repeat of the previous sibling's epub:type is not a new entry unless it
						// lacks default text and no earlier entry exists to merge into.
						// Without default text, its text is appended to the last entry and the
						// anchor name is removed; with default text it is only logged.
						if (previousEpubtype != null && previousEpubtype.equalsIgnoreCase(epubtypeAttr)
								&& (atLeastOneDefaultText || !epubTocEntries.isEmpty())) {
							// E.g. "Intro" followed by a same-type "Notes" yields one entry "Intro
							// Notes"; the text goes to the latest entry, whatever its type.
							if (!atLeastOneDefaultText) {
								// Consecutive sections without a default text are merged into the previous entry
								node.removeAttr("name");
								// The list is known to be non-empty here, so get(size - 1) is safe.
								TocEntry existingEntry = epubTocEntries.get(epubTocEntries.size() - 1);
								existingEntry.setText(existingEntry.getText().concat(" ").concat(defaultText));
							} else {
								logger.info("Consecutive NCX with same epubtype " + epubtypeAttr + " and no default ncx text defined");
							}
						} else {
							epubtypeStyles.add(style);
							TocEntry entry = new TocEntry(defaultText, style, href);
							epubTocEntries.add(entry);
						}
					}
				}
			}

			public void tail(Node node, int depth) {
			}
		});
		traverser.traverse(doc);

		// Nothing found: no build, and tocPresent keeps its value.
		if (marginTocEntries.size() == 0 && epubTocEntries.size() == 0) {
			return;
		}

		List<TocEntry> tocEntries;
		String[] uniqueArray;

		// Margin entries are used only when no section entry was found.
		if (epubTocEntries.size() > 0) {
			tocEntries = epubTocEntries;
			uniqueArray = epubtypeStyles.toArray(new String[0]);
		} else {
			tocEntries = marginTocEntries;
			uniqueArray = marginStyles.toArray(new String[0]);
		}
		
		//Inserting the custom toc anchor tag if the toc is found
		if (firstTocAnchor != null && epubTocEntries.size() == 0) {
			// Added only for margin-based TOCs, directly before the first TOC link.
			firstTocAnchor.before("<a name='toc'></a>");
		}

		// Sorting the toc entries based on the margin values extracted
		Arrays.sort(uniqueArray, new Comparator<Object>() {

			// Keys compare as numbers, so "9" ranks before "18" though it sorts after it as text;
			// a non-numeric key makes parseDouble throw.
			public int compare(Object v1, Object v2) {
				return compareNumeric((String) v1, (String) v2);
			}

			private int compareNumeric(String v1, String v2) {
				// Change string to double for numeric sorting
				double a = Double.parseDouble(v1);
				double b = Double.parseDouble(v2);
				if (a < b) {
					return -1;
				} else if (a > b) {
					return 1;
				} else {
					return 0;
				}
			}
		});

		// Associating the rank value associated with the unique margins
		// extracted
		Map<String, Integer> tocPointer = new HashMap<String, Integer>();

		// Ranks start at 1: sorted keys "0", "18", "36" map to 1, 2, 3, so smaller margins give
		// shallower levels.
		for (int i = 0; i < uniqueArray.length; i++) {
			tocPointer.put(uniqueArray[i], i + 1);
			logger.info("TOC Margin : " + uniqueArray[i] + "-->" + i);
		}

		int currentAnchorIndex = -1;
		boolean tocValid = true;
		
		for (TocEntry entry : tocEntries) {

			// Validation of the extracted TOC order with HTML anchor tag order
			Integer anchorIndex =  anchorIndexMap.get(entry.getReference().substring(1));
			// References are "#name", and substring(1) drops the '#'. An entry whose name never
			// appeared is skipped and does not move the order check.
			if (anchorIndex == null) {
				logger.warn("TOC text : " + entry.getText() + " with reference : " + entry.getReference()
						+ " is not present in the HTML.. Hence, ignoring..");
				continue;
			}

			// Checking that they are in ascending order
			if (anchorIndex < currentAnchorIndex) {
				reporter.record("TOC", "linkReferencesNotInOrder", 1, null, Metric.MetricType.COUNT_METRIC);
				tocValid = false;
				break;
			} else {
				currentAnchorIndex = anchorIndex;
			}

			// Link target is fileName plus "#name"; the level is the rank of the entry's key.
			tocWriter.addEntry(entry.getText(), fileName + entry.getReference(), tocPointer.get(entry.getMargin()));
		}
		

		if (tocValid) {
			tocPresent = tocWriter.build();
		}
	}

	/**
	 * Concatenates each descendant text node's serialized HTML and passes it through
	 * ClassNameUpdater.updateClassNames. It then reparses with Jsoup and takes text(), which
	 * decodes entities and collapses whitespace.
	 */
	private String extractText(Node currentNode) {
		final StringBuilder contentBuilder = new StringBuilder();
		DomTraverser traverser = new DomTraverser(new NodeVisitor() {

			public void head(Node node, int depth) {
				if (node instanceof TextNode) {
					contentBuilder.append(node);
				}
			}

			public void tail(Node node, int depth) {
			}
		});
		traverser.traverse(currentNode);

		return Jsoup.parse(ClassNameUpdater.updateClassNames(contentBuilder.toString())).text();
	}

	/**
	 * Returns the captured number without "pt", or null when no pattern matches.
	 */
	private String findLeftMargin(String style) {

		for (Pattern pattern : marginPatterns) {
			Matcher matcher = pattern.matcher(style);
			if (matcher.find()) {
				return matcher.group(1);
			}
		}
		return null;
	}

	@Override
	public String getMetricName() {
		return tocWriter.getContent();
	}

	@Override
	public boolean isRequired() {
		return tocPresent;
	}

	/**
	 * margin holds the level key, either a margin value or the uniqueId string; text is mutable so
	 * same-type sections can merge.
	 */
	private static class TocEntry {
		private String text;
		private String margin;
		private String reference;

		public TocEntry(String text, String margin, String reference) {
			this.text = text;
			this.margin = margin;
			this.reference = reference;
		}

		public String getText() {
			return text;
		}

		public String getMargin() {
			return margin;
		}

		public String getReference() {
			return reference;
		}

		public void setText(String text) {
			this.text = text;
		}

	}

}
