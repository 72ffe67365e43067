/*
 * parse turns selector text into a tree of rules. It splits the text into compounds at whitespace
 * and combinators, then splits each compound into simple selectors. Both levels are chained
 * through CombinatorRule. Any part the reader cannot handle makes the whole selector null rather
 * than a partial one.
 */
package com.calnodor.layout;

/** A CSS selector: matches an element (navigated through Element2). */
abstract class StyleRule {
    abstract boolean matches(Element2 element);

    abstract Specificity getSpecificity();

    /** The selector as CSS text. */
    abstract String getSelectorText();

    /** The name a style made from this rule takes. */
    abstract String getName();

    /**
     * Reads one selector ("div > p.note", "*|h1", ".x:empty"); null when it uses something the
     * reader does not support.
     */
    static StyleRule parse(String text) {
        String s = text.trim();
        if (s.isEmpty()) return null;
        StyleRule result = null;
        char pending = 0;
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (AlignmentNames.isCssWhitespace(c)) {
                // Whitespace counts as a descendant combinator only after a compound and only when
                // no combinator is pending. In "div > p" the space sets ' ', the '>' overwrites
                // it, and the next space keeps '>'.
                if (result != null && pending == 0) pending = ' ';
                i++;
                continue;
            }
            if (c == '>' || c == '+' || c == '~') {
                // A selector that begins with a combinator is rejected.
                if (result == null) return null;
                pending = c;
                i++;
                continue;
            }
            int end = i;
            while (end < s.length() && !AlignmentNames.isCssWhitespace(s.charAt(end))
                    && "<>+~".indexOf(s.charAt(end)) < 0) {
                end++;
            }
            StyleRule compound = parseCompound(s.substring(i, end));
            if (compound == null) return null;
            result = result == null ? compound : new CombinatorRule(result, compound, pending);
            pending = 0;
            i = end;
        }
        return result;
    }

    private static StyleRule parseCompound(String text) {
        StyleRule result = null;
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int end = i + 1;
            while (end < text.length() && ".#:[".indexOf(text.charAt(end)) < 0) end++;
            String part = text.substring(i, end);
            StyleRule simple;
            if (c == '.') {
                simple = new AttributeSelector(part.substring(1), 0);
            } else if (c == '#') {
                simple = new AttrValueSelector("id", part.substring(1), new Specificity(1, 0, 0), part);
            } else if (c == ':') {
                if (!part.equalsIgnoreCase(":empty")) return null;
                simple = new EmptySelector();
            } else if (c == '[') {
                // An attribute selector runs to its closing bracket, so a '.' or '#' inside its
                // value does not end it.
                int close = text.indexOf(']', i);
                if (close < 0) return null;
                end = close + 1;
                part = text.substring(i, end);
                String body = part.substring(1, part.length() - 1);
                int eq = body.indexOf('=');
                String name = (eq < 0 ? body : body.substring(0, eq)).trim();
                String value = eq < 0 ? null : body.substring(eq + 1).trim().replace("\"", "").replace("'", "");
                // With an operator such as |=, the operator's first character stays on the name
                // ("lang|"). That makes these forms unsupported.
                if (name.endsWith("~") || name.endsWith("|") || name.endsWith("^") || name.endsWith("$") || name.endsWith("*")) return null;
                simple = new AttrValueSelector(name, value, new Specificity(0, 1, 0), part);
            } else if (i == 0) {
                simple = new ElementSelector(part);
            } else {
                // A type name is read only at the start of a compound.
                return null;
            }
            // Combinator 0 joins simple selectors that must all match the same element.
            result = result == null ? simple : new CombinatorRule(result, simple, (char) 0);
            i = end;
        }
        return result;
    }
}
