package com.calnodor.layout;

/**
 * Applies the character sprms of a DOC run (CHPX) to run attributes: bold 60, italic 70, strike 80,
 * small caps 110, caps 120, hidden 130, underline 140, colour 160 (ico or COLORREF), size 190 and
 * complex-script size 350 (half-points), superscript/subscript 210, spacing 150 (twips), scale 290 (percent),
 * raised position 200 (half-points), border 360 (Brc80), shading 370 (Shd), character style 50, right to left 265, complex
 * script 268, the ascii font 230 and the East Asian, hAnsi and complex-script fonts 235, 240, 270 (their
 * names from SttbfFfn).
 */
class CharacterPropertyReader {
    /**
     * The index is the ico value. Entry 0 (auto) has no colour (-1) and is skipped by the reader.
     * Values are 0xRRGGBB, so ico 6 gives 0xFF0000, red 255.
     */
    static final int[] ICO = {
        -1, 0x000000, 0x0000FF, 0x00FFFF, 0x00FF00, 0xFF00FF, 0xFF0000, 0xFFFF00, 0xFFFFFF,
        0x000080, 0x008080, 0x008000, 0x800080, 0x800000, 0x808000, 0x808080, 0xC0C0C0
    };

    private final DocReadContext context;

    CharacterPropertyReader(DocReadContext context) {
        this.context = context;
    }

    /**
     * The font names of SttbfFfn (MS-DOC 2.9.266), by ftc: cData, cbExtra, then each FFN after its
     * size byte (cbFfnM1); the name (xszFfn, UTF-16, 0-ended) is 39 bytes into the FFN's body.
     */
    static String[] readFontNames(byte[] sttbf) {
        // Fewer than 4 bytes (no cData and cbExtra) gives an empty table. cbExtra is skipped and
        // entries start at byte 4.
        int count = sttbf.length >= 4 ? Fib.u16(sttbf, 0) : 0;
        String[] names = new String[count];
        int pos = 4;
        // A table shorter than cData leaves the remaining names null, which the ftc lookups check.
        for (int i = 0; i < count && pos < sttbf.length; i++) {
            // An entry takes its size byte plus cbFfnM1 + 1 bytes. For example, at pos 4 with size
            // byte 47, end is 52. The end is clamped so a cut-off last entry gives a shorter name.
            int end = Math.min(sttbf.length, pos + 1 + (sttbf[pos] & 0xff));
            StringBuilder name = new StringBuilder();
            // Offset 40 is the size byte plus the 39 body bytes. Reading stops at a zero UTF-16
            // unit or when fewer than two bytes remain before end.
            for (int at = pos + 40; at + 1 < end && (sttbf[at] != 0 || sttbf[at + 1] != 0); at += 2) {
                name.append((char) Fib.u16(sttbf, at));
            }
            names[i] = name.toString();
            pos = end;
        }
        return names;
    }

    /**
     * Writes each recognised sprm of grpprl into state.properties; unknown sprms fall to default
     * and are ignored. The font sprms need context.fontNames to be filled first.
     */
    void apply(byte[] grpprl, CharacterState state) throws Exception {
        ParagraphProperties p = state.properties;
        Sprms.each(grpprl, 0, (op, d, at, size) -> {
            switch (op) {
                case 0x0835: p.set(60, Sprms.toggle(d, at)); break;
                case 0x0836: p.set(70, Sprms.toggle(d, at)); break;
                case 0x0837: p.set(80, Sprms.toggle(d, at)); break;
                case 0x083A: p.set(110, Sprms.toggle(d, at)); break;
                case 0x083B: p.set(120, Sprms.toggle(d, at)); break;
                case 0x083C: p.set(130, Sprms.toggle(d, at)); break;
                case 0x2A3E: p.set(140, Sprms.u8(d, at)); break;
                case 0x4A43: p.set(190, Fib.u16(d, at)); break;
                case 0x2A0C: p.set(20, Sprms.u8(d, at)); break;
                case 0x2A48: p.set(210, Sprms.u8(d, at)); break;
                case 0x8840: p.set(150, Sprms.s16(d, at)); break;
                case 0x4852: p.set(290, Fib.u16(d, at)); break;
                case 0x4845: p.set(200, Sprms.s16(d, at)); break;
                case 0x4A4F: {
                    int ftc = Fib.u16(d, at);
                    // An ftc past the table or without a name leaves the font as it was.
                    if (ftc < context.fontNames.length && context.fontNames[ftc] != null) {
                        p.setFontName(context.fontNames[ftc]);
                    }
                    break;
                }
                case 0x4A50:
                case 0x4A51:
                case 0x4A5E: {
                    // sprmCRgFtc1, sprmCRgFtc2, sprmCFtcBi: the East Asian, hAnsi and complex-script fonts.
                    int ftc = Fib.u16(d, at);
                    if (ftc < context.fontNames.length && context.fontNames[ftc] != null) {
                        p.set(op == 0x4A50 ? 235 : op == 0x4A51 ? 240 : 270, context.fontNames[ftc]);
                    }
                    break;
                }
                case 0x4A61: p.set(350, Fib.u16(d, at)); break;
                case 0x4A30: p.set(50, Fib.u16(d, at)); break;
                case 0x6865: {
                    // sprmCBrc80: the run's border (360), when drawn.
                    int brc = Fib.i32(d, at);
                    // A Brc80 whose second byte (line type) is zero, or whose value is all ones,
                    // draws nothing, so no border is set and an earlier one stays.
                    if ((brc >> 8 & 0xff) != 0 && brc != -1) {
                        p.set(360, DocumentRenderer2.edge(brc));
                    }
                    break;
                }
                case 0xCA71:
                    // sprmCShd: the run's shading (370), a Shd.
                    p.set(370, DocumentRenderer2.fill(d, at));
                    break;
                case 0x085A: p.set(265, Sprms.toggle(d, at)); break;
                case 0x0882: p.set(268, Sprms.toggle(d, at)); break;
                case 0x2A42: {
                    int ico = Sprms.u8(d, at);
                    // Ico 0 (auto) and values past the table set no colour.
                    if (ico > 0 && ico < ICO.length) {
                        int rgb = ICO[ico];
                        p.set(160, new app.stream.ResultValue((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff));
                    }
                    break;
                }
                case 0x6870: {
                    int cv = Fib.i32(d, at);
                    // A high byte of 0xFF marks an automatic colour, so nothing is set. Otherwise
                    // the low byte is red, the reverse of ICO's order: 0x000000FF gives red 255.
                    if ((cv >>> 24) != 0xFF) {
                        p.set(160, new app.stream.ResultValue(cv & 0xff, (cv >> 8) & 0xff, (cv >> 16) & 0xff));
                    }
                    break;
                }
                default:
                    break;
            }
        });
    }
}
