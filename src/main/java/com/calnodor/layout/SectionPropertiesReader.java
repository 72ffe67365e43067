package com.calnodor.layout;

/**
 * Reads a DOCX or WordML sectPr (the same element names; WordML's values are hyphenated, lower-roman
 * where DOCX has lowerRoman): the page size (pgSz w/h -> section attributes 2260/2270) and margins (pgMar
 * left/right/top/bottom -> 2280/2290/2300/2310, header/footer -> 2050/2060, the keys PageFlow reads, in twips), the
 * different first page (titlePg -> 2040), the section start (type -> 2020) and the text columns
 * (cols num/space -> 2350/2360) and the page numbering (pgNumType fmt/start -> 2320/2240/2250). Header and
 * footer references are recorded with the reader's section for {@link HeaderFooterImporter}; WordML
 * keeps its headers and footers inline (w:hdr, w:ftr), read into the section.
 */
class SectionPropertiesReader {
    private SectionPropertiesReader() {
    }

    /**
     * Walks the children of the current sectPr up to its end. Other children set nothing, and a
     * missing attribute sets no key, so earlier values stay.
     */
    static void read(ParseContext reader, MarkerData properties) throws Exception {
        StyleElementReader part = reader.getReader();
        while (part.nextElement("sectPr")) {
            String name = part.currentName();
            if ("pgSz".equals(name)) {
                set(part, properties, "w", 2260);
                set(part, properties, "h", 2270);
            } else if ("pgMar".equals(name)) {
                set(part, properties, "left", 2280);
                set(part, properties, "right", 2290);
                set(part, properties, "top", 2300);
                set(part, properties, "bottom", 2310);
                // The gutter (2230, twips), which PageFlow.getGutter reads, and the header and footer distances (2050/2060).
                set(part, properties, "gutter", 2230);
                set(part, properties, "header", 2050);
                set(part, properties, "footer", 2060);
            } else if ("titlePg".equals(name)) {
                properties.setValue(2040, Boolean.valueOf(part.getOnOffValue()));
            } else if ("type".equals(name)) {
                // A missing type is nextPage, index 2; WordML next-page becomes nextPage through
                // value().
                String start = value(part.getAttribute("val", "nextPage"));
                properties.setValue(2020, Integer.valueOf(java.util.Arrays.asList(SECTION_STARTS).indexOf(start)));
            } else if ("cols".equals(name)) {
                set(part, properties, "num", 2350);
                set(part, properties, "space", 2360);
                // A line between the columns (w:sep, 2180: PageFlow.isLineBetween).
                properties.setValue(2180, Boolean.valueOf(java.util.Arrays.asList("1", "true", "on").contains(part.getAttribute("sep", "0"))));
                // Columns of their own widths (w:equalWidth off): not equal (2190) and each w:col's
                // width and space after it (2170, twips), as PageFlow.isEqualWidth and getTextColumns give them.
                boolean equal = !java.util.Arrays.asList("0", "false", "off").contains(part.getAttribute("equalWidth", "1"));
                TextColumnList columns = new TextColumnList();
                // Reads the w:col children of this cols element only.
                while (part.nextElement("cols")) {
                    if ("col".equals(part.currentName())) {
                        TextColumn column = new TextColumn();
                        column.setWidth(part.getIntAttribute("w", 0));
                        column.setSpaceAfter(part.getIntAttribute("space", 0));
                        columns.add(column);
                    }
                }
                // Equal columns keep num and space as read; the col list replaces num only for
                // unequal widths with at least one column.
                if (!equal && columns.getCount() > 0) {
                    properties.setValue(2170, columns);
                    properties.setValue(2190, Boolean.FALSE);
                    properties.setValue(2350, Integer.valueOf(columns.getCount()));
                }
            } else if ("vAlign".equals(name)) {
                // The vertical alignment of the text on the page (2220: PageFlow.getVerticalAlignment).
                properties.setValue(2220, Integer.valueOf(Math.max(0, java.util.Arrays.asList("top", "center", "both", "bottom")
                        .indexOf(part.getAttribute("val", "top")))));
            } else if ("pgBorders".equals(name)) {
                // The page borders (2130 top, 2140 left, 2150 bottom, 2160 right: PageFlow.getPageBorder),
                // measured from the page edge (2200 = 1) or from the text (w:offsetFrom, WordML w:offset-from).
                String offset = part.getAttribute("offsetFrom", part.getAttribute("offset-from", "text"));
                // Anything but page, a missing attribute included, measures from the text (0).
                properties.setValue(2200, Integer.valueOf("page".equals(offset) ? 1 : 0));
                Edge[] borders = part.readBorders("pgBorders", PAGE_BORDER_SIDES);
                // Side 0 to 3 gives keys 2130, 2140, 2150, 2160 in PAGE_BORDER_SIDES order; a side
                // not given keeps its earlier value.
                for (int side = 0; side < 4; side++) {
                    if (borders[side] != null) {
                        properties.setValue(2130 + 10 * side, borders[side]);
                    }
                }
            } else if ("lnNumType".equals(name)) {
                // Line numbering (the keys RtfBodyHandler stores \linemod... under): every how many lines (w:countBy,
                // WordML w:count-by), the first number (w:start counts from 0), restart and distance from the text.
                set(part, properties, "countBy", 2390);
                set(part, properties, "count-by", 2390);
                // Stored one-based: start 0 gives 1, start 4 gives 5. A non-numeric start throws
                // NumberFormatException.
                properties.setValue(2410, Integer.valueOf(Integer.parseInt(part.getAttribute("start", "0")) + 1));
                // newPage 0, newSection 1, continuous 2; WordML new-section reaches newSection
                // through value().
                properties.setValue(2420, Integer.valueOf(java.util.Arrays.asList("newPage", "newSection", "continuous")
                        .indexOf(value(part.getAttribute("restart", "newPage")))));
                set(part, properties, "distance", 2430);
            } else if ("pgNumType".equals(name)) {
                // Page numbering: the number style (2320, as CharMapper numbers them) and a restart
                // (2240) at the first number w:start (2250).
                properties.setValue(2320, Integer.valueOf(Math.max(0, java.util.Arrays.asList("decimal", "upperRoman",
                        "lowerRoman", "upperLetter", "lowerLetter").indexOf(value(part.getAttribute("fmt", "decimal"))))));
                // Only an explicit start restarts the numbering; without it 2240 and 2250 keep
                // what they held.
                if (part.getAttribute("start", null) != null) {
                    properties.setValue(2240, Boolean.TRUE);
                    set(part, properties, "start", 2250);
                }
            } else if ("footnotePr".equals(name) || "endnotePr".equals(name)) {
                // Note options belong to the document, not to the section being read.
                Document2 document = (Document2) reader.getSection();
                readNoteOptions(part, name, "footnotePr".equals(name) ? document.getFootnoteOptions() : document.getEndnoteOptions());
            } else if ("headerReference".equals(name) || "footerReference".equals(name)) {
                // A missing type is default: header 1, footer 3.
                int type = headerFooterType("headerReference".equals(name), part.getAttribute("type", "default"));
                ((XmlReader) reader).addHeaderFooterRef(currentSection(reader), type, part.getAttribute("id", ""));
            } else if ("hdr".equals(name) || "ftr".equals(name)) {
                // A WordML header or footer holds its paragraphs: they are read into a header/footer
                // node of its type (w:type odd is the default one) in the section.
                ParagraphMarker section = currentSection(reader);
                // WordML odd is the default type (1 or 3), even 0 or 2, first 4 or 5.
                BorderSide side = new BorderSide(reader.getSection(), headerFooterType("hdr".equals(name), part.getAttribute("type", "odd")));
                // The header's paragraphs are read with the new node as the scope.
                XmlStructureHandler.runWithScope(reader, side);
                // A type the section already has is read but not appended, so the first one of
                // each type is kept.
                if (section.getHeadersFooters().findSide(side.getBorderType()) == null) {
                    section.appendChild(side);
                }
            }
        }
    }

    /** The page border sides, by their place after 2130. */
    private static final common.NameIndex PAGE_BORDER_SIDES = new common.NameIndex("top", "left", "bottom", "right");

    /** The w:type values by section start (2020: 0 continuous, 1 new column, 2 new page, 3 even page, 4 odd page). */
    static final String[] SECTION_STARTS = {"continuous", "nextColumn", "nextPage", "evenPage", "oddPage"};

    /**
     * Parses only a present attribute, so a missing one leaves the key untouched rather than
     * setting 0.
     */
    private static void set(StyleElementReader part, MarkerData properties, String attribute, int key) {
        String value = part.getAttribute(attribute, null);
        if (value != null) {
            properties.setValue(key, Integer.valueOf(part.getIntAttribute(attribute, 0)));
        }
    }

    /** Header types: 0 even, 1 default, 4 first page; footers 2, 3 and 5. */
    private static int headerFooterType(boolean header, String type) {
        // first gives 4 or 5, even 0 or 2, anything else (default, odd, unknown) 1 or 3.
        if ("first".equals(type)) {
            return header ? 4 : 5;
        }
        int base = "even".equals(type) ? 0 : 1;
        return header ? base : base + 2;
    }

    /**
     * A footnotePr or endnotePr (of a sectPr or the settings): the notes' number style (numFmt), first
     * number (numStart) and restart (numRestart: 0 continuous, 1 each section, 2 each page; endnotes
     * go on through the document or restart each section, so theirs reads each page as continuous).
     */
    static void readNoteOptions(StyleElementReader part, String element, NoteOptions options) {
        while (part.nextElement(element)) {
            String name = part.currentName();
            if ("numFmt".equals(name)) {
                options.setNumberStyle(NumberingImporter.numberStyle(value(part.getValAttribute())));
            } else if ("numStart".equals(name)) {
                // A numStart without a value gives 1.
                options.setStartNumber(part.getIntVal(1));
            } else if ("numRestart".equals(name)) {
                // For endnotes the third name is empty, so eachPage is not found and falls back to
                // 0, continuous; unknown values do too.
                options.setRestartRule(Math.max(0, java.util.Arrays.asList("continuous", "eachSect",
                        "endnotePr".equals(element) ? "" : "eachPage").indexOf(value(part.getValAttribute()))));
            }
        }
    }

    /** A value as DOCX writes it: a WordML one's hyphens dropped and the letters after them capitals (each-sect: eachSect). */
    private static String value(String value) {
        // next-page becomes nextPage, lower-roman lowerRoman; null passes through, and values
        // without hyphens are unchanged.
        return value == null ? null : java.util.regex.Pattern.compile("-([a-z])").matcher(value).replaceAll(hyphen -> hyphen.group(1).toUpperCase());
    }

    /** The section node that holds the reader's current node. */
    static ParagraphMarker currentSection(ParseContext reader) {
        ContainerNode node = reader.getCurrent();
        // Climbs to the nearest node of type 2; null when the current node lies in no section.
        while (node != null && node.getNodeType() != 2) {
            node = node.getParentNode();
        }
        return (ParagraphMarker) node;
    }
}
