package com.calnodor.layout;

import app.stream.DataReader;
import java.util.ArrayList;

/**
 * Reads the lists paragraphs name (PlfLfo, MS-DOC 2.9.209): list ilfo (1-based) uses the
 * definition whose lsid its LFO names, and the start overrides of its levels (LFOData); a level of
 * the list's own that an override gives is not read. finish adds the lists to the document.
 */
class NumberingReader {
    private final DocReadContext context;
    private final ListCollection lists;
    private final ArrayList<ListTemplate> read = new ArrayList<>();

    NumberingReader(DocReadContext context, ListCollection lists) {
        this.context = context;
        this.lists = lists;
    }

    /**
     * The table holds a 4-byte LFO count, then 16-byte LFOs, then their LFOData. List i gets ilfo
     * i + 1. With fewer than 4 bytes there is no count, and no list is made.
     */
    void read(Fib fib, DataReader table) throws Exception {
        FcLcb at = fib.tables.listOverrides;
        if (at.length < 4) {
            return;
        }
        table.getBaseStream().setPosition(at.offset);
        byte[] b = table.readBytes(at.length);
        int count = Fib.i32(b, 0);
        DocumentBase document = context != null && context.styles != null ? context.styles.getDocument() : null;
        // The loop stops at the count or at the first LFO that would run past the bytes read, so a
        // count larger than the data reads only whole LFOs.
        for (int i = 0; i < count && 4 + i * 16 + 16 <= b.length; i++) {
            int lsid = Fib.i32(b, 4 + i * 16);
            ListTemplate list = new ListTemplate(document, i + 1);
            // An lsid with no known definition leaves the list without a definition id. Its start
            // overrides are then skipped, because the definition at 46 is null.
            Integer definition = context != null ? context.listDefinitions.get(lsid) : null;
            if (definition != null) {
                list.setDefinitionId(definition);
            }
            read.add(list);
        }
        // The LFOData after the LFOs, one for each: a cp, then clfolvl LFOLVLs (the byte at 12 of its
        // LFO); an LFOLVL with fStartAt (bit 4 of its level byte) gives its level (iLvl) a first number.
        int p = 4 + count * 16;
        for (int i = 0; i < read.size() && p + 4 <= b.length; i++) {
            // Skips the cp that opens each LFOData.
            p += 4;
            // clfolvl is read unsigned, 0 to 255 LFOLVLs.
            for (int o = b[4 + i * 16 + 12] & 0xff; o > 0 && p + 8 <= b.length; o--) {
                ListDefinition definition = lists.getDefinitionById(read.get(i).getDefinitionId());
                int level = b[p + 4] & 0x0F;
                if ((b[p + 4] & 0x10) != 0 && definition != null && level < definition.getLevels().size()) {
                    ListLevelOverride override = new ListLevelOverride(definition.getLevels().get(level));
                    override.hasStartOverride = true;
                    override.startAt = Fib.i32(b, p);
                    read.get(i).getLevelOverrides().add(override);
                }
                p += 8;
                // p has already moved past the 8-byte LFOLVL, so b[p - 4] is its level byte. The
                // LVL is skipped: a 28-byte LVLF, its two grpprl sizes (bytes 24 and 25), then the
                // number text, a 16-bit count of 16-bit characters.
                if ((b[p - 4] & 0x20) != 0 && p + 28 <= b.length) {
                    // fFormatting: a level of its own (LVL) follows, which is not read.
                    p += 28 + (b[p + 24] & 0xff) + (b[p + 25] & 0xff);
                    p += 2 + 2 * Fib.u16(b, p);
                }
            }
        }
    }

    /**
     * Lists are added in ilfo order. The buffer is then emptied, so a second finish adds nothing.
     */
    void finish() {
        for (ListTemplate list : read) {
            lists.add(list);
        }
        read.clear();
    }
}
