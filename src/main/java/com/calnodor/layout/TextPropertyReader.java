package com.calnodor.layout;

/**
 * Reads the section sprms of a DOC section (SEPX) into section attributes: page width/height
 * 2260/2270, left/right/top/bottom margins 2280/2290/2300/2310 and header/footer distances 2050/2060 (twips), gutter 2230, section start 2020,
 * title page 2040, page number style 2320, restart 2240 and start 2250, vertical alignment 2220, column
 * count 2350 and spacing 2360, evenly spaced 2190 and the columns' widths and spaces after them 2170, a
 * line between the columns 2180, line numbering 2390 (every how many lines), 2410 (first number), 2420
 * (restart), 2430 (distance), page borders 2130-2160 and what they are measured from 2200.
 */
class TextPropertyReader {
    private final DocReadContext context;
    /**
     * Both sets start empty, so the getters return non-null values even before apply.
     */
    private MarkerData base = new MarkerData();
    private MarkerData overrides = new MarkerData();

    TextPropertyReader(DocReadContext context) {
        this.context = context;
    }

    /** Reads the section's own SEPX and the sprms given over it. */
    void apply(FormattingEntry section, byte[] sectPr) throws Exception {
        // Both sets are reset on each call, so values from the previous section never carry over.
        base = new MarkerData();
        overrides = new MarkerData();
        if (section != null) {
            read(section.getData(), base);
        }
        if (sectPr != null) {
            read(sectPr, overrides);
        }
    }

    private static void read(byte[] grpprl, MarkerData target) throws Exception {
        Sprms.each(grpprl, 0, (op, d, at, size) -> {
            switch (op) {
                case 0xB01F: target.set(2260, Fib.u16(d, at)); break;
                case 0xB020: target.set(2270, Fib.u16(d, at)); break;
                case 0xB021: target.set(2280, Fib.u16(d, at)); break;
                case 0xB022: target.set(2290, Fib.u16(d, at)); break;
                // Top and bottom margins are read signed and stored without their sign: -1440
                // becomes 1440.
                case 0x9023: target.set(2300, Math.abs(Sprms.s16(d, at))); break;
                case 0x9024: target.set(2310, Math.abs(Sprms.s16(d, at))); break;
                case 0xB017: target.set(2050, Fib.u16(d, at)); break;
                case 0xB018: target.set(2060, Fib.u16(d, at)); break;
                case 0x3009: target.set(2020, Sprms.u8(d, at)); break;
                case 0x300A: target.set(2040, Sprms.u8(d, at) != 0); break;
                case 0x300E: target.set(2320, Sprms.u8(d, at)); break;
                // The file stores one less than the column count: 0 gives one column.
                case 0x500B: target.set(2350, Fib.u16(d, at) + 1); break;
                case 0x900C: target.set(2360, Fib.u16(d, at)); break;
                case 0xB025: target.set(2230, Fib.u16(d, at)); break;
                case 0x3011: target.set(2240, Sprms.u8(d, at) != 0); break;
                case 0x501C: target.set(2250, Fib.u16(d, at)); break;
                case 0x301A: target.set(2220, Sprms.u8(d, at)); break;
                case 0x3005: target.set(2190, Sprms.u8(d, at) != 0); break;
                case 0x3019: target.set(2180, Sprms.u8(d, at) != 0); break;
                case 0x5015: target.set(2390, Fib.u16(d, at)); break;
                // The first line number is stored one less: 0 gives 1.
                case 0x501B: target.set(2410, Fib.u16(d, at) + 1); break;
                case 0x3013: target.set(2420, Sprms.u8(d, at)); break;
                case 0x9016: target.set(2430, Sprms.s16(d, at)); break;
                case 0x702B:
                case 0x702C:
                case 0x702D:
                case 0x702E: {
                    // sprmSBrcTop80 ... sprmSBrcRight80: a drawn page border (2130 top ... 2160 right).
                    int brc = Fib.i32(d, at);
                    // Only a border whose second byte is nonzero and that is not all ones is
                    // stored; otherwise the key stays unset.
                    if ((brc >> 8 & 0xff) != 0 && brc != -1) {
                        // Keys step by 10 per opcode: 0x702B gives 2130 and 0x702E gives 2160.
                        target.set(2130 + 10 * (op - 0x702B), DocumentRenderer2.edge(brc));
                    }
                    break;
                }
                // Bits 5-7 of the operand: 0x0020 gives 1 and 0x00E0 gives 7.
                case 0x522F: target.set(2200, Fib.u16(d, at) >> 5 & 7); break;
                case 0xF203:
                case 0xF204: {
                    // sprmSDxaColWidth, sprmSDxaColSpacing: the column's index, then its width (space after it).
                    if (!(target.get(2170) instanceof TextColumnList)) {
                        target.set(2170, new TextColumnList());
                    }
                    TextColumnList columns = (TextColumnList) target.get(2170);
                    // The list grows until the index is valid; index 3 on an empty list adds four
                    // columns.
                    while (columns.getCount() <= Sprms.u8(d, at)) {
                        columns.add(new TextColumn());
                    }
                    if (op == 0xF203) {
                        // Operand layout: a one-byte column index, then the 16-bit value right
                        // after it.
                        columns.get(Sprms.u8(d, at)).setWidth(Fib.u16(d, at + 1));
                    } else {
                        columns.get(Sprms.u8(d, at)).setSpaceAfter(Fib.u16(d, at + 1));
                    }
                    break;
                }
                // Sprms not listed here are skipped without error.
                default: break;
            }
        });
    }

    MarkerData getBase() {
        return base;
    }

    MarkerData getOverrides() {
        return overrides;
    }

    /** Tracked section changes: not read. */
    MarkerData getChanges() {
        return null;
    }
}
