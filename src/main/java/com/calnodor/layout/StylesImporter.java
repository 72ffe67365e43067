package com.calnodor.layout;

import java.util.ArrayList;

/**
 * Reads the styles part of a DOCX package into the document's styles: each style with its type,
 * name, other names (aliases), built-in identifier (from the name), base, next and linked styles and its paragraph and run
 * formatting. The style ids of the part are mapped to the styles' istds through the reader's
 * int values, where pStyle and rStyle look them up. A style whose name the document already holds
 * is filled in place. The document defaults (docDefaults) are kept on the reader until applyDefaults.
 * A table style's table, row and cell formatting (tblPr, trPr, tcPr) and its conditional formats
 * (tblStylePr) are read into its StructuredStyle (readTableStyle).
 * WordML documents keep the same style elements under w:styles (readStyles).
 */
class StylesImporter {
    private static final String STYLES = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles";

    private StylesImporter() {
    }

    static void read(XmlReader reader) throws Exception {
        // With no styles part in the package, read returns before any style or default is read.
        StyleElementReader part = reader.createPartReader(STYLES);
        if (part == null) {
            return;
        }
        readStyles(reader, "styles");
        reader.getMainPart();
    }

    /**
     * Reads the style elements of the element named root (the DOCX styles part, or a WordML
     * w:styles element), then joins base, next and linked styles.
     */
    static void readStyles(ParseContext reader, String root) throws Exception {
        StyleElementReader part = reader.getReader();
        RuleList styles = reader.getSection().getStyles();
        // Base, next and linked styles may come later in the part: they are joined at the end.
        ArrayList<Object[]> links = new ArrayList<Object[]>();
        while (part.nextElement(root)) {
            if ("style".equals(part.currentName())) {
                readStyle(reader, styles, links);
            } else if ("docDefaults".equals(part.currentName())) {
                readDocDefaults(reader);
            }
        }
        // A missing basedOn, next or link (null) gives NO_STYLE. So does an id that no style of
        // the part mapped.
        for (Object[] link : links) {
            RuleItem style = (RuleItem) link[0];
            style.setBaseIstd(istdOf(reader, (String) link[1]));
            style.setNextIstd(istdOf(reader, (String) link[2]));
            style.setLinkedIstd(istdOf(reader, (String) link[3]));
        }
    }

    /** docDefaults: the default run (rPrDefault) and paragraph (pPrDefault) formatting, kept until applyDefaults. */
    private static void readDocDefaults(ParseContext reader) throws Exception {
        StyleElementReader part = reader.getReader();
        reader.runDefaults = new ParagraphProperties();
        reader.paragraphDefaults = new CharProperties();
        // Each child (rPrDefault, pPrDefault) is entered under its own name, so whichever wrapper
        // holds an rPr or pPr, it is read.
        while (part.nextElement("docDefaults")) {
            String kind = part.currentName();
            while (part.nextElement(kind)) {
                if ("rPr".equals(part.currentName())) {
                    StrictRunPropertyReader.readRunProperties(reader, reader.runDefaults);
                } else if ("pPr".equals(part.currentName())) {
                    BlockReader.read(reader, reader.paragraphDefaults, reader.runDefaults);
                }
            }
        }
    }

    private static void readStyle(ParseContext reader, RuleList styles, ArrayList<Object[]> links) throws Exception {
        StyleElementReader part = reader.getReader();
        // A missing type attribute means a paragraph style. Any value typeOf does not know gives 1
        // (paragraph) as well.
        int type = typeOf(part.getAttribute("type", "paragraph"));
        String styleId = part.getAttribute("styleId", "");
        // The name falls back to the style id when w:name is missing or has no val.
        String name = styleId;
        String[] linked = new String[3];
        String[] aliases = null;
        ParagraphProperties runProperties = new ParagraphProperties();
        CharProperties paragraphProperties = new CharProperties();
        // A table style's table, row, cell and conditional formatting, gathered until the style is found.
        StructuredStyle tableFormat = new StructuredStyle(RuleItem.NO_STYLE, 0, name);
        while (part.nextElement("style")) {
            String child = part.currentName();
            if ("name".equals(child)) {
                name = part.getAttribute("val", styleId);
            } else if ("aliases".equals(child)) {
                // Aliases are split at the commas as they stand, so spaces around a comma stay
                // part of the alias.
                aliases = part.getVal().split(",");
            } else if ("basedOn".equals(child)) {
                linked[0] = part.getVal();
            } else if ("next".equals(child)) {
                linked[1] = part.getVal();
            } else if ("link".equals(child)) {
                linked[2] = part.getVal();
            } else if ("pPr".equals(child)) {
                BlockReader.read(reader, paragraphProperties, runProperties);
            } else if ("rPr".equals(child)) {
                StrictRunPropertyReader.readRunProperties(reader, runProperties);
            } else if (type == 3) {
                readTableStyle(reader, child, tableFormat);
            }
        }
        // A style the document already holds under this name is filled in place and keeps its
        // istd, so no duplicate is added.
        RuleItem style = styles.getStyleByNameOrFallback(name, false);
        if (style == null) {
            int identifier = BuiltInStyles.getStyleIdentifier(name);
            int istd = BuiltInStyles.getIstd(identifier);
            // The built-in istd is used only while it is free. A name that is not built in, or a
            // built-in whose istd another style already has, gets the next free identifier.
            if (istd == RuleItem.NO_STYLE || styles.getStyleById(istd, false) != null) {
                istd = styles.getNextStyleIdentifier();
            }
            style = RuleItem.create(type, istd, identifier, name);
            // The style is found under its aliases too (a TOC \\t switch may name one).
            styles.addStyleWithAliases(style, aliases);
        }
        // The formatting is set after the lookup, so a style found by name gets the part's
        // formatting as well.
        style.setParagraphProperties(runProperties);
        paragraphProperties.copyTo(style.getCharProperties());
        if (style instanceof StructuredStyle) {
            StructuredStyle tableStyle = (StructuredStyle) style;
            tableStyle.setTableProperties(tableFormat.getTableProperties());
            tableStyle.setRowProperties(tableFormat.getRowProperties());
            tableStyle.setCellProperties(tableFormat.getCellProperties());
            // The rules are cleared first, so a style filled in place does not keep conditional
            // formats it held before.
            tableStyle.getCellRules().clear();
            tableStyle.getCellRules().addAll(tableFormat.getCellRules());
        }
        // pStyle, rStyle, tblStyle and the links below look the style up under this id.
        reader.setIntValue(styleId, style.getIstd());
        // Links are kept as ids and resolved only after every style of the part has its istd.
        links.add(new Object[] {style, linked[0], linked[1], linked[2]});
    }

    /**
     * A table style's element: its table (tblPr), row (trPr) and cell (tcPr) formatting, or a
     * conditional format (tblStylePr: its paragraph, run, table, row and cell formatting), into
     * the StructuredStyle that gathers them.
     */
    private static void readTableStyle(ParseContext reader, String child, StructuredStyle target) throws Exception {
        StyleElementReader part = reader.getReader();
        if ("tblPr".equals(child)) {
            readTableProperties(reader, target.getTableProperties());
        } else if ("trPr".equals(child)) {
            TableParser.readRowProperties(part, target.getRowProperties());
        } else if ("tcPr".equals(child)) {
            CellProperties cell = new CellProperties();
            TableParser.readCellProperties(part, cell);
            cell.copyTo(target.getCellProperties());
        } else if ("tblStylePr".equals(child)) {
            // One CellRule per tblStylePr. It is added even when it holds no formatting.
            CellRule rule = new CellRule(HorizAlignMapper.conditionIndex(part.getAttribute("type", "")));
            while (part.nextElement("tblStylePr")) {
                String name = part.currentName();
                if ("pPr".equals(name)) {
                    BlockReader.read(reader, rule.getCharProperties(), rule.getParagraphProperties());
                } else if ("rPr".equals(name)) {
                    StrictRunPropertyReader.readRunProperties(reader, rule.getParagraphProperties());
                } else if ("tblPr".equals(name)) {
                    // A conditional format's tblPr is kept among the rule's row properties.
                    readTableProperties(reader, rule.getRowProperties());
                } else if ("trPr".equals(name)) {
                    TableParser.readRowProperties(part, rule.getRowProperties());
                } else if ("tcPr".equals(name)) {
                    TableParser.readCellProperties(part, rule.getCellProperties());
                }
            }
            target.getCellRules().add(rule);
        }
    }

    private static void readTableProperties(ParseContext reader, Config target) throws Exception {
        // LinkedHashMap keeps the order readTableProperties puts entries in. 4340 is put last, so
        // it is set last.
        java.util.Map<Integer, Object> format = new java.util.LinkedHashMap<Integer, Object>();
        TableParser.readTableProperties(reader, format);
        for (java.util.Map.Entry<Integer, Object> entry : format.entrySet()) {
            target.set(entry.getKey().intValue(), entry.getValue());
        }
    }

    private static int istdOf(ParseContext reader, String styleId) {
        // null stands for an absent basedOn, next or link.
        return styleId == null ? RuleItem.NO_STYLE : reader.getIntValue(styleId, RuleItem.NO_STYLE);
    }

    /** 1 paragraph, 2 character, 3 table, 4 numbering (list) style. */
    private static int typeOf(String type) {
        switch (type) {
        case "character":
            return 2;
        case "table":
            return 3;
        case "numbering":
            return 4;
        default:
            return 1;
        }
    }
}
