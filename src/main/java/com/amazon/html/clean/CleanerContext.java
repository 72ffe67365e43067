package com.amazon.html.clean;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;

/**
 * The state of one clean-up pass over a document: the style sheets met so far, the issues found and
 * the rules applied to each element. A top-level element closes the pass (flush, reset).
 */
public class CleanerContext {
    /** Keep the content of elements that are not displayed. */
    public static final boolean PRESERVE_EMPTY = false;

    /** Findings that need no action. */
    public static final Set<Severity> IGNORED_CATEGORIES =
            Collections.unmodifiableSet(EnumSet.of(Severity.GOOD, Severity.INFORMATIVE));

    /**
     * Marker name written by collectStyles for display:none; ElementUtil.mark stores it as
     * data-amzn-cssnewstyle.
     */
    static final String NOT_DISPLAYED = "cssnewstyle";

    /**
     * The empty entry lets an empty media attribute count as allowed, since splitting "" gives one
     * empty item.
     */
    private static final Set<String> ALLOWED_MEDIA = new HashSet<>(Arrays.asList("", "all", "screen", "amzn-kf8",
            "amzn-mobi"));
    private static final Set<String> DISTRACTING_STYLES = new HashSet<>(Arrays.asList("position", "float", "z-index"));
    private static final Set<String> CRITICAL_ATTRIBUTES = new HashSet<>(Arrays.asList("onclick", "onload",
            "onmouseover"));

    private final ContentFilter filter;
    /**
     * Keyed by top-level element; insertion order keeps the sheets in the order they were met.
     */
    private final Map<Element, List<String>> styleSheets = new LinkedHashMap<>();
    /**
     * Issues of the current pass only; flush moves them to reported, which reset leaves alone.
     */
    private final List<String> issues = new ArrayList<>();
    private final List<String> reported = new ArrayList<>();

    public CleanerContext(ContentFilter filter) {
        this.filter = filter;
    }

    public ContentFilter getFilter() {
        return filter;
    }

    /** The issues reported so far, kept across passes. */
    public List<String> getReportedIssues() {
        return reported;
    }

    /** Collapses runs of white space of a text node into one space. */
    public void cleanText(TextNode node) {
        String text = node.getWholeText();
        // e.g. "a \n\t b" becomes "a b"; non-breaking spaces are outside the class and stay.
        String cleaned = text.replaceAll("[ \\t\\r\\n\\f]+", " ");
        // Writes back only on a change, so an unchanged node is left as it is.
        if (!cleaned.equals(text)) {
            node.text(cleaned);
        }
    }

    /** Style and link elements count only for screen media (or none). */
    public boolean isAllowed(String tag, String media) {
        // No media attribute means all media.
        if (media == null) {
            return true;
        }
        // Each comma-separated item is tried after trimming, e.g. "print, Screen" is allowed
        // through its second item.
        for (String m : media.toLowerCase(Locale.ENGLISH).split(",")) {
            if (ALLOWED_MEDIA.contains(m.trim())) {
                return true;
            }
        }
        return false;
    }

    public void addStyle(Element topParent, String css) {
        // Several sheets for one document are kept in call order.
        styleSheets.computeIfAbsent(topParent, e -> new ArrayList<>()).add(css);
    }

    public void addStyleFile(Element topParent, File file) {
        try {
            addStyle(topParent, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            reportIssue("link", "missing style sheet " + file.getPath(), Severity.CRITICAL);
        }
    }

    /** The style sheets collected for a document. */
    public List<String> getStyleSheets(Element topParent) {
        // A document with no sheets gets an empty, unmodifiable list.
        return styleSheets.getOrDefault(topParent, Collections.emptyList());
    }

    /**
     * Rates the inline styles of an element: positioning distracts; display:none marks the element
     * as not displayed.
     */
    public EnumSet<Severity> collectStyles(Element element, String style) {
        EnumSet<Severity> result = EnumSet.noneOf(Severity.class);
        // A null or blank style rates as nothing.
        if (style == null || style.trim().isEmpty()) {
            return result;
        }
        for (String declaration : style.split(";")) {
            // Limit 2 keeps a value's own colons in the value.
            String[] pair = declaration.split(":", 2);
            // A declaration without a colon is skipped.
            if (pair.length < 2) {
                continue;
            }
            String name = pair[0].trim().toLowerCase(Locale.ENGLISH);
            String value = pair[1].trim().toLowerCase(Locale.ENGLISH);
            // Both sides are trimmed and lower-cased first, so " DISPLAY : None " also marks the
            // element.
            if (name.equals("display") && value.equals("none")) {
                ElementUtil.mark(element, NOT_DISPLAYED);
                result.add(Severity.INFORMATIVE);
            } else if (DISTRACTING_STYLES.contains(name)) {
                result.add(Severity.DISTRACTING);
            }
        }
        return result;
    }

    /** Rates the attributes of an element: script handlers are critical. */
    public EnumSet<Severity> collectAttributes(String tagName, Attributes attributes) {
        EnumSet<Severity> result = EnumSet.noneOf(Severity.class);
        for (Attribute attribute : attributes) {
            // Keys are compared lower-cased, so ONCLICK is caught; the key is reported as written.
            if (CRITICAL_ATTRIBUTES.contains(attribute.getKey().toLowerCase(Locale.ENGLISH))) {
                reportIssue(tagName, attribute.getKey(), attribute.getValue(), Severity.CRITICAL);
                result.add(Severity.CRITICAL);
            }
        }
        return result;
    }

    /** Drops the script handlers of an element. */
    public void applyRules(Element element) {
        for (String name : CRITICAL_ATTRIBUTES) {
            element.removeAttr(name);
        }
    }

    public void reportIssue(String tag, String property, String value, Severity severity) {
        // e.g. CRITICAL: a onclick=go().
        issues.add(severity + ": " + tag + " " + property + "=" + value);
    }

    public void reportIssue(String tag, String message, Severity severity) {
        issues.add(severity + ": " + tag + " " + message);
    }

    public void exitElement(Element element) {
    }

    /** Strips the elements of the document marked as distracting only. */
    public void finishElement(Element element, boolean stripDistracting) {
        // Without stripping, distracting markers stay until closeElement removes them.
        if (!stripDistracting) {
            return;
        }
        // Only elements marked strip are taken; keep is left. Unwrap drops the tag and leaves its
        // children in place.
        for (Element marked : element.select("[" + ElementUtil.MARKER_PREFIX + ElementUtil.DISTRACTING + "=strip]")) {
            marked.unwrap();
        }
    }

    /** Removes the clean-up's markers from the document. */
    public void closeElement(Element element) {
        // getAllElements includes the element itself.
        for (Element e : element.getAllElements()) {
            // Keys are gathered first and removed afterwards, so the attributes are not changed
            // while being iterated.
            List<String> markers = new ArrayList<>();
            for (Attribute attribute : e.attributes()) {
                if (attribute.getKey().startsWith(ElementUtil.MARKER_PREFIX)) {
                    markers.add(attribute.getKey());
                }
            }
            markers.forEach(e::removeAttr);
        }
    }

    /** Moves the issues of the pass to the reported ones. */
    public void flush() {
        // Copy first, then clear; the other order would lose the pass's issues.
        reported.addAll(issues);
        issues.clear();
    }

    public void reset() {
        // Unflushed issues are dropped here, while reported ones survive.
        styleSheets.clear();
        issues.clear();
    }
}
