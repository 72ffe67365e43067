package com.calnodor.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The CSS cascade over the stack of open elements: for each pushed element, the user-agent
 * declarations and the bgcolor attribute, then the author rules in specificity order (equal ones in sheet order), then the
 * element's style attribute, and the inherited properties of the parent's computed style.
 */
class StyleMatcher {
    /**
     * Only these properties pass from a parent's computed style to its children.
     */
    private static final String[] INHERITED = {
        "color", "font", "font-family", "font-size", "font-style", "font-variant", "font-weight", "line-height",
        "text-align", "text-indent", "text-transform", "letter-spacing", "word-spacing", "white-space",
        "direction", "visibility", "list-style", "list-style-type", "list-style-position", "border-collapse",
        "border-spacing", "caption-side", "writing-mode", "quotes", "cursor", "empty-cells"
    };

    private final Iterable cssRules;
    private final UserAgentStyles userAgent;
    private final ArrayList<BoxValue> styles = new ArrayList<>();
    private final ArrayList<List<StyleRule>> matched = new ArrayList<>();

    StyleMatcher(Iterable cssRules, UserAgentStyles userAgent) {
        // Every rule must be a CompiledStyle, because cascade casts each one.
        this.cssRules = cssRules == null ? Collections.emptyList() : cssRules;
        this.userAgent = userAgent;
    }

    void pushElement(Element2 element) {
        ArrayList<StyleRule> rules = new ArrayList<>();
        BoxValue own = cascade(element, cssRules, rules);
        BoxValueBuilder builder = new BoxValueBuilder();
        // The first element pushed has no parent and inherits nothing.
        BoxValue parent = styles.isEmpty() ? null : styles.get(styles.size() - 1);
        if (parent != null) {
            for (String name : INHERITED) {
                // Inherited values go in first so the element's own declarations override them.
                builder.add(parent.getProperty(name));
            }
        }
        for (StyleProperty p : own.getProperties()) {
            // inherit drops the element's own value and takes the parent's; at the root the
            // property is left unset.
            if (p.getValue().matches(CssKeyword.INHERIT)) {
                builder.remove(p.getName());
                if (parent != null) builder.add(parent.getProperty(p.getName()));
            } else {
                builder.add(p);
            }
        }
        styles.add(builder.build());
        matched.add(rules);
    }

    /** Same as pushElement: a Selector stands for an element that is not in the document. */
    void pushSelector(Selector selector) {
        pushElement(selector);
    }

    /**
     * Pushes and pops must pair; popping an empty stack throws.
     */
    void popElement() {
        styles.remove(styles.size() - 1);
        matched.remove(matched.size() - 1);
    }

    /** The computed style of the element pushed last. */
    BoxValue getMatchedStyle() {
        // Throws when no element is pushed.
        return styles.get(styles.size() - 1);
    }

    /** The author rules that matched the element pushed last. */
    Iterable getMatchedRules() {
        return matched.isEmpty() ? null : matched.get(matched.size() - 1);
    }

    /** The element's own declarations (no inheritance) under the given author rules. */
    BoxValue matchStyle(Element2 element, Iterable rules) {
        // Leaves the element stack untouched.
        return cascade(element, rules == null ? Collections.emptyList() : rules, new ArrayList<>());
    }

    private BoxValue cascade(Element2 element, Iterable rules, List<StyleRule> matchedRules) {
        BoxValueBuilder builder = new BoxValueBuilder(userAgent.getStyle(element));
        // The type attribute of ol and ul (1, a, A, i, I; disc, circle, square) is a list-style-type the author rules override.
        String listType = element.getTagName().matches("(?i)ol|ul") ? element.getAttr("type") : null;
        if (listType != null) {
            // Case matters: "a" is lower-alpha and "A" is upper-alpha; other values such as disc
            // pass through unchanged.
            int index = listType.length() == 1 ? "1aAiI".indexOf(listType) : -1;
            builder.addAll(BoxValue.parse("list-style-type:" + (index < 0 ? listType
                    : new String[] {"decimal", "lower-alpha", "upper-alpha", "lower-roman", "upper-roman"}[index])));
        }
        // The bgcolor attribute (body, table, tr, td, th) is a background colour the author rules override.
        String bgcolor = element.getAttr("bgcolor");
        if (bgcolor != null) {
            builder.addAll(BoxValue.parse("background-color:" + bgcolor));
        }
        // An img's width and height attributes (pixels, or a percentage) are a size the author rules override.
        if ("img".equalsIgnoreCase(element.getTagName())) {
            for (String name : new String[] {"width", "height"}) {
                String size = element.getAttrOrDefault(name, "").trim();
                // "50" becomes 50px and "50%" stays as it is; values with a unit, such as "50px",
                // are ignored.
                if (size.matches("[0-9.]+%?")) {
                    builder.addAll(BoxValue.parse(name + ":" + size + (size.endsWith("%") ? "" : "px")));
                }
            }
        }
        ArrayList<Object[]> hits = new ArrayList<>();
        for (Object o : rules) {
            CompiledStyle sheet = (CompiledStyle) o;
            Specificity best = null;
            StyleRule bestRule = null;
            // Per sheet only its most specific matching selector counts; on a tie the first one
            // listed wins.
            for (StyleRule rule : sheet.getRules()) {
                if (rule.matches(element) && (best == null || rule.getSpecificity().compareWith(best) > 0)) {
                    best = rule.getSpecificity();
                    bestRule = rule;
                }
            }
            if (bestRule != null) {
                hits.add(new Object[] {best, sheet.getStyle()});
                matchedRules.add(bestRule);
            }
        }
        // A stable sort keeps sheet order among equal specificities.
        hits.sort((a, b) -> ((Specificity) a[0]).compareWith((Specificity) b[0]));
        for (Object[] hit : hits) {
            builder.addAll((BoxValue) hit[1]);
        }
        String inline = element.getAttr("style");
        // The style attribute comes after all author rules, so it wins over them.
        if (inline != null) {
            BoxValueBuilder own = new BoxValueBuilder(BoxValue.parse(inline));
            own.normalize();
            builder.addAll(own.build());
        }
        builder.normalize();
        return builder.build();
    }
}
