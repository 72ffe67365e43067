/*
 * Builds the whole style sheet in memory, writes it in one block and returns its byte count. write
 * gathers the styles by istd, writes the header words, then one length-prefixed entry per slot
 * from istd 0 up to cstd - 1. std builds each entry, and upx appends its property groups at even
 * offsets. put16 writes every 16-bit field low byte first.
 */
package com.calnodor.layout;

import common.ByteStreamWriter;
import common.Codecs;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.TreeMap;

/**
 * Writes the style sheet (STSH, MS-DOC 2.9.271), the inverse of FibReader: the STSHI, then an STD
 * per istd (empty slots have size 0) with the style's sti, type, base and next style, name and
 * UPXs (paragraph styles: PAPX then CHPX; character styles: CHPX; table styles: an empty TAPX,
 * PAPX, CHPX; list styles: PAPX), built by the same sprm mappings as the text.
 */
class StringTableWriter {
    private final Mapper mapper;
    private final RuleList styles;

    StringTableWriter(Mapper mapper, RuleList styles) {
        this.mapper = mapper;
        this.styles = styles;
    }

    int write(ByteStreamWriter writer) throws IOException {
        // The TreeMap keeps styles in istd order and gives the highest istd; an istd outside
        // 0..4094 is left out, and a later style with the same istd replaces the earlier one.
        TreeMap<Integer, RuleItem> byIstd = new TreeMap<>();
        for (Object o : styles) {
            RuleItem style = (RuleItem) o;
            if (style.getIstd() >= 0 && style.getIstd() < 4095) {
                byIstd.put(style.getIstd(), style);
            }
        }
        // cstd is the highest istd plus one, but at least 15: styles at istd 0 and 3 give 15, one
        // at istd 20 gives 21, and no styles give 0 and no entries.
        int cstd = byIstd.isEmpty() ? 0 : Math.max(byIstd.lastKey() + 1, 15);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The first word is the header's size: the ten words that follow, 20 bytes.
        put16(out, 20);
        put16(out, cstd);
        put16(out, 10);
        put16(out, 1);
        put16(out, 0x5B);
        put16(out, 15);
        put16(out, 0);
        put16(out, 0);
        put16(out, 0);
        put16(out, 0);
        put16(out, 0);
        TableSetup paragraphs = new TableSetup(mapper);
        PropertyMapper runs = new PropertyMapper(mapper);
        for (int istd = 0; istd < cstd; istd++) {
            RuleItem style = byIstd.get(istd);
            if (style == null) {
                // An unused slot is a zero length word alone, so each later entry stays at the
                // position of its istd.
                put16(out, 0);
                continue;
            }
            byte[] std = std(style, paragraphs, runs);
            put16(out, std.length);
            out.write(std, 0, std.length);
        }
        byte[] stsh = out.toByteArray();
        writer.writeBytes(stsh);
        return stsh.length;
    }

    private static byte[] std(RuleItem style, TableSetup paragraphs, PropertyMapper runs) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // An out-of-range type falls back to 1, a paragraph style, and an out-of-range sti to
        // 0xFFE.
        int stk = style.getType() >= 1 && style.getType() <= 4 ? style.getType() : 1;
        int sti = style.getStyleIdentifier() >= 0 && style.getStyleIdentifier() < 0xFFE ? style.getStyleIdentifier() : 0xFFE;
        // cupx counts the groups written below: 2 for paragraph styles, 3 for table styles, 1 for
        // the others.
        int cupx = stk == 1 ? 2 : stk == 3 ? 3 : 1;
        // A missing base becomes 0xFFF, and a missing next style points to the style itself; both
        // sit in the upper 12 bits of a word shared with stk or cupx.
        int base = style.getBaseIstd() < 0 ? 0xFFF : style.getBaseIstd() & 0xFFF;
        int next = style.getNextIstd() < 0 ? style.getIstd() : style.getNextIstd() & 0xFFF;
        put16(b, sti);
        put16(b, stk | base << 4);
        put16(b, cupx | next << 4);
        put16(b, 0);
        put16(b, 0);
        String name = style.getName() == null ? "" : style.getName();
        // The length counts characters, not encoded bytes; a zero word ends the name.
        put16(b, name.length());
        byte[] chars = Codecs.getInstance().encode(name);
        b.write(chars, 0, chars.length);
        put16(b, 0);
        byte[] papx = paragraphs.build(style.getCharProperties(), new FieldLayoutFlags(), false).grpprl;
        byte[] chpx = runs.map(style.getParagraphProperties(), null, false).grpprl;
        if (stk == 3) {
            upx(b, new byte[0]);
        }
        if (stk != 2) {
            // The paragraph group begins with the style's istd, low byte first, before its sprms.
            byte[] withIstd = new byte[papx.length + 2];
            withIstd[0] = (byte) style.getIstd();
            withIstd[1] = (byte) (style.getIstd() >> 8);
            System.arraycopy(papx, 0, withIstd, 2, papx.length);
            upx(b, withIstd);
        }
        if (stk != 4) {
            upx(b, chpx);
        }
        // Pads the entry to an even length.
        if ((b.size() & 1) == 1) {
            b.write(0);
        }
        return b.toByteArray();
    }

    private static void upx(ByteArrayOutputStream b, byte[] data) {
        // Each group starts at an even offset; its length word counts only the data, not the
        // padding.
        if ((b.size() & 1) == 1) {
            b.write(0);
        }
        put16(b, data.length);
        b.write(data, 0, data.length);
    }

    private static void put16(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }
}
