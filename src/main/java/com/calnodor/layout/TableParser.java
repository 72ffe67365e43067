package com.calnodor.layout;

import common.NameIndex;

/**
 * Reads a DOCX table (tbl): its rows (tr) and their cells (tc), whose content is block content read
 * by BodyParser. Of the cell properties it keeps the width in twips (3010, and as the preferred width 3020), the grid span (3900)
 * the horizontal and vertical merges and the shading (3170); of the table properties the alignment (jc) and the
 * right-to-left flag (bidiVisual), set on every row (4010, 4380); of the row properties the can't split flag (cantSplit, 4040).
 */
class TableParser {
    private static final NameIndex cellPropertyTags = new NameIndex("tcW", "gridSpan", "hMerge", "vMerge", "shd");

    private TableParser() {
    }

    static void parse(ParseContext ctx) throws Exception {
        parse(ctx, false);
    }

    /** A WordML table: the same elements, with the cells' block content read by the WordML reader. */
    static void parseWordMl(ParseContext ctx) throws Exception {
        parse(ctx, true);
    }

    private static void parse(ParseContext ctx, boolean wordMl) throws Exception {
        StyleElementReader reader = ctx.getReader();
        Table table = new Table(ctx.getSection());
        ctx.pushNode(table);
        ctx.tables.add(table);
        int alignment = -1;
        boolean bidi = false;
        while (reader.nextElement("tbl")) {
            if ("tr".equals(reader.currentName())) {
                readRow(ctx, wordMl);
            } else if ("tblPr".equals(reader.currentName())) {
                while (reader.nextElement("tblPr")) {
                    if ("jc".equals(reader.currentName())) {
                        alignment = BlockReader.alignmentOf(reader.getVal());
                    } else if ("bidiVisual".equals(reader.currentName())) {
                        bidi = reader.getOnOffValue();
                    }
                }
            }
        }
        if (table.buildChildMarkup() != null) {
            if (alignment >= 0) {
                table.setAlignment(alignment);
            }
            if (bidi) {
                table.setBidi(true);
            }
        }
        ctx.closeNode(5);
    }

    private static void readRow(ParseContext ctx, boolean wordMl) throws Exception {
        StyleElementReader reader = ctx.getReader();
        FieldNode row = new FieldNode(ctx.getSection());
        ctx.pushNode(row);
        while (reader.nextElement("tr")) {
            if ("tc".equals(reader.currentName())) {
                readCell(ctx, wordMl);
            } else if ("trPr".equals(reader.currentName())) {
                while (reader.nextElement("trPr")) {
                    // A row that may not break across pages (4040).
                    if ("cantSplit".equals(reader.currentName())) {
                        row.getRowProperties().set(4040, Boolean.valueOf(reader.getOnOffValue()));
                    }
                }
            }
        }
        ctx.closeNode(6);
    }

    private static void readCell(ParseContext ctx, boolean wordMl) throws Exception {
        StyleElementReader reader = ctx.getReader();
        TableCell cell = new TableCell(ctx.getSection());
        ctx.pushNode(cell);
        while (reader.nextElement("tc")) {
            if ("tcPr".equals(reader.currentName())) {
                readCellProperties(reader, cell.getState());
            } else if (wordMl) {
                XmlStructureHandler.processElement(ctx);
            } else {
                BodyParser.parseElement(ctx);
            }
        }
        ctx.closeNode(7);
    }

    private static void readCellProperties(StyleElementReader reader, CellProperties props) throws Exception {
        while (reader.nextElement("tcPr")) {
            switch (cellPropertyTags.indexOf(reader.currentName())) {
                case 0:
                    // Only a width in twips is kept, as the cell's width and its preferred width (the
                    // one the layout sizes the column by); percentages and "auto" leave the cell to the layout.
                    if ("dxa".equals(reader.getAttribute("type", "dxa"))) {
                        props.put(3010, Integer.valueOf(reader.getIntAttribute("w", 0)));
                        props.setPreferredWidth(Length.fromTwips(reader.getIntAttribute("w", 0)));
                    }
                    break;
                case 1:
                    props.put(3900, Integer.valueOf(reader.getIntValue()));
                    break;
                case 2:
                    props.setHorizontalMerge("restart".equals(reader.getVal()) ? 1 : 2);
                    break;
                case 3:
                    props.setVerticalMerge("restart".equals(reader.getVal()) ? 1 : 2);
                    break;
                case 4:
                    // The cell shading (3170).
                    props.put(3170, reader.readShading());
                    break;
                default:
                    break;
            }
        }
    }
}
