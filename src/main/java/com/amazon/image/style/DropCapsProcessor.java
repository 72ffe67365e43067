package com.amazon.image.style;

import static com.amazon.common.util.Metric.MetricType.COUNT_METRIC;

import com.amazon.metrics.reporting.ConversionReporter;
import com.calnodor.layout.ContainerNode;
import com.calnodor.layout.Document2;
import com.calnodor.layout.ElementNode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

/**
 * Drop caps of a Word document. A drop cap is a paragraph of its own (the large letters) that
 * Word sets beside the paragraph after it; the HTML save loses that, so the drop caps are found in
 * the document before it is prepared and saved, and marked again in the written HTML as a floated
 * span with a "dropcap" attribute, which the later HTML fix-ups look for.
 */
public final class DropCapsProcessor {

    /** Paragraph attribute: where the drop cap stands (0 none, 1 in the text, 2 in the margin). */
    static final int DROP_CAP_POSITION = 1440;

    /** Paragraph attribute: the number of lines the drop cap spans. */
    static final int LINES_TO_DROP = 1450;

    /**
     * Same value as DocumentPreparer's, so both walk the same paragraphs.
     */
    private static final int PARAGRAPH = 8;

    /** Characters of the following paragraph kept in a key, enough to tell drop caps apart. */
    private static final int KEY_CONTEXT = 30;

    /**
     * Tags searched for a key.
     */
    private static final String BLOCKS = "p, div, h1, h2, h3, h4, h5, h6, li, td";

    private DropCapsProcessor() {
    }

    /**
     * Collects the drop caps of the document: each key is the drop cap's letters followed by the
     * start of the paragraph they belong to, as the HTML will read; each value is the letters.
     *
     * @return true when the document has a drop cap with text
     */
    @SuppressWarnings("unchecked")
    public static boolean detectDropCaps(final Document2 document, final Map<String, String> dropCaps) {
        boolean found = false;
        for (ElementNode paragraph : (Iterable<ElementNode>) document.getChildNodes(PARAGRAPH, true)) {
            if (!isDropCap(paragraph)) {
                continue;
            }
            // A drop cap with no text gets no key.
            String letters = plainText(paragraph.getText());
            if (letters.isEmpty()) {
                continue;
            }
            ContainerNode next = paragraph.getNextSibling();
            // When no element follows, the key is the letters alone.
            String following = next instanceof ElementNode ? plainText(next.getText()) : "";
            if (following.length() > KEY_CONTEXT) {
                following = following.substring(0, KEY_CONTEXT);
            }
            // Letters and following text are joined with no space, as the HTML reads them: "T" and
            // "he night" give "The night". An equal key from a later drop cap replaces the
            // earlier.
            dropCaps.put(normalize(letters + following), letters);
            found = true;
        }
        return found;
    }

    /** Whether the paragraph is set as a drop cap. */
    static boolean isDropCap(final ElementNode paragraph) {
        Object position = paragraph.getDirectRunAttribute(DROP_CAP_POSITION);
        // Only a non-zero number counts; an absent or non-numeric attribute does not.
        return position instanceof Number && ((Number) position).intValue() != 0;
    }

    /**
     * Marks the drop caps in the written HTML: the letters at the start of the block whose text
     * begins with a key get a span with a "dropcap" attribute and "float:left". The number of drop
     * caps marked, and of those not found, are reported.
     */
    public static void applyDropCaps(final File htmlFile, final Map<String, String> dropCaps,
            final String format, final ConversionReporter reporter) throws IOException {
        Document html = Jsoup.parse(htmlFile, StandardCharsets.UTF_8.name());
        // Keeps the rewritten file from being reformatted.
        html.outputSettings().prettyPrint(false);
        long applied = 0;
        for (Map.Entry<String, String> dropCap : dropCaps.entrySet()) {
            Element block = findBlock(html, dropCap.getKey());
            if (block != null && mark(block, dropCap.getValue())) {
                applied++;
            }
        }
        // The file is rewritten only when something was marked.
        if (applied > 0) {
            FileUtils.writeStringToFile(htmlFile, html.outerHtml(), StandardCharsets.UTF_8);
        }
        // Applied is reported even at zero; not-found only when some key was not marked.
        reporter.reportMetric("Aspose", "DropCapsApplied", applied, format, COUNT_METRIC);
        if (applied < dropCaps.size()) {
            reporter.reportMetric("Aspose", "DropCapsNotFound", dropCaps.size() - applied, format, COUNT_METRIC);
        }
    }

    /** The innermost block, not yet marked, whose text starts with the key. */
    private static Element findBlock(final Document html, final String key) {
        Element found = null;
        for (Element block : html.body().select(BLOCKS)) {
            // A block already holding a dropcap is skipped, so one block is never marked twice.
            // Blocks come in document order, so a later match inside the one found replaces it: a
            // td and its p both starting with the key give the p.
            if (block.select("[dropcap]").isEmpty() && normalize(block.text()).startsWith(key)
                    && (found == null || block.parents().contains(found))) {
                found = block;
            }
        }
        return found;
    }

    /** Puts the first letters of the block's text in a drop-cap span. */
    private static boolean mark(final Element block, final String letters) {
        for (TextNode text : textNodes(block)) {
            String value = text.getWholeText();
            int start = 0;
            // Leading blanks are skipped so the span starts at the first visible character.
            while (start < value.length() && isBlank(value.charAt(start))) {
                start++;
            }
            // An all-blank text node is passed over for the next one.
            if (start == value.length()) {
                continue;
            }
            // Clamped to this node: letters "AB" in a node "A" wrap only "A".
            int end = Math.min(value.length(), start + letters.length());
            Node parent = text.parent();
            // A span that holds just the letters (with their own size) is marked as it is.
            if (parent instanceof Element && parent != block && "span".equals(((Element) parent).tagName())
                    && parent.childNodeSize() == 1 && value.trim().equals(letters)) {
                // A span holding exactly the letters keeps its own style.
                markSpan((Element) parent);
                return true;
            }
            // For "  Once" and letters "O": start 2, end 3; the split gives "Once", and the split
            // below leaves "O" alone to wrap.
            TextNode target = start > 0 ? text.splitText(start) : text;
            if (end - start < target.getWholeText().length()) {
                target.splitText(end - start);
            }
            target.wrap("<span></span>");
            // After wrap the text node's parent is the new span.
            markSpan((Element) target.parent());
            return true;
        }
        return false;
    }

    private static void markSpan(final Element span) {
        String style = span.attr("style").trim();
        // "color:red" becomes "color:red;float:left".
        if (!style.isEmpty() && !style.endsWith(";")) {
            style += ";";
        }
        span.attr("dropcap", "dropcap");
        span.attr("style", style + "float:left");
    }

    /**
     * Depth-first, in document order, so the first node holds the block's first text.
     */
    private static List<TextNode> textNodes(final Node node) {
        List<TextNode> texts = new ArrayList<TextNode>();
        for (Node child : node.childNodes()) {
            if (child instanceof TextNode) {
                texts.add((TextNode) child);
            } else {
                texts.addAll(textNodes(child));
            }
        }
        return texts;
    }

    private static boolean isBlank(final char c) {
        // Character.isWhitespace is false for the non-breaking space.
        return Character.isWhitespace(c) || c == '\u00A0';
    }

    /** The paragraph text without the paragraph mark and other control characters. */
    private static String plainText(final String text) {
        // Null gives "".
        return text == null ? "" : text.replaceAll("[\\x00-\\x1F]", "").trim();
    }

    /** Text as compared with the HTML: white space (non-breaking too) collapsed to single spaces. */
    private static String normalize(final String text) {
        // The keys and block texts both pass through this, so they compare alike.
        return text.replace('\u00A0', ' ').replaceAll("\\s+", " ").trim();
    }
}
