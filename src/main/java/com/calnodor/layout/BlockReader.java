package com.calnodor.layout;

import common.NameIndex;

/**
 * Reads the paragraph properties element (pPr) of DOCX and WordML into the paragraph's attributes
 * (CharProperties: 1000 style, 1040 keep lines, 1050 keep with next, 1060 page break before,
 * 1110/1120 list level and list, 1150/1160/1170 right, left and first-line indent, 1200/1220
 * space before and after, 1180/1190 line spacing and rule, 1280 outline level, 1470 widow control, 1020 alignment, 1560 right-to-left,
 * 1350-1400 borders, 1460 shading, 1022 contextual spacing)
 * and the run formatting of the
 * paragraph mark. Children it does not know are skipped.
 */
class BlockReader {
    /**
     * The order gives the case numbers in read (pStyle 0 ... contextualSpacing 18); a new tag must
     * go at the end or the cases shift.
     */
    private static final NameIndex paragraphPropertyTags = new NameIndex("pStyle", "keepNext", "keepLines",
            "pageBreakBefore", "widowControl", "numPr", "listPr", "ind", "spacing", "outlineLvl", "rPr", "sectPr",
            "jc", "bidi", "tabs", "pBdr", "shd", "framePr", "contextualSpacing");
    /** pBdr children in the order of their keys from 1350 (between and bar: 1390, 1400). */
    private static final NameIndex borderSides = new NameIndex("top", "left", "bottom", "right", "between", "bar");
    /** tab val values in the order of their alignment codes (RTF \\tqc 1, \\tqr 2, \\tqdec 3, \\tb 4, \\jclisttab 6). */
    static final NameIndex tabAlignments = new NameIndex("left", "center", "right", "decimal", "bar", "", "num");
    /** tab leader values in the order of their leader codes (RTF \\tldot 1 ... \\tlmdot 5). */
    static final NameIndex tabLeaders = new NameIndex("none", "dot", "hyphen", "underscore", "heavy", "middleDot");
    /** jc values in the order of their alignment codes (both = justify; 6 has no name). */
    static final NameIndex alignmentNames = new NameIndex("left", "center", "right", "both", "distribute",
            "mediumKashida", "", "highKashida", "lowKashida", "thaiDistribute");

    private BlockReader() {
    }

    /** Reads the pPr the reader stands on; true when it ends a section (it holds a sectPr). */
    static boolean read(ParseContext ctx, CharProperties props, ParagraphProperties markProps) throws Exception {
        StyleElementReader reader = ctx.getReader();
        boolean sectionBreak = false;
        while (reader.nextElement("pPr")) {
            switch (paragraphPropertyTags.indexOf(reader.currentName())) {
                case 0:
                    // Style ids are mapped to style indexes by the styles the reader has met.
                    props.put(1000, Integer.valueOf(ctx.getIntValue(reader.getVal(), 0)));
                    break;
                case 1:
                    props.put(1050, Boolean.valueOf(reader.getOnOffValue()));
                    break;
                case 2:
                    props.put(1040, Boolean.valueOf(reader.getOnOffValue()));
                    break;
                case 3:
                    props.put(1060, Boolean.valueOf(reader.getOnOffValue()));
                    break;
                case 4:
                    props.put(1470, Boolean.valueOf(reader.getOnOffValue()));
                    break;
                case 5:
                case 6:
                    // numPr (DOCX) and listPr (WordML) are read alike; the list id read is then
                    // handed to ctx.addListId.
                    readAttributes(reader, props);
                    ctx.addListId(props.getListId());
                    break;
                case 7:
                    readIndents(reader, props);
                    break;
                case 8:
                    readSpacing(reader, props);
                    break;
                case 9:
                    props.put(1280, Integer.valueOf(reader.getIntValue()));
                    break;
                case 10:
                    // rPr here formats the paragraph mark, so it fills markProps rather than
                    // props.
                    RunPropertyReader.readRunProperties(ctx, markProps);
                    break;
                case 11:
                    // The paragraph ends its section; a DOCX or WordML sectPr gives that section its settings.
                    sectionBreak = true;
                    // The settings go into the data of the section that reader currently holds.
                    SectionPropertiesReader.read(ctx, SectionPropertiesReader.currentSection(ctx).getData());
                    break;
                case 12:
                    props.put(1020, Integer.valueOf(alignmentOf(reader.getVal())));
                    break;
                case 13:
                    props.put(1560, Boolean.valueOf(reader.getOnOffValue()));
                    break;
                case 14:
                    readTabs(reader, props);
                    break;
                case 15:
                    // The paragraph borders (start and end as left and right).
                    Edge[] borders = reader.readBorders("pBdr", borderSides);
                    // A side not given leaves its key unset.
                    for (int side = 0; side < borders.length; side++) {
                        if (borders[side] != null) {
                            props.put(1350 + 10 * side, borders[side]);
                        }
                    }
                    break;
                case 16:
                    props.put(1460, reader.readShading());
                    break;
                case 17:
                    readFrame(reader, props);
                    break;
                case 18:
                    // No space between this paragraph and a neighbour of the same style.
                    props.put(1022, Boolean.valueOf(reader.getOnOffValue()));
                    break;
                default:
                    reader.skip();
                    break;
            }
        }
        return sectionBreak;
    }

    /**
     * A framed paragraph's frame (framePr), with the keys the RTF reader gives it: what x and y are
     * measured from (1290, 1300: 0 margin, 1 page, 2 column or paragraph), x and y (1292, 1302),
     * their alignments (1320, 1330), width (1310), height (1420) and its rule (1430: 0 at least, 1
     * exactly, 2 auto), the text wrapping (1340) and the distances from the text (1490, 1500).
     */
    private static void readFrame(StyleElementReader reader, CharProperties props) throws Exception {
        java.util.List<String> anchors = java.util.Arrays.asList("margin", "page", "text");
        // Both anchors default to text (2); an unknown value gives -1, stored as 0 (margin).
        props.put(1290, Integer.valueOf(Math.max(0, anchors.indexOf(reader.getAttribute("hAnchor", "text")))));
        props.put(1300, Integer.valueOf(Math.max(0, anchors.indexOf(reader.getAttribute("vAnchor", "text")))));
        props.put(1292, Integer.valueOf(reader.getIntAttribute("x", 0)));
        props.put(1302, Integer.valueOf(reader.getIntAttribute("y", 0)));
        int xAlign = java.util.Arrays.asList("left", "center", "right", "inside", "outside").indexOf(reader.getAttribute("xAlign", ""));
        // The alignment keys are set only for a known value.
        if (xAlign >= 0)
            props.put(1320, Integer.valueOf(xAlign));
        int yAlign = java.util.Arrays.asList("inline", "top", "center", "bottom", "inside", "outside").indexOf(reader.getAttribute("yAlign", ""));
        if (yAlign >= 0)
            props.put(1330, Integer.valueOf(yAlign));
        props.put(1310, Integer.valueOf(reader.getIntAttribute("w", 0)));
        props.put(1420, Integer.valueOf(reader.getIntAttribute("h", 0)));
        String rule = reader.getAttribute("hRule", "auto");
        // atLeast 0, exact 1; any other value, a missing one included, gives 2 (auto).
        props.put(1430, Integer.valueOf("atLeast".equals(rule) ? 0 : "exact".equals(rule) ? 1 : 2));
        // An unknown wrap value counts as auto (0).
        props.put(1340, Integer.valueOf(Math.max(0, java.util.Arrays.asList("auto", "notBeside", "around", "tight", "through", "none")
                .indexOf(reader.getAttribute("wrap", "auto")))));
        props.put(1490, Integer.valueOf(reader.getIntAttribute("hSpace", 0)));
        props.put(1500, Integer.valueOf(reader.getIntAttribute("vSpace", 0)));
    }

    /** The alignment code of a jc value (start and end as left and right); left when unknown. */
    static int alignmentOf(String value) {
        // start and end become left and right before the lookup: "both" gives 3, "end" 2, an
        // unknown value 0.
        int index = alignmentNames.indexOf("start".equals(value) ? "left" : "end".equals(value) ? "right" : value);
        return index < 0 ? 0 : index;
    }

    /**
     * Reads a list reference: numPr (DOCX: ilvl, numId) or listPr (WordML: ilvl, ilfo) into the list
     * level (1110) and list (1120).
     */
    static void readAttributes(StyleElementReader reader, CharProperties props) {
        String name = reader.currentName();
        // name is the element the reader stands on, so the same loop reads numPr or listPr.
        while (reader.nextElement(name)) {
            String child = reader.currentName();
            if ("ilvl".equals(child)) {
                props.put(1110, Integer.valueOf(reader.getIntValue()));
            } else if ("numId".equals(child) || "ilfo".equals(child)) {
                props.put(1120, Integer.valueOf(reader.getIntValue()));
            }
        }
    }

    /** ind: left/start, right/end, and firstLine or hanging (a negative first-line indent), in twips. */
    private static void readIndents(StyleElementReader reader, CharProperties props) {
        Integer left = intAttribute(reader, "left", "start");
        Integer right = intAttribute(reader, "right", "end");
        Integer firstLine = intAttribute(reader, "firstLine", null);
        Integer hanging = intAttribute(reader, "hanging", null);
        if (left != null) {
            props.put(1160, left);
        }
        if (right != null) {
            props.put(1150, right);
        }
        // hanging wins when both are given and is stored negated: hanging 360 gives 1170 = -360.
        if (hanging != null) {
            props.put(1170, Integer.valueOf(-hanging.intValue()));
        } else if (firstLine != null) {
            props.put(1170, firstLine);
        }
    }

    /** lineRule values in the order of their rule codes (ParagraphBox.LINE_SPACING_RULE). */
    static final NameIndex lineRules = new NameIndex("atLeast", "exact", "auto");

    /**
     * spacing: before and after in twips; the line spacing (1180, twips, or 240ths of a line for
     * lineRule auto) and its rule (1190: 0 at least, 1 exact, 2 auto, the default).
     */
    private static void readSpacing(StyleElementReader reader, CharProperties props) {
        Integer before = intAttribute(reader, "before", null);
        Integer after = intAttribute(reader, "after", null);
        Integer line = intAttribute(reader, "line", null);
        if (line != null) {
            props.put(ParagraphBox.LINE_SPACING, line);
            int rule = lineRules.indexOf(reader.getAttribute("lineRule", "auto"));
            props.put(ParagraphBox.LINE_SPACING_RULE, Integer.valueOf(rule < 0 ? 2 : rule));
        }
        if (before != null) {
            props.put(1200, before);
        }
        if (after != null) {
            props.put(1220, after);
        }
    }

    /** tabs: each tab stop at its pos (twips) with its alignment and leader; a cleared stop is left out. */
    private static void readTabs(StyleElementReader reader, CharProperties props) {
        TabStopList stops = new TabStopList();
        while (reader.nextElement("tabs")) {
            // A val with no alignment code, such as clear, adds no stop.
            int alignment = tabAlignments.indexOf(reader.getVal());
            if (alignment >= 0) {
                stops.add(new TabBuilder(reader.getIntAttribute("pos", 0), alignment,
                        Math.max(0, tabLeaders.indexOf(reader.getAttribute("leader", "none")))));
            }
        }
        // The list is set even when no stop was read.
        props.setTabStops(stops);
    }

    /** The number in the attribute name, else in otherName (may be null); null when neither is set. */
    private static Integer intAttribute(StyleElementReader reader, String name, String otherName) {
        // name wins when it has a value, else otherName: ind start="720" without left gives 720. A
        // missing or empty attribute counts as unset.
        String attribute = reader.getAttribute(name, "").isEmpty() ? otherName : name;
        if (attribute == null || reader.getAttribute(attribute, "").isEmpty()) {
            return null;
        }
        return Integer.valueOf(reader.getIntAttribute(attribute, 0));
    }
}
