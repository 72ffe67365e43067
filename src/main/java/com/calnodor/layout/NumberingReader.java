package com.calnodor.layout;

import app.stream.DataReader;
import java.util.ArrayList;

/**
 * Reads the lists paragraphs name (PlfLfo, MS-DOC 2.9.209): list ilfo (1-based) uses the
 * definition whose lsid its LFO names. The level overrides (LFOData) are not read. finish adds the
 * lists to the document.
 */
class NumberingReader {
    private final DocReadContext context;
    private final ListCollection lists;
    private final ArrayList<ListTemplate> read = new ArrayList<>();

    NumberingReader(DocReadContext context, ListCollection lists) {
        this.context = context;
        this.lists = lists;
    }

    void read(Fib fib, DataReader table) throws Exception {
        FcLcb at = fib.tables.listOverrides;
        if (at.length < 4) {
            return;
        }
        table.getBaseStream().setPosition(at.offset);
        byte[] b = table.readBytes(at.length);
        int count = Fib.i32(b, 0);
        DocumentBase document = context != null && context.styles != null ? context.styles.getDocument() : null;
        for (int i = 0; i < count && 4 + i * 16 + 16 <= b.length; i++) {
            int lsid = Fib.i32(b, 4 + i * 16);
            ListTemplate list = new ListTemplate(document, i + 1);
            Integer definition = context != null ? context.listDefinitions.get(lsid) : null;
            if (definition != null) {
                list.setDefinitionId(definition);
            }
            read.add(list);
        }
    }

    void finish() {
        for (ListTemplate list : read) {
            lists.add(list);
        }
        read.clear();
    }
}
