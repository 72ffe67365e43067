package com.calnodor.layout;

/**
 * Applies a DOC PAPX (a style index, then paragraph sprms) to paragraph attributes: alignment 1020,
 * keep lines 1040, keep with next 1050, page break before 1060, list level 1110 and list 1120,
 * right/left/first-line indents 1150/1160/1170, line spacing 1180/1190, space before/after 1200/1220, outline level 1280,
 * widow control 1470, tab stops 1140 (the stops added), borders 1350-1400, shading 1460, right to left 1560, contextual spacing 1022, a frame (1290-1340,
 * 1420, 1430, 1490, 1500). The style index goes to the extras.
 */
class ParagraphPropertyReader {
    private final DocReadContext context;

    ParagraphPropertyReader(DocReadContext context) {
        this.context = context;
    }

    void apply(byte[] papx, AttributeBag target, ParagraphExtras extras) throws Exception {
        // Fewer than two bytes cannot hold the style index, so nothing is applied and extras.istd
        // is left as it was.
        if (papx == null || papx.length < 2) {
            return;
        }
        // Bytes 0-1 are the style index; the sprms start at offset 2.
        extras.istd = Fib.u16(papx, 0);
        applySprms(papx, 2, target);
    }

    /** Applies paragraph sprms from the given offset (a grpprl with no style index). */
    static void applySprms(byte[] papx, int start, AttributeBag target) throws Exception {
        Sprms.each(papx, start, (op, d, at, size) -> {
            switch (op) {
                case 0x2403:
                // Both opcodes set alignment. When a grpprl holds both, the later one in byte
                // order is set last.
                case 0x2461: target.set(1020, Sprms.u8(d, at)); break;
                case 0x2405: target.set(1040, Sprms.u8(d, at) != 0); break;
                case 0x2406: target.set(1050, Sprms.u8(d, at) != 0); break;
                case 0x2407: target.set(1060, Sprms.u8(d, at) != 0); break;
                case 0x260A: target.set(1110, Sprms.u8(d, at)); break;
                case 0x460B: target.set(1120, Fib.u16(d, at)); break;
                case 0x840E:
                case 0x845D: target.set(1150, Sprms.s16(d, at)); break;
                case 0x840F:
                case 0x845E: target.set(1160, Sprms.s16(d, at)); break;
                case 0x8411:
                case 0x8460: target.set(1170, Sprms.s16(d, at)); break;
                case 0xA413: target.set(1200, Fib.u16(d, at)); break;
                case 0xA414: target.set(1220, Fib.u16(d, at)); break;
                case 0x6412: {
                    // LSPD: dyaLine, then fMultLinespace (1: a multiple in 240ths; else at least, or exactly when negative).
                    int line = Sprms.s16(d, at);
                    // Worked example: dyaLine 360 with fMultLinespace 1 gives spacing 360 and rule
                    // 2 (1.5 lines at 240ths). dyaLine -280 gives 280 and rule 1. A plain 280
                    // gives rule 0.
                    target.set(ParagraphBox.LINE_SPACING, Math.abs(line));
                    target.set(ParagraphBox.LINE_SPACING_RULE, Sprms.s16(d, at + 2) == 1 ? 2 : line < 0 ? 1 : 0);
                    break;
                }
                case 0x6424:
                case 0x6425:
                case 0x6426:
                case 0x6427:
                case 0x6428:
                case 0x6629: {
                    // sprmPBrcTop80 ... sprmPBrcBetween80, sprmPBrcBar80: a drawn border (1350 top ... 1390 between, 1400 bar).
                    int brc = Fib.i32(d, at);
                    // A brc whose bits 8-15 are zero draws no border, and the all-ones value -1 is
                    // skipped too. In both cases the attribute is left unset.
                    if ((brc >> 8 & 0xff) != 0 && brc != -1) {
                        // Worked example: 0x6426 gives 1350 + 10 * 2 = 1370 and 0x6428 gives 1390,
                        // while 0x6629 is fixed at 1400.
                        target.set(op == 0x6629 ? 1400 : 1350 + 10 * (op - 0x6424), DocumentRenderer2.edge(brc));
                    }
                    break;
                }
                case 0xC64D:
                    // sprmPShd: the shading (1460), a Shd.
                    target.set(1460, DocumentRenderer2.fill(d, at));
                    break;
                case 0x2640: target.set(1280, Sprms.u8(d, at)); break;
                case 0x2431: target.set(1470, Sprms.u8(d, at) != 0); break;
                case 0x2441: target.set(1560, Sprms.u8(d, at) != 0); break;
                case 0x246D: target.set(1022, Sprms.u8(d, at) != 0); break;
                case 0xC60D:
                case 0xC615: {
                    // PChgTabsPapx (0xC615 as TableSetup writes it): the deleted stops' positions, then the added stops' positions and TBDs (jc, tlc << 3).
                    int added = at + 1 + Sprms.u8(d, at) * 2;
                    int count = Sprms.u8(d, added);
                    TabStopList stops = new TabStopList();
                    for (int i = 0; i < count; i++) {
                        // The added positions take count * 2 bytes, and the TBD bytes follow them.
                        // With count 3, the positions are at added+1..6 and the TBDs at
                        // added+7..9.
                        int tbd = Sprms.u8(d, added + 1 + count * 2 + i);
                        stops.add(new TabBuilder(Sprms.s16(d, added + 1 + i * 2), tbd & 7, tbd >> 3 & 7));
                    }
                    // The list holds only the added stops, because the deleted positions are read
                    // past and never applied.
                    target.set(1140, stops);
                    break;
                }
                // A frame, as TableSetup writes it: sprmPPc, what x (1290: 0 margin, 1 page, 2 column; pcHorz in bits
                // 6-7, 0 column, 1 margin, 2 page) and y (1300; pcVert in bits 4-5) are measured from; sprmPDxaAbs and
                // sprmPDyaAbs, x and y (1292, 1302) or for XAS -4 ... -16 and YAS -4 ... -20 their alignments
                // (1320: 1 centre ... 4 outside; 1330: 1 top ... 5 outside); sprmPDxaWidth, the width (1310);
                // sprmPWHeightAbs, the height (1420) and rule (1430: 0 at least for fMinHeight, 1 exactly, 2 auto for 0);
                // sprmPWr, the wrapping (1340); sprmPDxaFromText and sprmPDyaFromText, the distances from the text (1490, 1500).
                case 0x261B:
                    // The table maps pcHorz 0 column to 2, 1 margin to 0, 2 page to 1, and 3 also
                    // to 2. For example, byte 0x40 gives 0.
                    target.set(1290, new int[] {2, 0, 1, 2}[Sprms.u8(d, at) >> 6 & 3]);
                    // pcVert is kept as read, except that 3 is clamped to 2.
                    target.set(1300, Math.min(2, Sprms.u8(d, at) >> 4 & 3));
                    break;
                case 0x8418:
                case 0x8419: {
                    int value = Sprms.s16(d, at);
                    boolean x = op == 0x8418;
                    // Negative multiples of 4 in range are alignments: -8 gives 2. XAS stops at
                    // -16 (4 codes) and YAS at -20 (5 codes). Other values, such as -6 or -24, are
                    // positions.
                    if (value < 0 && value % 4 == 0 && value >= (x ? -16 : -20)) {
                        target.set(x ? 1320 : 1330, -value / 4);
                    } else {
                        target.set(x ? 1292 : 1302, value);
                    }
                    break;
                }
                case 0x841A: target.set(1310, Sprms.s16(d, at)); break;
                case 0x442B: {
                    int height = Fib.u16(d, at);
                    // Bit 15 is fMinHeight. For example, 0x8168 gives height 360 with rule 0,
                    // 0x0168 gives 360 with rule 1, and 0 gives rule 2.
                    target.set(1420, height & 0x7FFF);
                    target.set(1430, height == 0 ? 2 : (height & 0x8000) != 0 ? 0 : 1);
                    break;
                }
                // sprmPWr values above 5 are clamped to 5. The table maps 3 to 5, 4 to 3 and 5 to
                // 4, and 0-2 stay as they are.
                case 0x2423: target.set(1340, new int[] {0, 1, 2, 5, 3, 4}[Math.min(5, Sprms.u8(d, at))]); break;
                case 0x842F: target.set(1490, Sprms.s16(d, at)); break;
                case 0x842E: target.set(1500, Sprms.s16(d, at)); break;
                default: break;
            }
        });
    }
}
