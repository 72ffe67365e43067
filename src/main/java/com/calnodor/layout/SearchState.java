package com.calnodor.layout;

/**
 * The entry of an XE field as an INDEX reads it: its text (first argument; a colon starts a
 * subentry), the bookmark of \r, the entry type of \f and the nodes of its text.
 */
class SearchState extends EntryData {
    private final int code;
    private final boolean terminal;
    private final ElementCollection range;

    SearchState(IndexField2 field) throws Exception {
        super(field.getBookmarkArg(), field.getRangeName());
        String type = field.getFieldCodeInfo().getSwitchValue("\\f");
        // Only the first letter counts, upper-cased: \f "a" and \f "ab" both give 'A'; a missing
        // or zero-length switch gives 0.
        this.code = type != null && type.length() > 0 ? Character.toUpperCase(type.charAt(0)) : 0;
        // A \t cross reference entry gives no page number, so it is not terminal.
        this.terminal = !field.isCrossReference();
        this.range = field.getFieldCodeInfo().getArgumentNodes(0);
    }

    /** The entry type letter of \f as a code, 0 when the field has none. */
    int getCode() {
        return this.code;
    }

    /** The entry gives a page number (it is no \t cross reference). */
    boolean isTerminal() {
        return this.terminal;
    }

    /** The nodes of the entry's text. */
    ElementCollection getRange() {
        return this.range;
    }
}
