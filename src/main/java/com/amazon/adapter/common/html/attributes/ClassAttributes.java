package com.amazon.adapter.common.html.attributes;

import com.amazon.adapter.pdfbacked.checks.HtmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the class attribute of HTML elements.
 */
public final class ClassAttributes {
    private ClassAttributes() {
    }

    /** The element's class names, in order; null when it has no class attribute. */
    public static List<String> getClasses(HtmlElement element) {
        String value = element.getAttributes() == null ? null : element.getAttributes().get("class");
        if (value == null) {
            // Null, not an empty list, means no class attribute; class="" gives an empty list.
            return null;
        }
        List<String> classes = new ArrayList<>();
        // Trimming first keeps split from yielding a leading empty name: " a  b " gives [a, b].
        for (String name : value.trim().split("\\s+")) {
            // Only a blank value reaches here empty, since splitting "" yields one empty string.
            if (!name.isEmpty()) {
                classes.add(name);
            }
        }
        return classes;
    }
}
