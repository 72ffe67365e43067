package com.calnodor.layout;

/**
 * Writes paragraph formatting (a CharProperties set, as ElementNode.buildAttributes resolves it) as
 * RTF paragraph control words, the reverse of RtfParagraphHandler's keys: style (1000), alignment
 * (1020), indents (1160 left, 1150 right, 1170 first line), spacing (1200 before, 1220 after, 1180/1190
 * line spacing), keep together (1040), keep with next (1050), page break before (1060), widow control
 * (1470), right to left (1560), contextual spacing (1022), frame (1290-1500), outline level (1280), list (1120 list id, 1110 level), tab stops and
 * borders (1350 top, 1360 left, 1370 bottom, 1380 right, 1390 between, 1400 bar).
 */
class RtfParagraphFormatter {
    private final RtfContext context;

    RtfParagraphFormatter(RtfContext context) {
        this.context = context;
    }

    /**
     * withStyle writes the style and list references (\s, \ls, \ilvl), which a list level's own
     * formatting and a style definition leave out; inStyleSheet leaves out values equal to the
     * built-in defaults.
     */
    void write(CharProperties props, boolean withStyle, boolean inStyleSheet) {
        if (props == null) {
            return;
        }
        RtfBuilder out = this.context.getBuilder();
        if (withStyle) {
            out.writeKeyword("\\s", props.getStyleIndex());
        }
        // Only 1-4 have words here. Zero, a missing value and any other number take the default
        // branch.
        switch (intValue(props, 1020, 0)) {
            case 1:
                out.writeKeyword("\\qc");
                break;
            case 2:
                out.writeKeyword("\\qr");
                break;
            case 3:
                out.writeKeyword("\\qj");
                break;
            case 4:
                out.writeKeyword("\\qd");
                break;
            default:
                // In a style sheet left alignment is the built-in default and is left out.
                if (!inStyleSheet) {
                    out.writeKeyword("\\ql");
                }
                break;
        }
        writeValue(out, props, 1160, "\\li");
        writeValue(out, props, 1150, "\\ri");
        writeValue(out, props, 1170, "\\fi");
        // A paragraph's space before and after are written when zero too: its style may give others.
        writeValue(out, props, 1200, "\\sb", withStyle);
        writeValue(out, props, 1220, "\\sa", withStyle);
        if (props.contains(ParagraphBox.LINE_SPACING)) {
            // A set value that is not an Integer is read as 240, which under the multiple rule is
            // a single line.
            int spacing = intValue(props, ParagraphBox.LINE_SPACING, 240);
            // Rule 0 writes a positive \sl (at least) and rule 1 a negative one (exactly). Any
            // other rule writes \slmult1 with the value in 240ths of a line, so 360 writes
            // \sl360\slmult1, one and a half lines.
            switch (intValue(props, ParagraphBox.LINE_SPACING_RULE, 2)) {
                case 0:
                    out.writeKeyword("\\sl", spacing);
                    out.writeKeyword("\\slmult0");
                    break;
                case 1:
                    out.writeKeyword("\\sl", -spacing);
                    out.writeKeyword("\\slmult0");
                    break;
                default:
                    out.writeKeyword("\\sl", spacing);
                    out.writeKeyword("\\slmult1");
                    break;
            }
        }
        out.writeKeyword("\\keep", RtfRunFormatter.isOn(props.get(1040)));
        out.writeKeyword("\\keepn", RtfRunFormatter.isOn(props.get(1050)));
        out.writeKeyword("\\pagebb", RtfRunFormatter.isOn(props.get(1060)));
        // Written only when set, because both words are explicit; an absent value leaves the
        // reader's default.
        if (props.contains(1470)) {
            out.writeKeyword(RtfRunFormatter.isOn(props.get(1470)) ? "\\widctlpar" : "\\nowidctlpar");
        }
        out.writeKeyword("\\rtlpar", RtfRunFormatter.isOn(props.get(1560)));
        // No space between paragraphs of the same style (1022).
        out.writeKeyword("\\contextualspace", RtfRunFormatter.isOn(props.get(1022)));
        // 9 stands for no outline level, so only 0-8 are written.
        int outline = intValue(props, 1280, 9);
        if (outline >= 0 && outline < 9) {
            out.writeKeyword("\\outlinelevel", outline);
        }
        if (withStyle && props.getListId() != 0) {
            // \ls numbers list-table entries from 1, so table index 0 writes \ls1. A list id the
            // table does not hold writes neither \ls nor \ilvl.
            int index = this.context.getDocument().getLists().indexOfList(props.getListId());
            if (index >= 0) {
                out.writeKeyword("\\ls", index + 1);
                out.writeKeyword("\\ilvl", props.getListLevel());
            }
        }
        // A framed paragraph's frame (1290-1500).
        RtfFrameWriter.write(this.context, new Frame(props));
        writeTabs(out, props.getTabStops());
        RtfTableWriter.writeBorder(this.context, "\\brdrt", edge(props, 1350));
        RtfTableWriter.writeBorder(this.context, "\\brdrl", edge(props, 1360));
        RtfTableWriter.writeBorder(this.context, "\\brdrb", edge(props, 1370));
        RtfTableWriter.writeBorder(this.context, "\\brdrr", edge(props, 1380));
        RtfTableWriter.writeBorder(this.context, "\\brdrbtw", edge(props, 1390));
        RtfTableWriter.writeBorder(this.context, "\\brdrbar", edge(props, 1400));
    }

    private static Edge edge(CharProperties props, int key) {
        Object value = props.get(key);
        // Anything other than an Edge under the key reaches writeBorder as null.
        return value instanceof Edge ? (Edge) value : null;
    }

    private static void writeTabs(RtfBuilder out, TabStopList tabs) {
        if (tabs == null) {
            return;
        }
        for (int i = 0; i < tabs.getCount(); i++) {
            TabBuilder tab = tabs.get(i);
            // Leader 0 (none) and unknown leaders write no word.
            switch (tab.getLeader()) {
                case 1:
                    out.writeKeyword("\\tldot");
                    break;
                case 2:
                    out.writeKeyword("\\tlhyph");
                    break;
                case 3:
                    out.writeKeyword("\\tlul");
                    break;
                case 4:
                    out.writeKeyword("\\tlth");
                    break;
                case 5:
                    out.writeKeyword("\\tlmdot");
                    break;
                default:
                    break;
            }
            switch (tab.getAlignment()) {
                case 1:
                    out.writeKeyword("\\tqc");
                    break;
                case 2:
                    out.writeKeyword("\\tqr");
                    break;
                case 3:
                    out.writeKeyword("\\tqdec");
                    break;
                case 4:
                    // A bar tab is written by \tb alone.
                    out.writeKeyword("\\tb", tab.getPosition());
                    // continue skips the \tx below. A leader word written above still comes before
                    // the \tb.
                    continue;
                default:
                    break;
            }
            // The leader and alignment words must come before \tx, which ends the tab stop's
            // description.
            out.writeKeyword("\\tx", tab.getPosition());
        }
    }

    private static void writeValue(RtfBuilder out, CharProperties props, int key, String keyword) {
        writeValue(out, props, key, keyword, false);
    }

    /** The value set, but for zero unless withZero. */
    private static void writeValue(RtfBuilder out, CharProperties props, int key, String keyword, boolean withZero) {
        Object value = props.get(key);
        // A value that is not an Integer is skipped, whatever withZero says.
        if (value instanceof Integer && (withZero || ((Integer) value).intValue() != 0)) {
            out.writeKeyword(keyword, ((Integer) value).intValue());
        }
    }

    private static int intValue(CharProperties props, int key, int defaultValue) {
        Object value = props.get(key);
        return value instanceof Integer ? ((Integer) value).intValue() : defaultValue;
    }
}
