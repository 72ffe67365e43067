/*
 * Loads every CSS rule of the style map once, at construction, then answers whether an element
 * matches any of them. The constructor drains StyleMapReader until next() returns null, keeping
 * only entries whose third part is a rule, and rewraps load or entry errors as an IOException.
 * matches compares the lower-cased element tag with each rule's tag, ignoring case, then checks
 * the rule's declarations with hasDeclarations.
 */
package com.amazon.yjhtmlmapper.stylemap;

import com.amazon.yj.tuple.Triple;
import com.amazon.yjhtmlmapper.css.StyleRule;
import com.amazon.yjhtmlmapper.exception.StyleMapLoadException;
import com.amazon.yjhtmlmapper.exception.StyleMapPropertyException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Matches elements against the CSS rules of the style map: an element matches a rule of its tag
 * when it carries each of the rule's declarations (display aside, which the tag implies).
 */
public class DefaultStyleMatcher extends StyleMatcher {
    private final List<StyleRule> rules = new ArrayList<>();

    public DefaultStyleMatcher() throws IOException {
        try {
            StyleMapReader reader = StyleMapReader.create();
            Triple<HtmlStyleInfo, KfxStyleInfo, StyleRule> entry;
            while ((entry = reader.next()) != null) {
                if (entry.getThird() != null) {
                    rules.add(entry.getThird());
                }
            }
        } catch (StyleMapLoadException | StyleMapPropertyException e) {
            throw new IOException("Cannot read the style map", e);
        }
    }

    @Override
    public boolean matches(StyleElement element) {
        // A null tag becomes "", so such an element can only match a rule whose tag name is empty.
        String tag = element.getTagName() == null ? "" : element.getTagName().toLowerCase(Locale.ENGLISH);
        for (StyleRule rule : rules) {
            if (rule.getTagName().equalsIgnoreCase(tag) && hasDeclarations(element, rule)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasDeclarations(StyleElement element, StyleRule rule) {
        for (Map.Entry<String, String> declaration : rule.getStyles().entrySet()) {
            if ("display".equals(declaration.getKey())) {
                continue;
            }
            String value = element.getStyles().get(declaration.getKey());
            // Values are compared after trimming and ignoring case, so " Bold" satisfies a rule
            // value "bold"; a declaration the element lacks fails the whole rule.
            if (value == null || !value.trim().equalsIgnoreCase(declaration.getValue())) {
                return false;
            }
        }
        return true;
    }
}
