package com.calnodor.layout;

import app.stream.CaseFold;

/**
 * The switches of an INDEX field read once for one update: \b bookmark, \c columns, \d sequence
 * separator, \e entry separator, \f entry type, \g range separator, \h heading, \k
 * cross-reference separator, \l list separator, \p letter range, \r run-in, \s sequence.
 */
class IndexArguments {
    private final IndexField field;

    IndexArguments(IndexField field) {
        this.field = field;
    }

    /**
     * The switch's value, or the default when getSwitchValue gives null; an empty value is kept as
     * it is.
     */
    private String value(String name, String defaultValue) throws Exception {
        String v = this.field.getFieldCodeInfo().getSwitchValue(name);
        return v == null ? defaultValue : v;
    }

    private boolean has(String name) throws Exception {
        return this.field.getFieldCodeInfo().hasSwitch(name);
    }

    boolean hasBookmark() throws Exception {
        return has("\\b");
    }

    String getBookmarkName() throws Exception {
        return value("\\b", "");
    }

    boolean hasColumns() throws Exception {
        return has("\\c");
    }

    int getColumnCount() throws Exception {
        try {
            // A missing, non-numeric or below-1 \c value gives 1 column: "0" and "-2" give 1, and
            // " 3 " gives 3 after the trim.
            return Math.max(1, Integer.parseInt(value("\\c", "1").trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    boolean hasLetterRange() throws Exception {
        return has("\\p");
    }

    /** A letter range such as "a-m" (also "a--m"): a letter, dashes, a letter not before the first. */
    boolean isLetterRangeValid() throws Exception {
        // Dashes become spaces, so "a-m" and "a--m" both split into a and m. "a-mn" and a lone "a"
        // fail the length checks and "m-a" fails the order check. Case is ignored, so "a-M"
        // passes.
        String range = value("\\p", "").replace("-", " ").trim();
        String[] parts = range.split("\\s+");
        return parts.length == 2 && parts[0].length() == 1 && parts[1].length() == 1
                && Character.isLetter(parts[0].charAt(0)) && Character.isLetter(parts[1].charAt(0))
                && Character.toUpperCase(parts[0].charAt(0)) <= Character.toUpperCase(parts[1].charAt(0));
    }

    /** Whether the first letter of an entry falls in the \p range (every entry without one). */
    boolean acceptsLetter(char letter) throws Exception {
        // Without a valid range every letter is accepted, so an absent or malformed \p filters
        // nothing.
        if (!hasLetterRange() || !isLetterRangeValid()) {
            return true;
        }
        // Split as in isLetterRangeValid, which has just made sure there are two one-letter parts.
        String range = value("\\p", "").replace("-", " ").trim();
        String[] parts = range.split("\\s+");
        // Compared in upper case, so 'b' falls in "A-M" as well as in "a-m".
        char c = Character.toUpperCase(letter);
        return c >= Character.toUpperCase(parts[0].charAt(0)) && c <= Character.toUpperCase(parts[1].charAt(0));
    }

    /** The entry type of \f: only XE fields of that type are taken; "I" (the default) when absent. */
    String getEntryType() throws Exception {
        return value("\\f", "I");
    }

    /**
     * What PathTrie takes the entries by: the \f type letter as an upper-case code (0 without \f)
     * and the valid \p range's first and last letter, case-folded (null without one).
     */
    ParseContext3 getParseContext() throws Exception {
        String type = value("\\f", "");
        String range = value("\\p", "").replace("-", " ").trim();
        // The first and last characters of the trimmed range, folded: "a--m" gives "am".
        String letters = hasLetterRange() && isLetterRangeValid()
                ? "" + CaseFold.fold(range.charAt(0)) + CaseFold.fold(range.charAt(range.length() - 1)) : null;
        // Only the first character of \f counts: "Ix" gives 'I', and an empty or absent \f gives
        // 0.
        return new ParseContext3(type.length() > 0 ? Character.toUpperCase(type.charAt(0)) : 0, letters);
    }

    boolean hasSequence() throws Exception {
        return has("\\s");
    }

    String getSequenceName() throws Exception {
        return value("\\s", "");
    }

    String getSequenceSeparator() throws Exception {
        return value("\\d", "-");
    }

    String getEntrySeparator() throws Exception {
        return value("\\e", ", ");
    }

    String getListSeparator() throws Exception {
        return value("\\l", ", ");
    }

    String getRangeSeparator() throws Exception {
        return value("\\g", "\u2013");
    }

    String getCrossReferenceSeparator() throws Exception {
        return value("\\k", ". ");
    }

    boolean isRunIn() throws Exception {
        return has("\\r");
    }

    boolean isHeadingEnabled() throws Exception {
        return has("\\h");
    }

    /** The \h heading with its letters replaced by the group's letter ("A" gives "M" for the M group). */
    String getHeadingText(char letter) throws Exception {
        String heading = value("\\h", "");
        StringBuilder sb = new StringBuilder(heading.length());
        for (int i = 0; i < heading.length(); i++) {
            char c = heading.charAt(i);
            // Every letter is replaced and other characters are kept: "-A-" gives "-M-" for the M
            // group, and "Ab" gives "MM".
            sb.append(Character.isLetter(c) ? letter : c);
        }
        return sb.toString();
    }
}
