/*
 * Writes the styles part and, only when the document has at least one list, the numbering part of
 * a DOCX package, each created through exporter.createPart. While a part is being filled, its
 * writer is pushed onto the exporter. The shared writers (ParagraphPropertiesWriter,
 * MathRunWriter, TablePropertiesWriter, CellPropertiesWriter) are handed only the exporter, so
 * they write into that part. The writer is popped again before the part is finished. Every style
 * reference goes through ParagraphPropertiesWriter.styleId(document, istd, 0), the same call that
 * makes each w:styleId here, so basedOn, next, link, styleLink and numStyleLink values match
 * written ids.
 */
package com.calnodor.layout;

import java.util.HashSet;
import java.util.List;

/**
 * Writes the parts of a DOCX package that the body refers to: the styles part (the document defaults, each style with
 * its type, styleId, name, aliases, base, next and linked styles and its paragraph and run formatting; the
 * styleIds are the ones pStyle and rStyle use, see ParagraphPropertiesWriter.styleId; a table style's table formatting
 * too, writeTableStyle) and, for a
 * document with lists, the numbering part (a w:abstractNum per list definition, with its list style link, a w:num per list
 * with the numId that numPr names).
 */
class PackagePartsWriter {
    /**
     * Prefix of the relationship types; "styles" and "numbering" are appended to it for the two
     * parts.
     */
    private static final String OFFICE = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";
    /**
     * Indexed by RuleItem.getType(); types 0 and 1 both map to "paragraph", so 3 gives "table" and
     * 4 gives "numbering".
     */
    private static final String[] STYLE_TYPES = {"paragraph", "paragraph", "character", "table", "numbering"};

    private PackagePartsWriter() {
    }

    static void write(DocxExporter exporter) throws Exception {
        writeStyles(exporter);
        // A document without lists gets no numbering part at all, so nothing refers to an empty
        // numbering.xml.
        if (exporter.getDocument().getLists().getCount() > 0) {
            writeNumbering(exporter);
        }
    }

    private static void writeStyles(DocxExporter exporter) throws Exception {
        XmlWriter2 out = exporter.createPart("/word/styles.xml",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.styles+xml", OFFICE + "styles");
        out.writeRootStart("w:styles");
        // Pushed before any helper runs so their output lands in styles.xml; popWriter at the end
        // must pair with this push.
        exporter.pushWriter(out);
        DocumentBase document = exporter.getDocument();
        // The document defaults (docDefaults, which StylesImporter reads): the default run and paragraph formatting. The
        // run formatting leaves out the fonts (230, 235, 240, 270), as DocumentSaver.removeUnsupportedShapes does for the
        // other formats' styles: the DOC style sheet keeps no default fonts, and a DOCX saved through DOC stays the same.
        ParagraphProperties runDefaults = (ParagraphProperties) document.getStyles().getParagraphProperties().copy();
        for (int font : new int[] {230, 235, 240, 270}) {
            runDefaults.remove(font);
        }
        out.startElement("w:docDefaults");
        out.startElement("w:rPrDefault");
        MathRunWriter.write(runDefaults, document.getStyles(), false, exporter);
        out.endElement("w:rPrDefault");
        out.startElement("w:pPrDefault");
        // ParagraphPropertiesWriter.write returns true when it wrote a w:pPr that this caller must
        // close; on false nothing is open and no end tag is written.
        if (ParagraphPropertiesWriter.write(document.getStyles().getDefaults(), exporter)) {
            out.endElement("w:pPr");
        }
        out.endElement("w:pPrDefault");
        out.endElement("w:docDefaults");
        for (RuleItem style : document.getStyles()) {
            int type = style.getType();
            out.startElement("w:style");
            // An out-of-range type falls back to index 1, so a type of 7 or -1 is written as
            // "paragraph" rather than throwing.
            out.writeAttribute("w:type", STYLE_TYPES[type >= 0 && type < STYLE_TYPES.length ? type : 1]);
            out.writeAttribute("w:styleId", ParagraphPropertiesWriter.styleId(document, style.getIstd(), 0));
            out.writeElementWithAttributes("w:name", "w:val", style.getName());
            // When getAliases returns null, no w:aliases element is written.
            String aliases = document.getStyles().getAliases(style, false);
            if (aliases != null) {
                out.writeElementWithAttributes("w:aliases", "w:val", aliases);
            }
            // writeLink drops a link that is unset or names a style missing from the sheet, so no
            // element points at an unwritten styleId.
            writeLink(out, document, "w:basedOn", style.getBaseIstd());
            writeLink(out, document, "w:next", style.getNextIstd());
            writeLink(out, document, "w:link", style.getLinkedIstd());
            if (ParagraphPropertiesWriter.write(style.getCharProperties(), exporter)) {
                out.endElement("w:pPr");
            }
            MathRunWriter.write(style.getParagraphProperties(), style, false, exporter);
            // Only StructuredStyle instances carry table formatting; the other styles end after
            // their paragraph and run formatting.
            if (style instanceof StructuredStyle) {
                writeTableStyle(out, exporter, (StructuredStyle) style);
            }
            out.endElement("w:style");
        }
        out.endElement("w:styles");
        exporter.popWriter();
        out.finish();
    }

    /** A table style's table, row and cell formatting and its conditional formats (w:tblStylePr), as StylesImporter reads them. */
    private static void writeTableStyle(XmlWriter out, DocxExporter exporter, StructuredStyle style) throws Exception {
        TablePropertiesWriter.write(style.getTableProperties(), true, true, exporter);
        TablePropertiesWriter.write(style.getRowProperties(), false, true, exporter);
        CellPropertiesWriter.write(style.getRowStyle(), exporter);
        // Each cell rule becomes one w:tblStylePr whose w:type is the condition name
        // HorizAlignMapper gives for the rule's index.
        for (CellRule part : style.getCellRules()) {
            out.startElement("w:tblStylePr");
            out.writeAttribute("w:type", HorizAlignMapper.conditionName(part.getIndex()));
            if (ParagraphPropertiesWriter.write(part.getCharProperties(), exporter)) {
                out.endElement("w:pPr");
            }
            MathRunWriter.write(part.getParagraphProperties(), part, false, exporter);
            TablePropertiesWriter.write(part.getRowProperties(), true, true, exporter);
            TablePropertiesWriter.write(part.getRowProperties(), false, true, exporter);
            CellPropertiesWriter.write(part.getCellProperties(), exporter);
            out.endElement("w:tblStylePr");
        }
    }

    private static void writeLink(XmlWriter out, DocumentBase document, String name, int istd) throws Exception {
        // Both checks are needed: NO_STYLE is the unset marker, and an istd with no style in the
        // sheet would produce a dangling id.
        if (istd != RuleItem.NO_STYLE && document.getStyles().getStyleByIstd(istd, RuleItem.NO_STYLE) != null) {
            out.writeElementWithAttributes(name, "w:val", ParagraphPropertiesWriter.styleId(document, istd, 0));
        }
    }

    private static void writeNumbering(DocxExporter exporter) throws Exception {
        XmlWriter2 out = exporter.createPart("/word/numbering.xml",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.numbering+xml", OFFICE + "numbering");
        out.writeRootStart("w:numbering");
        exporter.pushWriter(out);
        ListCollection lists = exporter.getDocument().getLists();
        // All abstractNum elements come before the num elements.
        HashSet<Integer> written = new HashSet<Integer>();
        // Several lists may share one definition; the written set keeps each abstractNum unique,
        // in order of the first list that uses it. Definitions not found by id are skipped.
        for (ListTemplate list : lists) {
            ListDefinition definition = lists.getDefinitionById(list.getDefinitionId());
            if (definition != null && written.add(Integer.valueOf(definition.getId()))) {
                writeDefinition(out, exporter, definition);
            }
        }
        for (ListTemplate list : lists) {
            // Only lists whose definition was actually written get a w:num, so every
            // w:abstractNumId names an existing abstractNum.
            if (written.contains(Integer.valueOf(list.getDefinitionId()))) {
                out.startElement("w:num");
                out.writeAttribute("w:numId", Integer.valueOf(list.getId()));
                out.writeElementWithAttributes("w:abstractNumId", "w:val", Integer.valueOf(list.getDefinitionId()));
                for (ListLevelOverride override : list.getLevelOverrides()) {
                    // Only start overrides are exported; an override without hasStartOverride
                    // produces no w:lvlOverride.
                    if (override.hasStartOverride) {
                        out.startElement("w:lvlOverride");
                        out.writeAttribute("w:ilvl", Integer.valueOf(override.getLevel().getLevelNumber()));
                        out.writeElementWithAttributes("w:startOverride", "w:val", Integer.valueOf(override.startAt));
                        out.endElement("w:lvlOverride");
                    }
                }
                out.endElement("w:num");
            }
        }
        out.endElement("w:numbering");
        exporter.popWriter();
        out.finish();
    }

    private static void writeDefinition(XmlWriter out, DocxExporter exporter, ListDefinition definition)
            throws Exception {
        out.startElement("w:abstractNum");
        out.writeAttribute("w:abstractNumId", Integer.valueOf(definition.getId()));
        int type = definition.getType();
        // Type 0 is written as singleLevel and 1 as multilevel; any other value becomes
        // hybridMultilevel.
        out.writeElementWithAttributes("w:multiLevelType", "w:val",
                type == 0 ? "singleLevel" : type == 1 ? "multilevel" : "hybridMultilevel");
        DocumentBase document = exporter.getDocument();
        if (definition.isStyleDefinition()) {
            out.writeElementWithAttributes("w:styleLink", "w:val", ParagraphPropertiesWriter.styleId(document, definition.getIstd(), 0));
        }
        // When both flags are set, w:styleLink comes first, then w:numStyleLink, and the levels
        // are still skipped.
        if (definition.isStyleReference()) {
            // A definition that refers to a list style has no levels of its own.
            out.writeElementWithAttributes("w:numStyleLink", "w:val", ParagraphPropertiesWriter.styleId(document, definition.getIstd(), 0));
            out.endElement("w:abstractNum");
            return;
        }
        List<ListLevel> levels = definition.getLevels();
        for (int i = 0; i < levels.size(); i++) {
            ListLevel level = levels.get(i);
            out.startElement("w:lvl");
            // ilvl is the level's position in getLevels(), counting from 0, not a number stored on
            // the level.
            out.writeAttribute("w:ilvl", Integer.valueOf(i));
            out.writeElementWithAttributes("w:start", "w:val", Integer.valueOf(level.getStartAt()));
            out.writeElementWithAttributes("w:numFmt", "w:val", numberFormat(level.getNumberStyle()));
            // A trailing character of 0 writes no w:suff, leaving the reader's default suffix in
            // place.
            if (level.getTrailingCharacter() != 0) {
                out.writeElementWithAttributes("w:suff", "w:val", EnumNameMapper.suffixName(level.getTrailingCharacter()).toLowerCase());
            }
            out.writeElementWithAttributes("w:lvlText", "w:val", labelText(level.getNumberFormat()));
            out.writeElementWithAttributes("w:lvlJc", "w:val", EnumNameMapper.alignmentName(level.getAlignment()));
            if (ParagraphPropertiesWriter.write(level.getParagraphFormat(), exporter)) {
                out.endElement("w:pPr");
            }
            MathRunWriter.write(level.getRunProperties(), level, false, exporter);
            out.endElement("w:lvl");
        }
        out.endElement("w:abstractNum");
    }

    /** The label text with the level characters 0..8 turned back into "%1".."%9". */
    private static String labelText(String label) {
        StringBuilder text = new StringBuilder();
        // A null label yields an empty lvlText value.
        for (int i = 0; label != null && i < label.length(); i++) {
            char ch = label.charAt(i);
            // For example, the characters 0, '.', 1 become "%1.%2": code 0 maps to '1' and code 1
            // to '2'.
            if (ch < 9) {
                text.append('%').append((char) ('1' + ch));
            } else {
                text.append(ch);
            }
        }
        return text.toString();
    }

    /** The numFmt value of a number style (NumberingImporter's mapping turned round). */
    static String numberFormat(int style) {
        switch (style) {
        case 1:
            return "upperRoman";
        case 2:
            return "lowerRoman";
        case 3:
            return "upperLetter";
        case 4:
            return "lowerLetter";
        case 5:
            return "ordinal";
        case 6:
            return "cardinalText";
        case 7:
            return "ordinalText";
        case 22:
            return "decimalZero";
        case 23:
            return "bullet";
        case 255:
            return "none";
        // Every style not listed, 0 included, is written as "decimal".
        default:
            return "decimal";
        }
    }
}
