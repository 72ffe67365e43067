/*
 * Turns the children of a run-properties element into entries of a ParagraphProperties object.
 * readRunProperties loops over the children, and readRunProperty matches each name against one tag
 * list. It stores an on/off flag, an integer, a color, a border, a shading or a parsed compound
 * value under an integer key chosen per case. Compound elements go to private helpers that walk
 * their child items, record a problem for any item they do not know and keep going. Names outside
 * the handled cases are offered to readSharedProperty, which acts only when the context has
 * tracking enabled. Anything still unhandled is skipped.
 */
package com.calnodor.layout;

import common.NameIndex;
import common.Nodes;
import app.stream.Strings;

class RunPropertyReader {
    /**
     * Switch cases are positions in this list. Several entries (color, cs, fareast, val) are
     * matched by more than one method, and each method reads a different kind of child.
     */
    private static final NameIndex runPropertyTags = new NameIndex("rStyle", "rFonts", "font", "b", "b-cs", "i", "i-cs", "caps", "smallCaps",
            "strike", "dstrike", "outline", "shadow", "emboss", "imprint", "noProof", "vanish", "snapToGrid",
            "webHidden", "color", "spacing", "w", "kern", "position", "sz", "sz-cs", "highlight", "u", "effect", "bdr",
            "shd", "fitText", "vertAlign", "rtl", "cs", "em", "hyphen", "lang", "asianLayout", "specVanish", "sym",
            "annotation", "gridSpan", "r", "lit", "nor", "scr", "sty", "brk", "aln", "id", "vert", "vert-compress",
            "combine", "combine-brackets", "ascii", "h-ansi", "fareast", "hint", "val", "rule", "bidi");

    static void readRunProperties(ParseContext ctx, ParagraphProperties props) throws Exception {
        StyleElementReader reader = ctx.getReader();
        // Loops until the end of the enclosing rPr element, reading every child into the same
        // properties object.
        while (reader.nextElement("rPr")) {
            readRunProperty(ctx, props);
        }
    }

    static void readRunProperty(ParseContext ctx, ParagraphProperties props) throws Exception {
        StyleElementReader reader = ctx.getReader();
        switch (runPropertyTags.indexOf(reader.currentName())) {
            case 0:
                props.put(50, Integer.valueOf(ctx.getIntValue(reader.getVal(), 10)));
                return;
            case 1:
                readFontOptions(reader, props);
                return;
            case 2:
                return;
            // Cases 3 to 18, plus 33, 34 and 39, each store the element's on/off value under a key
            // of their own.
            case 3:
                props.put(60, reader.getOnOffValue());
                return;
            case 4:
                props.put(250, reader.getOnOffValue());
                return;
            case 5:
                props.put(70, reader.getOnOffValue());
                return;
            case 6:
                props.put(260, reader.getOnOffValue());
                return;
            case 7:
                props.put(120, reader.getOnOffValue());
                return;
            case 8:
                props.put(110, reader.getOnOffValue());
                return;
            case 9:
                props.put(80, reader.getOnOffValue());
                return;
            case 10:
                props.put(300, reader.getOnOffValue());
                return;
            case 11:
                props.put(90, reader.getOnOffValue());
                return;
            case 12:
                props.put(100, reader.getOnOffValue());
                return;
            case 13:
                props.put(170, reader.getOnOffValue());
                return;
            case 14:
                props.put(180, reader.getOnOffValue());
                return;
            case 15:
                props.put(440, reader.getOnOffValue());
                return;
            case 16:
                props.put(130, reader.getOnOffValue());
                return;
            case 17:
                props.put(330, reader.getOnOffValue());
                return;
            case 18:
                props.put(132, reader.getOnOffValue());
                return;
            case 19: {
                String styleId = reader.getVal();
                // A color element without a value adds nothing, so any earlier entry under this
                // key stays in place.
                if (styleId != null) {
                    props.put(160, ValueMapper.styleIdOf(styleId));
                }
                return;
            }
            case 20:
                // Cases 20 to 25 each store the element's integer value, boxed, under their own
                // key.
                props.put(150, Integer.valueOf(reader.getIntValue()));
                return;
            case 21:
                props.put(290, Integer.valueOf(reader.getIntValue()));
                return;
            case 22:
                props.put(220, Integer.valueOf(reader.getIntValue()));
                return;
            case 23:
                props.put(200, Integer.valueOf(reader.getIntValue()));
                return;
            case 24:
                props.put(190, Integer.valueOf(reader.getIntValue()));
                return;
            case 25:
                props.put(350, Integer.valueOf(reader.getIntValue()));
                return;
            case 26:
                props.put(20, ValueMapper.toColor(reader.getVal()));
                return;
            case 27:
                // Cases 27, 36, 37 and 38 hand compound elements to the private helpers below,
                // which read several child items rather than a single value.
                readCharStyleValues(props, reader);
                return;
            case 28:
                // Cases 28, 32 and 35 store ValueMapper's integer mapping of the element's value.
                props.put(310, Integer.valueOf(ValueMapper.toVertAlign(reader.getVal())));
                return;
            case 29:
                props.put(360, reader.readBorder());
                return;
            case 30:
                props.put(370, reader.readShading());
                return;
            case 31: {
                // The id attribute defaults to 0 when absent. IdValue receives the width first and
                // the id second.
                int id = reader.getIntAttrOr("id", 0);
                int width = reader.getIntValue();
                props.put(880, new IdValue(width, id));
                return;
            }
            case 32:
                props.put(210, Integer.valueOf(ValueMapper.toEmphasis(reader.getVal())));
                return;
            case 33:
                props.put(265, reader.getOnOffValue());
                return;
            case 34:
                props.put(268, reader.getOnOffValue());
                return;
            case 35:
                props.put(770, Integer.valueOf(ValueMapper.toLineSpacing(reader.getVal())));
                return;
            case 36:
                readColorValues(props, reader);
                return;
            case 37:
                readUnderline(props, reader);
                return;
            case 38:
                readBorders(props, reader);
                return;
            case 39:
                props.put(10, reader.getOnOffValue());
                return;
            case 40:
                // sym is ended with finishElement instead of being stored.
                reader.finishElement();
                return;
            case 41:
                // annotation and r are read by the inline and run readers, as in HeaderHandler.
                InlineHandler.readInlineProperties(props, ctx);
                return;
            case 42: {
                // Looks for a TableCell through Nodes.findAncestor, starting from the current
                // node's ancestor of type 7. When no cell is found, the value is not stored
                // anywhere.
                TableCell cell = Nodes.findAncestor(ctx.getCurrent().getAncestorByType(7), TableCell.class);
                if (cell != null) {
                    cell.getState().put(3900, Integer.valueOf(reader.getIntValue()));
                }
                return;
            }
            case 43:
                RunReader.readRuns(ctx);
                return;
            default:
                // Unknown names get a second chance in readSharedProperty. If it declines, skip
                // moves the reader past the whole element.
                if (!readSharedProperty(ctx, props)) {
                    reader.skip();
                }
                return;
        }
    }

    /**
     * Returns true when the element was consumed and false when the caller must skip it. False is
     * also the result whenever tracking is disabled. The bold and italic cases return directly,
     * while the other handled cases break to the shared return true.
     */
    private static boolean readSharedProperty(ParseContext ctx, ParagraphProperties props) {
        if (!ctx.isTrackingEnabled()) {
            return false;
        }
        StyleElementReader reader = ctx.getReader();
        switch (runPropertyTags.indexOf(reader.currentName())) {
            case 44:
                props.setBold(reader.getBoolValue());
                return true;
            case 45:
                props.setItalic(reader.getBoolValue());
                return true;
            case 46:
                props.setUnderlineMode(ValueMapper.underlineMode(reader.getVal()));
                break;
            case 47:
                props.setAlignment(ValueMapper.alignment(reader.getVal()));
                break;
            case 48:
                props.setSpacing(Spacing.read(reader));
                break;
            case 49:
                props.setHidden(reader.getBoolValue());
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Builds a fresh TabList from the child items and calls setTabs even when no item is
     * recognized, so an element with no known items still sets an empty list.
     */
    private static void readBorders(ParagraphProperties props, StyleElementReader reader) {
        TabList tabs = new TabList();
        while (reader.hasNextChild()) {
            switch (runPropertyTags.indexOf(reader.currentName())) {
                case 50:
                    tabs.addTab(reader.getDecimalValue());
                    break;
                case 51:
                    tabs.setPosition(reader.getUnsignedValue());
                    break;
                case 52:
                    tabs.setType(reader.getUnsignedValue());
                    break;
                case 53:
                    tabs.setWidth(reader.getUnsignedValue());
                    break;
                case 54:
                    tabs.setLeader(ValueMapper.toTabLeader(reader.getTextValue()));
                    break;
                default:
                    // An unknown item is recorded as a problem and the loop moves on, so one bad
                    // item does not stop the remaining ones from being read.
                    reader.addProblem(65536, 14, reader.currentName());
                    break;
            }
        }
        props.setTabs(tabs);
    }

    static void readFontOptions(StyleElementReader reader, ParagraphProperties props) {
        while (reader.hasNextChild()) {
            switch (runPropertyTags.indexOf(reader.currentName())) {
                case 34:
                    // Each font slot goes through ValueMapper.applyString with the flag false,
                    // while the hint becomes a boxed integer instead.
                    ValueMapper.applyString(props, 270, reader.getTextValue(), false);
                    break;
                case 55:
                    ValueMapper.applyString(props, 230, reader.getTextValue(), false);
                    break;
                case 56:
                    ValueMapper.applyString(props, 240, reader.getTextValue(), false);
                    break;
                case 57:
                    ValueMapper.applyString(props, 235, reader.getTextValue(), false);
                    break;
                case 58:
                    props.put(400, Integer.valueOf(ValueMapper.toFontHint(reader.getTextValue())));
                    break;
                default:
                    reader.addProblem(65536, 14, reader.currentName());
                    break;
            }
        }
    }

    private static void readCharStyleValues(ParagraphProperties props, StyleElementReader reader) {
        while (reader.hasNextChild()) {
            switch (runPropertyTags.indexOf(reader.currentName())) {
                case 19:
                    // Inside this element, color is read from the item's text as a style id rather
                    // than as a color.
                    props.put(450, ValueMapper.styleIdOf(reader.getTextValue()));
                    break;
                case 59:
                    props.put(140, Integer.valueOf(ValueMapper.toCharStyle(reader.getTextValue())));
                    break;
                default:
                    reader.addProblem(65536, 14, reader.currentName());
                    break;
            }
        }
    }

    private static void readColorValues(ParagraphProperties props, StyleElementReader reader) {
        while (reader.hasNextChild()) {
            switch (runPropertyTags.indexOf(reader.currentName())) {
                case 59:
                    // Only the first character of the text is kept, and only when Strings.isValid
                    // accepts the text.
                    if (Strings.isValid(reader.getTextValue())) {
                        props.put(470, Character.valueOf(reader.getTextValue().charAt(0)));
                    }
                    break;
                case 60:
                    props.put(460, Integer.valueOf(ValueMapper.toColorIndex(reader.getTextValue())));
                    break;
                default:
                    reader.addProblem(65536, 14, reader.currentName());
                    break;
            }
        }
    }

    private static void readUnderline(ParagraphProperties props, StyleElementReader reader) {
        // Tracks whether any of the three recognized items was seen. For example, an element whose
        // only item is unknown logs one problem and still ends with key 380 set to 0.
        boolean hasUnderline = false;
        while (reader.hasNextChild()) {
            switch (runPropertyTags.indexOf(reader.currentName())) {
                case 57:
                    props.put(390, Integer.valueOf(ValueMapper.toUnderline(reader.getTextValue(), false)));
                    hasUnderline = true;
                    break;
                case 59:
                    props.put(380, Integer.valueOf(ValueMapper.toUnderline(reader.getTextValue(), false)));
                    hasUnderline = true;
                    break;
                case 61:
                    props.put(340, Integer.valueOf(ValueMapper.toUnderline(reader.getTextValue(), false)));
                    hasUnderline = true;
                    break;
                default:
                    reader.addProblem(65536, 14, reader.currentName());
                    break;
            }
        }
        if (!hasUnderline) {
            props.put(380, 0);
        }
    }
}
