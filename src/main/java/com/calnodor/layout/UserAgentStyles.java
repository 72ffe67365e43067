package com.calnodor.layout;

import java.util.ArrayList;

/** The browser default style sheet the author's rules are layered over. */
class UserAgentStyles {
    private static final String SHEET =
        "html, address, blockquote, body, dd, div, dl, dt, fieldset, form, frame, frameset, h1, h2, h3, h4, h5, h6,"
        + " noframes, ol, p, ul, center, dir, hr, menu, pre, xmp, listing, plaintext, header, footer, section, article,"
        + " nav, aside, figure, figcaption, main { display: block }"
        + " li { display: list-item }"
        + " head, title, meta, link, base, script, style, noscript { display: none }"
        + " table { display: table; border-spacing: 2px; border-collapse: separate }"
        + " tr { display: table-row } thead { display: table-header-group } tbody { display: table-row-group }"
        + " tfoot { display: table-footer-group } col { display: table-column } colgroup { display: table-column-group }"
        + " td, th { display: table-cell } caption { display: table-caption; text-align: center }"
        + " table[border] td, table[border] th { border: 1px inset } table[border=\"0\"] td, table[border=\"0\"] th { border-style: none }"
        + " th { font-weight: bold; text-align: center }"
        + " h1 { font-size: 24pt; font-weight: bold } h2 { font-size: 18pt; font-weight: bold }"
        + " h3 { font-size: 13.5pt; font-weight: bold } h4 { font-size: 12pt; font-weight: bold }"
        + " h5 { font-size: 10pt; font-weight: bold } h6 { font-size: 7.5pt; font-weight: bold }"
        + " b, strong { font-weight: bold } i, em, cite, var, dfn, address { font-style: italic }"
        + " u, ins { text-decoration: underline } s, strike, del { text-decoration: line-through }"
        + " pre, xmp, listing, plaintext { white-space: pre; font-family: 'Courier New' }"
        + " tt, code, kbd, samp { font-family: 'Courier New' } center { text-align: center }"
        + " sub { vertical-align: sub } sup { vertical-align: super }"
        + " ol, ul { list-style-type: disc } ol { list-style-type: decimal }";

    private final ArrayList<CompiledStyle> rules = new ArrayList<>();

    UserAgentStyles() {
        MediaQueryParser parser = new MediaQueryParser();
        StyleFactory factory = new StyleFactory();
        for (Object rule : parser.parseRules(SHEET)) {
            CompiledStyle style = factory.createStyle((StyleRule2) rule, null);
            if (style != null) rules.add(style);
        }
    }

    /** The default rules, in order. */
    Iterable<CompiledStyle> getRules() {
        return rules;
    }

    /** The default declarations for the element. */
    BoxValue getStyle(Element2 element) {
        BoxValueBuilder builder = new BoxValueBuilder();
        for (CompiledStyle sheet : rules) {
            for (StyleRule rule : sheet.getRules()) {
                if (rule.matches(element)) {
                    builder.addAll(sheet.getStyle());
                    break;
                }
            }
        }
        return builder.build();
    }
}
