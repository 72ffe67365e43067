package com.calnodor.layout;

/**
 * Maps a run's formatting to its CHPX sprms, the inverse of CharacterPropertyReader: character
 * style 50, bold 60, italic 70, strike 80, small caps 110, caps 120, hidden 130, underline 140, colour
 * 160, size 190 and complex-script size 350, highlight 20, superscript/subscript 210, spacing 150, scale 290,
 * raised position 200, border 360, shading 370, right to left 265, complex script 268, the ascii font 230 and the
 * East Asian, hAnsi and complex-script fonts 235, 240, 270; then the special-character properties of
 * the run.
 */
class PropertyMapper {
    private final Mapper mapper;

    PropertyMapper(Mapper mapper) {
        this.mapper = mapper;
    }

    RunMark map(ParagraphProperties props, CharRunProps run, boolean inField) {
        // The sprms are appended in the order below; null props or run leave their part out.
        SprmBuffer b = new SprmBuffer();
        if (props != null) {
            b.addInt(0x4A30, props.get(50), 2);
            b.addToggle(0x0835, props.get(60));
            b.addToggle(0x0836, props.get(70));
            b.addToggle(0x0837, props.get(80));
            b.addToggle(0x083A, props.get(110));
            b.addToggle(0x083B, props.get(120));
            b.addToggle(0x083C, props.get(130));
            b.addInt(0x2A3E, props.get(140), 1);
            Object color = props.get(160);
            if (color instanceof app.stream.ResultValue) {
                app.stream.ResultValue c = (app.stream.ResultValue) color;
                // Red in the low byte, then green, then blue: red 0x12, green 0x34, blue 0x56 pack
                // to 0x563412; a colour that is not a ResultValue writes nothing.
                b.add32(0x6870, c.getRed() | c.getGreen() << 8 | c.getBlue() << 16);
            }
            b.addInt(0x4A43, props.get(190), 2);
            // sprmCHighlight: the highlight index (ico).
            b.addInt(0x2A0C, InlineRun.highlightIndex(props.get(20)), 1);
            b.addInt(0x2A48, props.get(210), 1);
            b.addInt(0x8840, props.get(150), 2);
            b.addInt(0x4852, props.get(290), 2);
            b.addInt(0x4845, props.get(200), 2);
            b.addInt(0x4A61, props.get(350), 2);
            // sprmCBrc80: the run's border (360) as a Brc80.
            if (props.get(360) instanceof Edge) {
                // The border is packed into four bytes, which Fib.i32 hands to add32 as one 32-bit
                // operand.
                byte[] brc = new byte[4];
                PieceLister.putBrc(brc, 0, (Edge) props.get(360));
                b.add32(0x6865, Fib.i32(brc, 0));
            }
            // sprmCShd: the run's shading (370) as a Shd.
            if (props.get(370) instanceof FillSpec) {
                b.addBytes(0xCA71, PieceLister.shd(props.get(370)));
            }
            b.addToggle(0x085A, props.get(265));
            b.addToggle(0x0882, props.get(268));
            String font = props.getFontName();
            // The ascii font is written only when the run names one; the mapper gives its index.
            if (font != null) {
                b.add16(0x4A4F, mapper.getFontIndex(font));
            }
            // sprmCRgFtc1, sprmCRgFtc2, sprmCFtcBi: the East Asian, hAnsi and complex-script fonts.
            int[] slots = {235, 0x4A50, 240, 0x4A51, 270, 0x4A5E};
            for (int i = 0; i < slots.length; i += 2) {
                if (props.get(slots[i]) instanceof String) {
                    b.add16(slots[i + 1], mapper.getFontIndex((String) props.get(slots[i])));
                }
            }
        }
        if (run != null) {
            // Each flag that is set writes a one-byte 1; a flag that is not set writes nothing.
            if (run.isSpecial) {
                b.add8(0x0855, 1);
            }
            if (run.isData) {
                b.add8(0x0806, 1);
            }
            if (run.isOle2) {
                b.add8(0x080A, 1);
            }
            if (run.isObject) {
                b.add8(0x0856, 1);
            }
            // A negative picLocation means the run has no picture.
            if (run.picLocation >= 0) {
                b.add32(0x6A03, run.picLocation);
            }
            if (run.isSymbol()) {
                // The symbol font goes in the low 16 bits and the character in the high 16: font
                // 2, character 0x41 give 0x00410002.
                b.add32(0x6A09, (run.symbolFont & 0xFFFF) | run.symbolChar << 16);
            }
        }
        return new RunMark(b.toArray());
    }
}
