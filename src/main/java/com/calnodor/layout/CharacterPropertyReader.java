package com.calnodor.layout;

/**
 * Applies the character sprms of a DOC run (CHPX) to run attributes: bold 60, italic 70, strike 80,
 * caps 120, hidden 130, underline 140, colour 160 (ico or COLORREF), size 190 and complex-script
 * size 350 (half-points), character style 50, right to left 265, complex script 268.
 */
class CharacterPropertyReader {
    private static final int[] ICO = {
        -1, 0x000000, 0x0000FF, 0x00FFFF, 0x00FF00, 0xFF00FF, 0xFF0000, 0xFFFF00, 0xFFFFFF,
        0x000080, 0x008080, 0x008000, 0x800080, 0x800000, 0x808000, 0x808080, 0xC0C0C0
    };

    private final DocReadContext context;

    CharacterPropertyReader(DocReadContext context) {
        this.context = context;
    }

    void apply(byte[] grpprl, CharacterState state) throws Exception {
        ParagraphProperties p = state.properties;
        Sprms.each(grpprl, 0, (op, d, at, size) -> {
            switch (op) {
                case 0x0835: p.set(60, Sprms.toggle(d, at)); break;
                case 0x0836: p.set(70, Sprms.toggle(d, at)); break;
                case 0x0837: p.set(80, Sprms.toggle(d, at)); break;
                case 0x083B: p.set(120, Sprms.toggle(d, at)); break;
                case 0x083C: p.set(130, Sprms.toggle(d, at)); break;
                case 0x2A3E: p.set(140, Sprms.u8(d, at)); break;
                case 0x4A43: p.set(190, Fib.u16(d, at)); break;
                case 0x4A61: p.set(350, Fib.u16(d, at)); break;
                case 0x4A30: p.set(50, Fib.u16(d, at)); break;
                case 0x085A: p.set(265, Sprms.toggle(d, at)); break;
                case 0x0882: p.set(268, Sprms.toggle(d, at)); break;
                case 0x2A42: {
                    int ico = Sprms.u8(d, at);
                    if (ico > 0 && ico < ICO.length) {
                        int rgb = ICO[ico];
                        p.set(160, new app.stream.ResultValue((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff));
                    }
                    break;
                }
                case 0x6870: {
                    int cv = Fib.i32(d, at);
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
