/*
 * Compiles parsed style-sheet rules into matchable form. createStyle splits a rule's selector text
 * at commas and drops each selector StyleRule.parse cannot read, returning null only when none
 * remain. The declaration body is parsed and normalized by BoxValueBuilder. createFontFace does
 * the same for font-face rules but keeps every part, cutting each at its first colon.
 */
package com.calnodor.layout;

import java.util.ArrayList;
import java.util.Map;

/** Turns parsed rules into matchable ones; a rule none of whose selectors can be read gives null. */
class StyleFactory {

    CompiledStyle createStyle(StyleRule2 rule, Map<String, String> namespaces) {
        ArrayList<StyleRule> selectors = new ArrayList<>();
        for (String text : rule.getSelectorText().split(",")) {
            StyleRule selector = StyleRule.parse(text);
            if (selector != null) selectors.add(selector);
        }
        if (selectors.isEmpty()) return null;
        BoxValueBuilder builder = new BoxValueBuilder(BoxValue.parse(rule.getBody()));
        builder.normalize();
        return new CompiledStyle(selectors, builder.build());
    }

    CompiledFontFace createFontFace(FontFaceRule rule) {
        ArrayList<PageSelector> selectors = new ArrayList<>();
        for (String text : rule.getSelectorText().split(",")) {
            String name = text.trim();
            int colon = name.indexOf(':');
            // For a part such as "main : first", the name kept is "main".
            selectors.add(new PageSelector(colon >= 0 ? name.substring(0, colon).trim() : name));
        }
        BoxValueBuilder builder = new BoxValueBuilder(BoxValue.parse(rule.getBody()));
        builder.normalize();
        return new CompiledFontFace(selectors, builder.build());
    }
}
