/*
 * Writes the RTF header, tables and list definitions in one pass over the document's styles and
 * lists. Fonts and colours have to be registered before the tables are written, so a first pass
 * only collects them; the keywords follow after that. The font table, then the colour table and
 * then the two list tables are written in the order that \list, \listoverride and \lsN references
 * need.
 */
package com.calnodor.layout;

import app.stream.ResultValue;
import java.util.Map;

/**
 * Writes the start of an RTF file: the \rtf1 header (ANSI, Unicode count 1, default font 0), the
 * font and color tables the context collected while the body was written (the fonts and colors of
 * the styles and list levels are added first, as the style sheet and list table use them), and the list table and
 * list override table of the document's lists (\lsN is the 1-based index of a list).
 */
final class PreambleWriter {
    private PreambleWriter() {
    }

    static void write(RtfContext context) throws Exception {
        RtfBuilder out = context.getBuilder();
        Document2 document = context.getDocument();
        // Collecting has to happen before the font table is written, because fonts and colours
        // registered after that point would have no table entry.
        for (RuleItem style : document.getStyles()) {
            RtfRunFormatter.collect(context, style.cloneParagraphProperties(0));
            CharProperties format = style.getParagraphFormat();
            // Checks the six keys 1350, 1360 and so on up to 1400 of the style's paragraph format.
            // Only Edge values whose colour is set, not fully transparent and not the automatic
            // colour get a colour index.
            for (int key = 1350; format != null && key <= 1400; key += 10) {
                Object edge = format.get(key);
                if (edge instanceof Edge && ((Edge) edge).getColor() != null && ((Edge) edge).getColor().getAlpha() != 0
                        && ((Edge) edge).getColor() != ResultValue.AUTO) {
                    context.getColorIndex(((Edge) edge).getColor());
                }
            }
        }
        for (ListTemplate list : document.getLists()) {
            // A list template without a definition has no levels, so it adds no fonts or colours
            // and writes no list entries later.
            if (list.getDefinition() == null) {
                continue;
            }
            for (ListLevel level : list.getDefinition().getLevels()) {
                RtfRunFormatter.collect(context, level.getRunProperties());
            }
        }
        out.writeKeyword("\\rtf1");
        out.writeKeyword("\\ansi");
        out.writeKeyword("\\ansicpg1252");
        out.writeKeyword("\\uc1");
        out.writeKeyword("\\deff0");
        out.newLine();
        out.startDestination("\\fonttbl");
        // Each font's group uses the index stored in the context's map, and the groups come out in
        // the map's own iteration order.
        for (Map.Entry<String, Integer> font : context.getFonts().entrySet()) {
            out.openGroup();
            out.writeKeyword("\\f", font.getValue().intValue());
            out.writeKeyword("\\fnil");
            out.writeKeyword("\\fcharset0");
            out.writeText(font.getKey());
            out.writeRaw(";");
            out.closeGroup();
        }
        out.endDestination();
        out.newLine();
        writeColors(context, out);
        writeLists(context, out, document.getLists());
    }

    private static void writeColors(RtfContext context, RtfBuilder out) {
        // When no colours were collected, the \colortbl destination is left out entirely.
        if (context.getColors().isEmpty()) {
            return;
        }
        out.startDestination("\\colortbl");
        // The first entry is empty: color 0 is the automatic color.
        out.writeRaw(";");
        for (ResultValue color : context.getColors()) {
            out.writeKeyword("\\red", color.getRed());
            out.writeKeyword("\\green", color.getGreen());
            out.writeKeyword("\\blue", color.getBlue());
            out.writeRaw(";");
        }
        out.endDestination();
        out.newLine();
    }

    private static void writeLists(RtfContext context, RtfBuilder out, ListCollection lists) {
        boolean any = false;
        // Nothing is written when every template lacks a definition, so an empty \listtable is
        // never emitted.
        for (ListTemplate list : lists) {
            any |= list.getDefinition() != null;
        }
        if (!any) {
            return;
        }
        out.startDestination("\\*\\listtable");
        java.util.HashSet<Integer> written = new java.util.HashSet<Integer>();
        for (ListTemplate list : lists) {
            ListDefinition definition = list.getDefinition();
            // Several templates can share a definition; HashSet.add returns false for an id
            // already seen, so each definition id is written to the list table only once.
            if (definition == null || !written.add(Integer.valueOf(definition.getId()))) {
                continue;
            }
            out.newLine();
            out.startDestination("\\list");
            out.writeKeyword("\\listtemplateid", definition.getId());
            for (ListLevel level : definition.getLevels()) {
                writeLevel(context, out, level);
            }
            out.writeKeyword("\\listid", definition.getId());
            out.endDestination();
        }
        out.endDestination();
        out.newLine();
        out.startDestination("\\*\\listoverridetable");
        // The counter advances for every template, including those skipped for having no
        // definition. That keeps \ls equal to the 1-based position in the collection: for
        // templates A, B (no definition) and C, A gets \ls1 and C gets \ls3.
        int index = 0;
        for (ListTemplate list : lists) {
            index++;
            if (list.getDefinition() == null) {
                continue;
            }
            out.startDestination("\\listoverride");
            out.writeKeyword("\\listid", list.getDefinition().getId());
            // The list's start overrides of its definition's levels (w:startOverride): an \\lfolevel for each level up
            // to the last one overridden, in order.
            Integer[] starts = new Integer[9];
            int count = 0;
            for (ListLevelOverride override : list.getLevelOverrides()) {
                // indexOf gives -1 when the overridden level is not one of this definition's
                // levels, and the range check then drops that override, along with any level index
                // of 9 or more.
                int level = list.getDefinition().getLevels().indexOf(override.getLevel());
                if (override.hasStartOverride && level >= 0 && level < 9) {
                    starts[level] = Integer.valueOf(override.startAt);
                    // The count is the highest overridden level plus one. An override on level 2
                    // alone gives a count of 3, and levels 0 and 1 are written as empty \lfolevel
                    // groups to keep the positions.
                    count = Math.max(count, level + 1);
                }
            }
            out.writeKeyword("\\listoverridecount", count);
            for (int level = 0; level < count; level++) {
                out.startDestination("\\lfolevel");
                if (starts[level] != null) {
                    out.writeKeyword("\\listoverridestartat");
                    out.writeKeyword("\\levelstartat", starts[level].intValue());
                }
                out.endDestination();
            }
            out.writeKeyword("\\ls", index);
            out.endDestination();
        }
        out.endDestination();
        out.newLine();
    }

    private static void writeLevel(RtfContext context, RtfBuilder out, ListLevel level) {
        out.startDestination("\\listlevel");
        out.writeKeyword("\\levelnfc", level.getNumberStyle());
        out.writeKeyword("\\levelnfcn", level.getNumberStyle());
        out.writeKeyword("\\leveljc", level.getAlignment());
        out.writeKeyword("\\leveljcn", level.getAlignment());
        out.writeKeyword("\\levelfollow", level.getTrailingCharacter());
        out.writeKeyword("\\levelstartat", level.getStartAt());
        // \leveltext: a length byte, then the text with \'0N for the number of level N; \levelnumbers
        // gives the positions of those numbers in the text (the length byte is position 0).
        String text = level.getNumberFormat() != null ? level.getNumberFormat() : "";
        StringBuilder numbers = new StringBuilder();
        out.startDestination("\\leveltext");
        // The length byte is the text's length in chars; a text of 3 chars writes \'03.
        out.writeRaw(hexByte(text.length()));
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A placeholder char is written as a hex byte of its own value rather than as text,
            // and its position i + 1 goes into \levelnumbers. For a placeholder followed by ".",
            // that gives \'02, the placeholder byte and "." in \leveltext, and \'01 in
            // \levelnumbers.
            if (ListLevel.isSpecial(c)) {
                out.writeRaw(hexByte(c));
                numbers.append(hexByte(i + 1));
            } else {
                out.writeText(Character.toString(c));
            }
        }
        out.writeRaw(";");
        out.endDestination();
        out.startDestination("\\levelnumbers");
        out.writeRaw(numbers.toString());
        out.writeRaw(";");
        out.endDestination();
        // The level's run and paragraph formatting go inside the \listlevel group, before it is
        // closed.
        context.getRunFormatter().write(level.getRunProperties(), true);
        context.getParagraphFormatter().write(level.getParagraphFormat(), false, true);
        out.endDestination();
    }

    /**
     * Masks to the low 8 bits and pads to two lowercase hex digits, so 10 gives \'0a and 300 gives
     * \'2c.
     */
    private static String hexByte(int value) {
        String hex = Integer.toHexString(value & 0xFF);
        return "\\'" + (hex.length() < 2 ? "0" + hex : hex);
    }
}
