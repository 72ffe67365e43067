package com.amazon.html.clean;

import java.util.EnumSet;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;

/**
 * An optional filter of the clean-up that takes out annotations: when enabled it drops soft
 * hyphens and zero-width characters from text, links to external style sheets of other media, and
 * rates the elements it would take out.
 */
public class ContentFilter {
    private final boolean enabled;

    /**
     * A disabled filter leaves text and links alone and rates nothing.
     */
    public ContentFilter(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void filterText(TextNode node) {
        if (enabled) {
            String text = node.getWholeText();
            // Drops soft hyphen, zero-width space, joiner, non-joiner and byte-order mark; other
            // text stays.
            String filtered = text.replaceAll("[\\u00ad\\u200b\\u200c\\u200d\\ufeff]", "");
            if (!filtered.equals(text)) {
                node.text(filtered);
            }
        }
    }

    public void filterLink(Element link) {
        // Only a rel of exactly "alternate stylesheet" (case ignored) removes the link.
        if (enabled && "alternate stylesheet".equalsIgnoreCase(link.attr("rel"))) {
            link.remove();
        }
    }

    /** Annotation elements (del, s, strike) are distracting. */
    public EnumSet<Severity> collectElementSets(Element element) {
        EnumSet<Severity> result = EnumSet.noneOf(Severity.class);
        // The whole tag name must match, so s matches but sup does not.
        if (enabled && element.tagName().matches("del|s|strike")) {
            result.add(Severity.DISTRACTING);
        }
        return result;
    }
}
