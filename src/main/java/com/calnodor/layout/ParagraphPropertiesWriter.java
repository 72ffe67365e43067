package com.calnodor.layout;

/**
 * Writes a paragraph's DOCX w:pPr from the attributes BlockReader reads: 1000 style, 1050 keep
 * with next, 1040 keep lines, 1060 page break before, 1470 widow control, 1110/1120 list level
 * and list, 1460 shading, 1200/1220 space before and after, 1180/1190 line spacing and rule, 1160/1150/1170 left, right and first-line indent
 * (negative: hanging) in twips, 1350-1400 borders, 1022 contextual spacing, 1560 right-to-left, 1020 alignment, 1280 outline level, and a framed
 * paragraph's frame (1290-1500, as BlockReader.readFrame reads them). The pPr is left open for the caller.
 */
class ParagraphPropertiesWriter {
    private ParagraphPropertiesWriter() {
    }

    /** True when it started a w:pPr (the caller ends it); nothing is written for no attributes. */
    static boolean write(CharProperties props, WriterContext context) throws Exception {
        // A null or empty set writes nothing and returns false, so the caller must not end a pPr
        // then.
        if (props == null || props.getCount() == 0) {
            return false;
        }
        XmlWriter out = context.getWriter();
        // The children are written in the pPr schema sequence, from pStyle to outlineLvl. Moving a
        // write breaks that order and can make the part invalid against the schema.
        out.startElement("w:pPr");
        Object style = props.get(1000);
        // Only an Integer istd writes pStyle, with 0 as the fallback istd for the lookup.
        if (style instanceof Integer) {
            out.writeElementWithAttributes("w:pStyle", "w:val", styleId(context.getDocument(), ((Integer) style).intValue(), 0));
        }
        writeToggle(out, "w:keepNext", props.get(1050));
        writeToggle(out, "w:keepLines", props.get(1040));
        writeToggle(out, "w:pageBreakBefore", props.get(1060));
        // Any single frame attribute is enough to write the whole framePr.
        if (props.hasFrameWidth() || props.hasFrameHeight() || props.hasFramePositionX() || props.hasFramePositionY()
                || props.hasHorizontalAlignment() || props.hasVerticalAlignment() || props.hasFrameWrap() || props.hasFrameSpacing()) {
            writeFrame(out, props);
        }
        writeToggle(out, "w:widowControl", props.get(1470));
        // numPr needs a list (1120). A level without a list writes nothing, and a list without a
        // level gets ilvl 0.
        if (props.get(1120) != null) {
            out.startElement("w:numPr");
            out.writeElementWithAttributes("w:ilvl", "w:val", props.get(1110) != null ? props.get(1110) : Integer.valueOf(0));
            out.writeElementWithAttributes("w:numId", "w:val", props.get(1120));
            out.endElement("w:numPr");
        }
        // The paragraph borders: 1350 top, 1360 left, 1370 bottom, 1380 right, 1390 between and 1400 bar.
        CellPropertiesWriter.writeBorders(out, "w:pBdr", props, 1350, 6);
        CellPropertiesWriter.writeShading(out, props.get(1460));
        writeTabs(out, props.getTabStops());
        writeToggle(out, "w:bidi", props.get(1560));
        Object line = props.get(ParagraphBox.LINE_SPACING);
        // spacing is written when before, after or line is set. lineRule goes out only together
        // with a line value.
        if (props.get(1200) != null || props.get(1220) != null || line != null) {
            Object rule = props.get(ParagraphBox.LINE_SPACING_RULE);
            // A rule that is not an Integer in 0..2 falls back to index 2 of
            // BlockReader.lineRules: a rule of 5 writes that name.
            int ruleCode = rule instanceof Integer && (Integer) rule >= 0 && (Integer) rule < 3 ? (Integer) rule : 2;
            out.writeElementWithAttributes("w:spacing", "w:before", props.get(1200), "w:after", props.get(1220),
                    "w:line", line, "w:lineRule", line == null ? null : BlockReader.lineRules.nameAt(ruleCode));
        }
        Object first = props.get(1170);
        if (props.get(1160) != null || props.get(1150) != null || first != null) {
            // A negative first-line indent becomes a positive hanging one, so -360 writes
            // w:hanging="360". Zero or a positive value stays w:firstLine.
            boolean hanging = first instanceof Integer && ((Integer) first).intValue() < 0;
            out.writeElementWithAttributes("w:ind", "w:left", props.get(1160), "w:right", props.get(1150),
                    hanging ? "w:hanging" : "w:firstLine", hanging ? Integer.valueOf(-((Integer) first).intValue()) : first);
        }
        writeToggle(out, "w:contextualSpacing", props.get(1022));
        // A non-Integer alignment writes no jc.
        if (props.get(1020) instanceof Integer) {
            out.writeElementWithAttributes("w:jc", "w:val", jcValue(((Integer) props.get(1020)).intValue()));
        }
        if (props.get(1280) != null) {
            out.writeElementWithAttributes("w:outlineLvl", "w:val", props.get(1280));
        }
        // The pPr is still open here, and the caller must end it.
        return true;
    }

    /**
     * w:framePr: the frame's width (1310), height (1420) and its rule (1430), the distances from the text (1490, 1500),
     * the text wrapping (1340), what x and y are measured from (1290, 1300), x and y (1292, 1302) and their alignments
     * (1320, 1330), under the names and in the value orders BlockReader.readFrame reads.
     */
    private static void writeFrame(XmlWriter out, CharProperties props) throws Exception {
        // These positions must match the value orders BlockReader.readFrame stores, because each
        // getter's result indexes its array directly and must fall inside it.
        String[] anchors = {"margin", "page", "text"};
        String[] xAligns = {"left", "center", "right", "inside", "outside"};
        String[] yAligns = {"inline", "top", "center", "bottom", "inside", "outside"};
        String[] wraps = {"auto", "notBeside", "around", "tight", "through", "none"};
        String[] rules = {"atLeast", "exact", "auto"};
        // xAlign and yAlign are written only when an alignment is set. The y alignment is read
        // from 1330, with 0 when unset.
        out.writeElementWithAttributes("w:framePr", "w:w", props.get(1310), "w:h", props.get(1420),
                "w:hRule", rules[props.getHeightRule()], "w:hSpace", props.get(1490), "w:vSpace", props.get(1500),
                "w:wrap", wraps[props.getFrameWrap()], "w:hAnchor", anchors[props.getHorizontalRelation()],
                "w:vAnchor", anchors[props.getVerticalRelation()], "w:x", props.get(1292),
                "w:xAlign", props.hasHorizontalAlignment() ? xAligns[props.getHorizontalAlignment()] : null,
                "w:y", props.get(1302), "w:yAlign", props.hasVerticalAlignment() ? yAligns[props.getInt(1330, 0)] : null);
    }

    /** w:tabs: each tab stop at its pos (twips) with its alignment and leader (BlockReader.readTabs the other way). */
    private static void writeTabs(XmlWriter out, TabStopList tabs) throws Exception {
        // A missing or empty list writes no w:tabs element.
        if (tabs == null || tabs.getCount() == 0) {
            return;
        }
        out.startElement("w:tabs");
        for (int i = 0; i < tabs.getCount(); i++) {
            TabBuilder tab = tabs.get(i);
            // Leader 0 writes no w:leader attribute.
            out.writeElementWithAttributes("w:tab", "w:val", BlockReader.tabAlignments.nameAt(tab.getAlignment()),
                    "w:leader", tab.getLeader() == 0 ? null : BlockReader.tabLeaders.nameAt(tab.getLeader()),
                    "w:pos", Integer.valueOf(tab.getPosition()));
        }
        out.endElement("w:tabs");
    }

    /** The jc value of an alignment code (BlockReader.alignmentOf the other way); left when it has none. */
    static String jcValue(int alignment) {
        // A code of 0 or below, past the list's end, or with an empty name gives left; -1, for
        // example, gives left.
        boolean named = alignment > 0 && alignment < BlockReader.alignmentNames.size();
        return named && !BlockReader.alignmentNames.nameAt(alignment).isEmpty() ? BlockReader.alignmentNames.nameAt(alignment) : "left";
    }

    /** An on/off element: present for true, val="0" for false, left out when unset. */
    static void writeToggle(XmlWriter out, String name, Object value) throws Exception {
        // A null or non-Boolean value writes nothing.
        if (value instanceof Boolean) {
            if (((Boolean) value).booleanValue()) {
                out.writeEmptyElement(name);
            } else {
                out.writeElementWithAttributes(name, "w:val", "0");
            }
        }
    }

    /**
     * The styleId that names a style in the package: the style's name without spaces and other
     * characters an id does not hold (as the styles part names it); the istd when no style has it.
     */
    static String styleId(DocumentBase document, int istd, int defaultIstd) {
        RuleItem style = document.getStyles().getStyleByIstd(istd, defaultIstd);
        // Every character outside A-Z, a-z and 0-9 is dropped, so "Heading 1" gives "Heading1".
        // With no style, or one without a name, the istd itself is the id, as in "15".
        return style == null || style.getName() == null ? Integer.toString(istd) : style.getName().replaceAll("[^A-Za-z0-9]", "");
    }
}
