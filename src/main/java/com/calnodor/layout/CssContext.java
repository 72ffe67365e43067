package com.calnodor.layout;

import app.stream.ResultValue;

/**
 * The CSS machinery of one HTML import: makes the style sheet reader and the element layout, and
 * keeps the display rules the reader asks about excluded elements.
 * flags: 1 the import keeps the builder's paragraph formatting, 2 its run formatting.
 */
class CssContext {
    private final LengthResolver lengths;
    private final int flags;
    private final ResultValue defaultColor;
    private final UserAgentStyles userAgent = new UserAgentStyles();
    private DisplayRules displayRules;

    CssContext(LengthResolver lengths, int flags, ResultValue defaultColor) {
        this.lengths = lengths;
        this.flags = flags;
        this.defaultColor = defaultColor;
        this.displayRules = new DisplayRules(new StyleMatcher(null, userAgent));
    }

    StylesheetProcessor createStylesheet(String baseUri, UriResolver resolver) {
        return new StylesheetProcessor(baseUri, resolver, new StyleFactory(), new MediaQueryParser());
    }

    /**
     * The element layout over the author rules; paragraphBase and characterBase are the style
     * identifiers of the default paragraph and character styles.
     */
    ElementLayout createLayout(RuleList styles, Iterable cssRules, Iterable pageRules, int paragraphBase, int characterBase) {
        StyleMatcher matcher = new StyleMatcher(cssRules, userAgent);
        displayRules = new DisplayRules(matcher);
        return new ElementLayout(styles, cssRules == null ? java.util.Collections.emptyList() : cssRules,
                pageRules == null ? java.util.Collections.emptyList() : pageRules, matcher, displayRules,
                new BoxMetricsSource(), userAgent, new MarginStack(), paragraphBase, characterBase, 12);
    }

    DisplayRules getDisplayRules() {
        return displayRules;
    }

    int getFlags() {
        return flags;
    }

    ResultValue getDefaultColor() {
        return defaultColor;
    }
}
