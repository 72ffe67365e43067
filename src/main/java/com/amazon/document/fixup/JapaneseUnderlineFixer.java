package com.amazon.document.fixup;

import java.lang.Character.UnicodeBlock;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;

import com.amazon.image.style.CssPatterns;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

public class JapaneseUnderlineFixer extends PostProcessTask {

    private static final String SPAN_TAG = "span";
    private static final String STYLE_ATTR = "style";
    private static final String TEXT_DECORATION_PREFIX = "text-decoration:";
    private static final String UNDERLINE_STYLE = TEXT_DECORATION_PREFIX + "underline";
    private static final String OVERLINE_STYLE = TEXT_DECORATION_PREFIX + "overline";
    private static final String NONE_STYLE = TEXT_DECORATION_PREFIX + "none";

    /**
     * Blocks counted as CJK; text outside them, such as Latin letters, never triggers a CJK match.
     */
    private static final Set<UnicodeBlock> cjkBlocks = new HashSet<UnicodeBlock>();


    static {
        cjkBlocks.add(UnicodeBlock.HIRAGANA);
        cjkBlocks.add(UnicodeBlock.KATAKANA);
        cjkBlocks.add(UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS);
        cjkBlocks.add(UnicodeBlock.CJK_COMPATIBILITY);
        cjkBlocks.add(UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS);
        cjkBlocks.add(UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A);
        cjkBlocks.add(UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B);
        cjkBlocks.add(UnicodeBlock.CJK_COMPATIBILITY_FORMS);
        cjkBlocks.add(UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS);
        cjkBlocks.add(UnicodeBlock.CJK_RADICALS_SUPPLEMENT);
        cjkBlocks.add(UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION);
        cjkBlocks.add(UnicodeBlock.ENCLOSED_CJK_LETTERS_AND_MONTHS);
        cjkBlocks.add(UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT);
        cjkBlocks.add(UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS);
    }

    /**
     * Constructor for JapaneseUnderlineFixer.
     *
     * @param document The document to fixup
     * @param writingMode The writing mode
     * @param readingMode The reading mode
     * @param locale The locale of the job
     * @param originalFileName The original filename
     */
    public JapaneseUnderlineFixer(final Document document, final String writingMode, final String readingMode,
            String locale, final String originalFileName) {
        super(document, writingMode, readingMode, locale, originalFileName);
    }

    @Override
    public void execute() {
        // Only Japanese in vertical writing mode is changed; the locale comparison is
        // case-sensitive.
        if ("JA".equals(locale) && isVertical()) {
            // Fix text-underline wrapped elements for Japanese to use text-overline instead
            fixUnderlineInElement(document);
        }
    }

    /**
     * Check if a string contains CJK characters
     *
     * @param text The text to evaluate
     * @return true if the text contains a CJK character
     */
    static boolean containsCjk(final String text) {
        // Works per UTF-16 char, so supplementary characters such as Extension B ideographs arrive
        // as surrogates and are not recognised as that block.
        char [] chars = text.toCharArray();
        for(char c: chars) {
            if (isCjkCharacter(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if a character belongs to a CJK block
     *
     * @param character The character to evaluate
     * @return True if the character code range is a CJK character
     */
    private static boolean isCjkCharacter(final char character) {
        UnicodeBlock block = UnicodeBlock.of(character);
        if (cjkBlocks.contains(block)) {
            return true;
        }

        return false;
    }

    /**
     * Look for a text-decoration value and replace it with 'overline'
     *
     * @param styleVal    The content of the style attribute
     * @return The updated style attribute, or null if no text-decoration value was found
     *
     */
    private static String convertToOverline(final String styleVal) {
        Matcher m = CssPatterns.TEXT_DECORATION_VALUE.matcher(styleVal);
        if (m.find()) {
            // Replaces every occurrence of the captured value in the whole style, not only the one
            // inside text-decoration.
            return styleVal.replace(m.group(1), "overline");
        }

        return null;
    }

    /**
     * Change the text-decoration property from underline to overline
     *
     * @param spans The ordered list of spans
     */
    private void setOverline(final ArrayList<Node> spans) {

        // Get the size of the children and walk through list of spans
        int size = spans.size();
        for (int i = 0; i < size; i++) {
            Node curr = spans.get(i);
            // Only the exact text "text-decoration:underline" is rewritten; spacing variants or
            // other decoration values stay as they are.
            curr.attr(STYLE_ATTR, curr.attr(STYLE_ATTR).replace(UNDERLINE_STYLE, OVERLINE_STYLE));
        }
    }

    /**
     * The root element from which to search of orphaned underlines and convert to overline.
     *
     * @param root The root element
     */
    private void fixUnderlineInElement(final Element root) {

        // Get the child elements of the root
        Elements children = root.children();

        int size = children.size();

        // True once a text-decorated span with text has been collected
        boolean seekingNonUnderline = false;

        // The consecutive text-decorated spans collected so far
        ArrayList<Node> spans = new ArrayList<Node>();

        // If an anchor is found with a text-decorated span, move the decoration from the anchor to its children
        if (root.nodeName().equals("a")) {

            boolean containsUnderline = false;

            // Find out if this anchor contains a span with text-decoration and if it has text
            for(int i = 0; i < size; i++) {
                Element child = children.get(i);
                if (child.nodeName().equals(SPAN_TAG)
                        && child.hasAttr(STYLE_ATTR)
                        && child.attr(STYLE_ATTR).contains("text-decoration:")
                        && child.text() != null) {
                    containsUnderline = true;
                    break;
                }
            }

            // If we need to fix this anchor, set all children to overline and set the anchor to none
            if (containsUnderline) {
                String styleVal = "";
                if (root.hasAttr(STYLE_ATTR)) {
                    String overlineStyleVal = root.attr(STYLE_ATTR);
                    styleVal = overlineStyleVal + ";";
                }
                // The anchor keeps its style and has decoration turned off, so only the children
                // draw a line.
                root.attr(STYLE_ATTR, styleVal + NONE_STYLE);

                // Every child is given overline, including children that were not decorated spans.
                for(int i = 0; i < size; i++) {
                    Element child = children.get(i);
                    String overlineStyleVal = child.attr(STYLE_ATTR);

                    // Either replace the text-decoration value with overline or concatenate an overline
                    // value when no text-decoration value exists.
                    String curStyleVal = convertToOverline(overlineStyleVal);
                    if (curStyleVal != null) {
                        overlineStyleVal = curStyleVal;
                    } else {
                        // Appending after an empty style gives ";text-decoration:overline".
                        overlineStyleVal = overlineStyleVal + ";" + OVERLINE_STYLE;
                    }
                    child.attr(STYLE_ATTR, overlineStyleVal);
                }
            }

            // The anchor's descendants are not visited further.
            return;
        }

        for(int i = 0; i < size; i++) {
            Element child = children.get(i);

            // Check if this is a span with a text-decoration style
            if (child.nodeName().equals(SPAN_TAG) && child.hasAttr(STYLE_ATTR)
                    && child.attr(STYLE_ATTR).contains(TEXT_DECORATION_PREFIX)) {

                // Keep track of the span
                spans.add(child);

                // This is always true, so any decorated span starts a run that will be converted.
                if (child.text() != null) {
                    seekingNonUnderline = true;
                }
            } else {
                // The run of decorated spans has ended, so set the ones we've found to overline

                if (seekingNonUnderline) {
                    setOverline(spans);
                    seekingNonUnderline = false;
                }
                // A non-span ends the run; the cleared list stops spans from different runs being
                // joined.
                spans.clear();
            }
        }

        // Handle a run of decorated spans at the end of the children
        if (seekingNonUnderline) {
            // A run that reaches the last child has no terminating sibling and is flushed here.
            setOverline(spans);
        }
        seekingNonUnderline = false;
        spans.clear();

        // Traverse all the child elements of the children elements recursively
        for(int i = 0; i < size; i++) {
            fixUnderlineInElement(children.get(i));
        }
    }
}
