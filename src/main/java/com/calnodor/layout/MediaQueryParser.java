/*
 * Turns style sheet text into rule objects and media list text into media types. parseRules
 * removes comments and then hands the text to parse. parse scans the top level and produces three
 * kinds of result: statement at-rules that end at ';' (@import, @namespace), block at-rules
 * (@media, @page), and plain style rules. An @media body goes back through parse, and only the
 * style rules it yields are kept.
 */
package com.calnodor.layout;

import java.util.ArrayList;

/** Reads style sheet text into rules and media list text into media types. */
class MediaQueryParser {

    /** "screen, print and (color)" gives screen and print; a null or blank text gives an empty list. */
    MediaList parseMediaList(String text) {
        MediaList list = new MediaList();
        if (text == null) return list;
        // Each comma-separated query gives at most one medium. A leading "only" or "not" is
        // skipped, and a blank word or a parenthesised feature gives nothing; for example, " not
        // print and (color)" gives print.
        for (String query : text.split(",")) {
            String[] words = query.trim().toLowerCase().split("\\s+");
            int i = 0;
            if (i < words.length && (words[i].equals("only") || words[i].equals("not"))) i++;
            if (i < words.length && !words[i].isEmpty() && !words[i].startsWith("(")) {
                list.add(new MediaType(words[i]));
            }
        }
        return list;
    }

    ArrayList parseRules(String css) {
        return parse(CssText.stripComments(css == null ? "" : css));
    }

    private ArrayList parse(String css) {
        ArrayList rules = new ArrayList();
        int i = 0;
        int n = css.length();
        while (i < n) {
            while (i < n && (AlignmentNames.isCssWhitespace(css.charAt(i)) || css.charAt(i) == ';')) i++;
            if (i >= n) break;
            int brace = css.indexOf('{', i);
            int semi = css.indexOf(';', i);
            if (css.charAt(i) == '@') {
                int nameEnd = i + 1;
                while (nameEnd < n && (Character.isLetterOrDigit(css.charAt(nameEnd)) || css.charAt(nameEnd) == '-')) nameEnd++;
                String name = css.substring(i + 1, nameEnd).toLowerCase();
                // An at-rule is a statement when a ';' comes before any '{', or when there is no
                // '{'; for example, "@import a.css print;" ends at its semicolon.
                boolean statement = semi >= 0 && (brace < 0 || semi < brace);
                if (statement) {
                    String prelude = css.substring(nameEnd, semi).trim();
                    i = semi + 1;
                    if (name.equals("import")) {
                        ValueList values = ValueList.parse(prelude);
                        if (!values.isEmpty()) {
                            // The media text is the part of the prelude past the length of the
                            // first value's string form; Math.min keeps that start index inside
                            // the prelude.
                            String media = prelude.substring(Math.min(prelude.length(), values.get(0).toString().length()));
                            rules.add(new ImportRule(values.get(0), parseMediaList(media)));
                        }
                    } else if (name.equals("namespace")) {
                        ValueList values = ValueList.parse(prelude);
                        // One value gives a declaration with a null first argument, and two give
                        // the first value and a style of the second; other counts add no rule.
                        if (values.size() == 1) {
                            rules.add(new DeclarationRule(null, new Style(new ValueList(values.get(0)))));
                        } else if (values.size() == 2) {
                            rules.add(new DeclarationRule(values.get(0), new Style(new ValueList(values.get(1)))));
                        }
                    }
                    continue;
                }
                // A block at-rule with no '{' after it ends the scan.
                if (brace < 0) break;
                int end = CssText.findBlockEnd(css, brace);
                String prelude = css.substring(nameEnd, brace).trim();
                // Math.min caps the body at the text's end if the block end lies beyond it.
                String body = css.substring(brace + 1, Math.min(end, n));
                i = end + 1;
                if (name.equals("media")) {
                    ArrayList inner = new ArrayList();
                    // Other at-rules nested inside @media are parsed but left out.
                    for (Object r : parse(body)) {
                        if (r instanceof StyleRule2) inner.add(r);
                    }
                    rules.add(new MediaRule(parseMediaList(prelude), inner));
                } else if (name.equals("page")) {
                    rules.add(new FontFaceRule(prelude, body));
                }
                continue;
            }
            // A selector with no '{' after it ends parsing, so the remaining text gives no rules.
            if (brace < 0) break;
            int end = CssText.findBlockEnd(css, brace);
            rules.add(new StyleRule2(css.substring(i, brace).trim(), css.substring(brace + 1, Math.min(end, n))));
            i = end + 1;
        }
        return rules;
    }
}
