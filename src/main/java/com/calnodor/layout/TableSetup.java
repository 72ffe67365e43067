package com.calnodor.layout;

/**
 * Builds a paragraph's PAPX, the inverse of ParagraphPropertyReader: the style (1000), alignment
 * 1020, keep lines 1040, keep with next 1050, page break before 1060, list level 1110 and list
 * 1120, indents 1150/1160/1170, spacing 1200/1220, outline level 1280, widow control 1470, tab
 * stops 1140, borders 1350-1400, shading 1460, right to left 1560, contextual spacing 1022, a frame (1290-1340, 1420, 1430, 1490, 1500); then the table
 * marks (in table, depth, cell and row ends).
 */
class TableSetup {
    private final Mapper mapper;

    TableSetup(Mapper mapper) {
        this.mapper = mapper;
    }

    PropertyRecord build(CharProperties format, FieldLayoutFlags flags, boolean bidi) {
        SprmBuffer b = new SprmBuffer();
        Object style = format.get(1000);
        // A style that isn't a Number gives istd 0.
        int istd = style instanceof Number ? ((Number) style).intValue() : 0;
        b.addInt(0x2461, format.get(1020), 1);
        b.addToggle(0x2405, format.get(1040));
        b.addToggle(0x2406, format.get(1050));
        b.addToggle(0x2407, format.get(1060));
        b.addInt(0x260A, format.get(1110), 1);
        b.addInt(0x460B, format.get(1120), 2);
        b.addInt(0x845D, format.get(1150), 2);
        b.addInt(0x845E, format.get(1160), 2);
        b.addInt(0x8460, format.get(1170), 2);
        if (format.get(ParagraphBox.LINE_SPACING) instanceof Integer) {
            // LSPD: dyaLine (negative: exactly), then fMultLinespace for a multiple (rule 2).
            int line = ((Integer) format.get(ParagraphBox.LINE_SPACING)).intValue();
            int rule = format.getInt(ParagraphBox.LINE_SPACING_RULE, 2);
            // dyaLine fills the low 16 bits and fMultLinespace is bit 16. An unset rule counts as
            // 2, so a line of 360 gives 0x00010168. Exactly (1) with 240 gives 0x0000FF10, which
            // is -240 in 16 bits.
            b.add32(0x6412, (rule == 1 ? -line : line) & 0xFFFF | (rule == 2 ? 1 : 0) << 16);
        }
        b.addInt(0xA413, format.get(1200), 2);
        b.addInt(0xA414, format.get(1220), 2);
        b.addInt(0x2640, format.get(1280), 1);
        b.addToggle(0x2431, format.get(1470));
        b.addToggle(0x246D, format.get(1022));
        // sprmPBrcTop80 ... sprmPBrcBetween80, sprmPBrcBar80: the borders (1350 top, 1360 left, 1370 bottom,
        // 1380 right, 1390 between, 1400 bar) as Brc80s.
        for (int side = 0; side < 6; side++) {
            if (format.get(1350 + 10 * side) instanceof Edge) {
                byte[] brc = new byte[4];
                PieceLister.putBrc(brc, 0, (Edge) format.get(1350 + 10 * side));
                // Sides 0-4 (top to between) take consecutive sprms from 0x6424, and the bar (side
                // 5) takes 0x6629.
                b.add32(side < 5 ? 0x6424 + side : 0x6629, Fib.i32(brc, 0));
            }
        }
        // sprmPShd: the shading (1460) as a Shd.
        if (format.get(1460) instanceof FillSpec) {
            b.addBytes(0xC64D, PieceLister.shd(format.get(1460)));
        }
        TabStopList tabs = format.getTabStops();
        if (tabs != null && tabs.getCount() > 0) {
            // sprmPChgTabsPapx: no stops deleted, then the stops added, their positions and TBDs (jc, tlc << 3).
            int count = tabs.getCount();
            // Byte 0, the count of deleted stops, stays 0 and byte 1 is the added count. Then come
            // the 2-byte little-endian positions and one TBD byte per stop, so two stops take 8
            // bytes.
            byte[] operand = new byte[2 + count * 3];
            operand[1] = (byte) count;
            for (int i = 0; i < count; i++) {
                TabBuilder tab = tabs.get(i);
                operand[2 + i * 2] = (byte) tab.getPosition();
                operand[3 + i * 2] = (byte) (tab.getPosition() >> 8);
                operand[2 + count * 2 + i] = (byte) (tab.getAlignment() & 7 | tab.getLeader() << 3);
            }
            b.addBytes(0xC615, operand);
        }
        if (bidi) {
            b.add8(0x2441, 1);
        }
        // A framed paragraph's frame (BlockReader.readFrame): sprmPPc, what x and y are measured from (1290,
        // 1300: 0 margin, 1 page, 2 column or paragraph; pcVert in bits 4-5, 0 margin, 1 page, 2 paragraph;
        // pcHorz in bits 6-7, 0 column, 1 margin, 2 page); sprmPDxaAbs and sprmPDyaAbs, x and y (1292, 1302)
        // or their alignments (1320: 0 left ... 4 outside, as XAS 0, -4 ... -16; 1330: 1 top ... 5 outside,
        // as YAS -4 ... -20); sprmPDxaWidth, the width (1310); sprmPWHeightAbs, the height (1420) and its rule
        // (1430: 0 at least, fMinHeight in bit 15; 1 exactly; 2 auto, 0); sprmPWr, the wrapping (1340: auto,
        // notBeside, around, tight, through, none as wr 0, 1, 2, 4, 5, 3); sprmPDxaFromText and
        // sprmPDyaFromText, the distances from the text (1490, 1500).
        if (format.get(1290) != null || format.get(1300) != null) {
            // pcVert is 1300 clamped to 2. 1290 is remapped through the table (margin 0 to 1, page
            // 1 to 2, column 2 to 0). A page-relative x with a margin-relative y gives 2 << 6 =
            // 0x80.
            b.add8(0x261B, Math.min(2, format.getInt(1300, 0)) << 4 | new int[] {1, 2, 0}[Math.min(2, format.getInt(1290, 0))] << 6);
        }
        if (format.get(1292) != null || format.get(1320) != null) {
            // An alignment wins over x and is stored as -4 times its value, so alignment 1 becomes
            // -4.
            b.add16(0x8418, format.get(1320) != null ? -4 * format.getInt(1320, 0) : format.getInt(1292, 0));
        }
        if (format.get(1302) != null || format.getInt(1330, 0) > 0) {
            // Only a vertical alignment above 0 wins over y, and 3 becomes -12.
            b.add16(0x8419, format.getInt(1330, 0) > 0 ? -4 * format.getInt(1330, 0) : format.getInt(1302, 0));
        }
        b.addInt(0x841A, format.get(1310), 2);
        if (format.hasFrameHeight()) {
            int rule = format.getHeightRule();
            // The height keeps 15 bits and at least sets bit 15, so 500 at least gives 0x81F4.
            // Auto writes 0.
            b.add16(0x442B, rule == 2 ? 0 : format.getFrameHeight() & 0x7FFF | (rule == 0 ? 0x8000 : 0));
        }
        if (format.get(1340) != null) {
            b.add8(0x2423, new int[] {0, 1, 2, 4, 5, 3}[format.getFrameWrap()]);
        }
        b.addInt(0x842F, format.get(1490), 2);
        b.addInt(0x842E, format.get(1500), 2);
        // Any depth above 0 marks the paragraph as in a table and stores the depth. Depth 0 writes
        // neither.
        if (flags.depth > 0) {
            b.add8(0x2416, 1);
            b.add32(0x6649, flags.depth);
        }
        if (flags.isTableRowEnd) {
            b.add8(0x2417, 1);
        }
        if (flags.isInnerCell) {
            b.add8(0x244B, 1);
        }
        if (flags.isInnerRowEnd) {
            b.add8(0x244C, 1);
        }
        return new PropertyRecord(istd, b.toArray());
    }
}
