package com.calnodor.layout;

import app.stream.DataReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the list definitions of a DOC file (PlfLst, MS-DOC 2.9.184): each LSTF with its one
 * (simple list) or nine levels (LVL: start, number style, alignment, label text with the level placeholders
 * 0..8, paragraph and character sprms). Definition ids follow the list (LFO) ids, which paragraphs
 * name; the definitions are found again by their lsid through the read context.
 */
class ListReader {
    private final DocReadContext context;
    private final ListCollection lists;

    ListReader(DocReadContext context, ListCollection lists) {
        this.context = context;
        this.lists = lists;
    }

    void read(DataReader table, Fib fib, MessageSink warnings) throws Exception {
        FcLcb at = fib.tables.lists;
        // Two bytes or fewer can hold no more than the count, so there are no definitions to read.
        if (at.length <= 2) {
            return;
        }
        int lfoCount = 0;
        // The LFO count only offsets the definition ids, which start after the lists. With 3 LFOs
        // and 2 LSTFs, the definitions get ids 4 and 5.
        if (fib.tables.listOverrides.length >= 4) {
            table.getBaseStream().setPosition(fib.tables.listOverrides.offset);
            lfoCount = table.readInt();
        }
        table.getBaseStream().setPosition(at.offset);
        byte[] b = table.readBytes(at.length);
        int count = Fib.u16(b, 0);
        // LVLs follow all the LSTFs: a 2-byte count, then 28 bytes each. With count 2, the first
        // LVL is at offset 58.
        int pos = 2 + count * 28;
        // The document stays null when there is no context or no styles.
        DocumentBase document = context != null && context.styles != null ? context.styles.getDocument() : null;
        for (int i = 0; i < count; i++) {
            int lstf = 2 + i * 28;
            int lsid = Fib.i32(b, lstf);
            int flags = b[lstf + 26] & 0xff;
            // The flags byte sits at offset 26. Bit 0 means simple (one level), bit 4 means
            // hybrid, and neither means multilevel, as ListTableWriter writes it.
            boolean simple = (flags & 1) != 0;
            boolean hybrid = (flags & 0x10) != 0;
            ListDefinition definition = new ListDefinition(document, lfoCount + 1 + i, simple ? 0 : hybrid ? 2 : 1, lsid);
            int levels = simple ? 1 : 9;
            // A truncated table ends the loop, and the remaining levels keep their constructor
            // defaults.
            for (int l = 0; l < levels && pos + 28 <= b.length; l++) {
                ListLevel level = definition.getLevel(l);
                level.setStartAt(Fib.i32(b, pos));
                level.setNumberStyle(b[pos + 4] & 0xff);
                // jc (bits 0-1 of the byte after nfc): the number's alignment.
                level.setAlignment(b[pos + 5] & 3);
                // ixchFollow (the byte after rgbxchNums): what follows the number (0 tab, 1 space, 2 nothing).
                level.setTrailingCharacter(b[pos + 15] & 0xff);
                int cbChpx = b[pos + 24] & 0xff;
                int cbPapx = b[pos + 25] & 0xff;
                int p = pos + 28;
                // The +2 is the cch field that follows the sprms.
                if (p + cbPapx + cbChpx + 2 > b.length) {
                    break;
                }
                ParagraphPropertyReader.applySprms(java.util.Arrays.copyOfRange(b, p, p + cbPapx), 0, level.getParagraphFormat());
                p += cbPapx;
                CharacterState state = new CharacterState();
                new CharacterPropertyReader(context).apply(java.util.Arrays.copyOfRange(b, p, p + cbChpx), state);
                state.properties.copyTo(level.getRunProperties());
                p += cbChpx;
                int cch = Fib.u16(b, p);
                p += 2;
                // The text is clipped to the bytes left, but pos still advances by the full cch*2,
                // so the next level's bounds check ends the loop.
                level.setNumberFormat(new String(b, p, Math.min(cch * 2, b.length - p), StandardCharsets.UTF_16LE));
                pos = p + cch * 2;
            }
            lists.addDefinition(definition);
            if (context != null) {
                // Lets LFOs, which name lsids, find the definition id.
                context.listDefinitions.put(lsid, definition.getId());
            }
        }
    }
}
