package com.calnodor.layout;

/**
 * Builds a section's SEPX sprms, the inverse of TextPropertyReader: section start 2020, title
 * page 2040, page width/height 2260/2270, left/right/top/bottom margins 2280-2310, header/footer distances 2050/2060 (sprmSDyaHdrTop/sprmSDyaHdrBottom), gutter 2230, page number
 * style 2320, restart 2240 and start 2250, vertical alignment 2220, column count 2350 and spacing 2360, and
 * columns of their own widths (evenly spaced 2190 off, each column's width and space after it 2170), a line
 * between the columns 2180, line numbering 2390-2430 and page borders 2130-2160 and 2200.
 */
class CharPropsBuilder {
    private final Mapper mapper;

    CharPropsBuilder(Mapper mapper) {
        this.mapper = mapper;
    }

    byte[] build(MarkerData section) {
        SprmBuffer b = new SprmBuffer();
        b.addInt(0x3009, section.get(2020), 1);
        b.addToggle(0x300A, section.get(2040));
        b.addInt(0xB01F, section.get(2260), 2);
        b.addInt(0xB020, section.get(2270), 2);
        b.addInt(0xB021, section.get(2280), 2);
        b.addInt(0xB022, section.get(2290), 2);
        b.addInt(0x9023, section.get(2300), 2);
        b.addInt(0x9024, section.get(2310), 2);
        b.addInt(0xB017, section.get(2050), 2);
        b.addInt(0xB018, section.get(2060), 2);
        b.addInt(0xB025, section.get(2230), 2);
        b.addInt(0x300E, section.get(2320), 1);
        b.addToggle(0x3011, section.get(2240));
        b.addInt(0x501C, section.get(2250), 2);
        b.addInt(0x301A, section.get(2220), 1);
        Object columns = section.get(2350);
        // Stored as the count less one; e.g. 2 columns write 1. A count of 0, or a value that is
        // not a Number, writes nothing.
        if (columns instanceof Number && ((Number) columns).intValue() > 0) {
            b.add16(0x500B, ((Number) columns).intValue() - 1);
        }
        b.addInt(0x900C, section.get(2360), 2);
        b.addToggle(0x3005, section.get(2190));
        b.addToggle(0x3019, section.get(2180));
        // Line numbering: sprmSNLnnMod every how many lines (2390), sprmSLnnMin the first number less one
        // (2410), sprmSLnc the restart (2420: 0 each page, 1 each section, 2 continuous), sprmSDxaLnn the
        // distance from the text (2430).
        b.addInt(0x5015, section.get(2390), 2);
        // Only an Integer writes the sprm; e.g. a first number of 1 writes 0.
        if (section.get(2410) instanceof Integer) {
            b.add16(0x501B, ((Integer) section.get(2410)).intValue() - 1);
        }
        b.addInt(0x3013, section.get(2420), 1);
        b.addInt(0x9016, section.get(2430), 2);
        // sprmSBrcTop80 ... sprmSBrcRight80: the page borders (2130 top, 2140 left, 2150 bottom, 2160 right) as
        // Brc80s; sprmSPgbProp, measured from the page edge (2200 = 1, pgbOffsetFrom in bits 5-7) or the text.
        for (int side = 0; side < 4; side++) {
            // The side keys step by 10 while the sprm codes step by 1; e.g. side 2 reads 2150 and
            // writes 0x702D.
            if (section.get(2130 + 10 * side) instanceof Edge) {
                // The border fills four bytes, then goes out as one 32-bit operand.
                byte[] brc = new byte[4];
                PieceLister.putBrc(brc, 0, (Edge) section.get(2130 + 10 * side));
                b.add32(0x702B + side, Fib.i32(brc, 0));
            }
        }
        if (section.get(2200) instanceof Integer) {
            // e.g. a value of 1 gives 1 << 5 = 32; the other bits of the operand are written as 0.
            b.add16(0x522F, ((Integer) section.get(2200)).intValue() << 5);
        }
        Object widths = section.get(2170);
        if (widths instanceof TextColumnList) {
            // sprmSDxaColWidth and sprmSDxaColSpacing: the column's index, then its width (space after it).
            TextColumnList list = (TextColumnList) widths;
            for (int i = 0; i < list.getCount(); i++) {
                // put16 appends the 16-bit width right after the column's index byte; e.g. column
                // 0, 4320 twips wide.
                b.add8(0xF203, i).put16(list.get(i).getWidth());
                b.add8(0xF204, i).put16(list.get(i).getSpaceAfter());
            }
        }
        // The sprms come out in the order they were added above.
        return b.toArray();
    }
}
