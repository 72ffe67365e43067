package com.calnodor.layout;

import common.ByteStreamWriter;
import common.Codecs;
import java.io.IOException;

/**
 * Writes the document's lists to a DOC table stream, the inverse of ListReader and NumberingReader:
 * PlfLst (the definitions: an LSTF each, then their LVLs - start, number style, placeholder
 * positions, paragraph and character sprms, label text) and PlfLfo (the lists paragraphs name:
 * list id n is LFO n, naming its definition's lsid, with an LFOLVL for each of its start
 * overrides; ids without a list point at the first definition). The PlfLst length covers the LVLs, as ListReader reads them.
 */
class ListTableWriter {
    private final ListCollection lists;
    private final Mapper mapper;

    ListTableWriter(ListCollection lists, Mapper mapper) {
        this.lists = lists;
        this.mapper = mapper;
    }

    void write(FibData fib, ByteStreamWriter writer) throws IOException {
        int count = lists.getListDefCount();
        // With no definitions, neither PlfLst nor PlfLfo is written, and the fib offsets and
        // lengths are left unchanged.
        if (count == 0) {
            return;
        }
        TableSetup paragraphs = new TableSetup(mapper);
        PropertyMapper runs = new PropertyMapper(mapper);
        fib.tables.listDefinitions.offset = (int) writer.getStream().getPosition();
        // The 2 covers the count short written next.
        int length = 2;
        writer.writeShort((short) count);
        for (int i = 0; i < count; i++) {
            ListDefinition definition = lists.getListDef(i);
            writer.writeInt(lsid(definition));
            // An LSTF is 28 bytes: lsid 4, template 4, nine styles 18, flags 1, reserved 1.
            writer.writeInt(0);
            for (int l = 0; l < 9; l++) {
                // 0x0FFF (4095) is the value ListLevel uses for no linked style.
                writer.writeShort((short) 0x0FFF);
            }
            // The type goes back into the flags byte that ListReader reads: 0 becomes bit 0, 2
            // becomes bit 4.
            writer.writeByte(definition.getType() == 0 ? 0x01 : definition.getType() == 2 ? 0x10 : 0);
            writer.writeByte(0);
            length += 28;
        }
        // The LVLs follow all the LSTFs in the same definition order, one per simple definition
        // and nine otherwise, which is where ListReader looks for them.
        for (int i = 0; i < count; i++) {
            ListDefinition definition = lists.getListDef(i);
            int levels = definition.getType() == 0 ? 1 : 9;
            for (int l = 0; l < levels; l++) {
                length += writeLevel(writer, definition.getLevel(l), paragraphs, runs);
            }
        }
        fib.tables.listDefinitions.length = length;
        writeOverrides(fib, writer);
    }

    private static int writeLevel(ByteStreamWriter writer, ListLevel level, TableSetup paragraphs, PropertyMapper runs)
            throws IOException {
        byte[] papx = paragraphs.build(level.getParagraphFormat(), new FieldLayoutFlags(), false).grpprl;
        byte[] chpx = runs.map(level.getRunProperties(), null, false).grpprl;
        String text = level.getNumberFormat() == null ? "" : level.getNumberFormat();
        byte[] numbers = new byte[9];
        for (int i = 0, n = 0; i < text.length() && n < 9; i++) {
            if (text.charAt(i) < 9) {
                numbers[n++] = (byte) (i + 1);
            }
        }
        // The fixed part of an LVL is 28 bytes: 4+1+1+9+1+4+4 and then four single bytes.
        writer.writeInt(level.getStartAt());
        writer.writeByte(level.getNumberStyle());
        // jc (bits 0-1): the number's alignment.
        writer.writeByte(level.getAlignment());
        writer.writeBytes(numbers);
        // ixchFollow: what follows the number (0 tab, 1 space, 2 nothing).
        writer.writeByte(level.getTrailingCharacter());
        writer.writeInt(0);
        writer.writeInt(0);
        // The chpx size is written before the papx size, yet the papx bytes come first, matching
        // the offsets 24 and 25 and the order ListReader uses.
        writer.writeByte(chpx.length);
        writer.writeByte(papx.length);
        writer.writeByte(0);
        writer.writeByte(0);
        writer.writeBytes(papx);
        writer.writeBytes(chpx);
        // cch counts chars, and the length below counts 2 bytes per char, so encode must yield the
        // UTF-16LE that ListReader decodes.
        writer.writeShort((short) text.length());
        writer.writeBytes(Codecs.getInstance().encode(text));
        // For example, papx 6, chpx 4 and a 2-char text give 28+6+4+2+4 = 44.
        return 28 + papx.length + chpx.length + 2 + 2 * text.length();
    }

    private void writeOverrides(FibData fib, ByteStreamWriter writer) throws IOException {
        // The highest list id sets the LFO count, and list id n is written as LFO n-1.
        int last = 0;
        for (ListTemplate list : lists) {
            last = Math.max(last, list.getId());
        }
        int[] lsids = new int[last];
        int fallback = lsid(lists.getListDef(0));
        // An id that no list uses names the first definition, which exists since count > 0.
        java.util.Arrays.fill(lsids, fallback);
        // Each list's start overrides of its definition's levels (w:startOverride), by list id.
        java.util.List<java.util.List<ListLevelOverride>> overrides = new java.util.ArrayList<>();
        for (int i = 0; i < last; i++) {
            overrides.add(new java.util.ArrayList<>());
        }
        for (ListTemplate list : lists) {
            // Lists with ids below 1 or without a definition are skipped.
            if (list.getId() >= 1 && list.getDefinition() != null) {
                lsids[list.getId() - 1] = lsid(list.getDefinition());
                list.getLevelOverrides().stream().filter(o -> o.hasStartOverride).forEach(overrides.get(list.getId() - 1)::add);
            }
        }
        fib.tables.listTemplates.offset = (int) writer.getStream().getPosition();
        // 4 covers the count. Each LFO takes 20 bytes: 16 here and the 4-byte -1 below. Two lists
        // with one start override give 4+40+8 = 52.
        int length = 4 + last * 20;
        writer.writeInt(last);
        for (int i = 0; i < last; i++) {
            writer.writeInt(lsids[i]);
            writer.writeInt(0);
            writer.writeInt(0);
            // clfolvl: the LFOLVLs of the list's LFOData, one for each start override.
            writer.writeInt(overrides.get(i).size());
        }
        for (int i = 0; i < last; i++) {
            // One LFOData per LFO, in the same order, each starting with -1.
            writer.writeInt(-1);
            // An LFOLVL: the first number (iStartAt) and the level (iLvl, bits 0-3) with fStartAt (bit 4).
            for (ListLevelOverride override : overrides.get(i)) {
                writer.writeInt(override.startAt);
                // Bit 4 flags the start override; the level number fills bits 0 to 3.
                writer.writeInt(override.getLevel().getLevelNumber() | 0x10);
                length += 8;
            }
        }
        fib.tables.listTemplates.length = length;
    }

    /** The definition's lsid: its own list definition id, else one made from its id. */
    private static int lsid(ListDefinition definition) {
        // A listDefId of 0 counts as none; id 5 then becomes 0x10000005.
        return definition.getListDefId() != 0 ? definition.getListDefId() : 0x10000000 | definition.getId();
    }
}
