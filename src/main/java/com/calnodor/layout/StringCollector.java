package com.calnodor.layout;

import common.ByteStreamWriter;
import java.io.IOException;
import java.util.ArrayList;

/** Strings gathered while the later tables are written, then written as one STTB (nothing when none were gathered). */
class StringCollector {
    private final ArrayList<String> strings = new ArrayList<>();

    /**
     * Returns the new string's index; an equal string added twice gets two indexes.
     */
    int add(String s) {
        strings.add(s);
        return strings.size() - 1;
    }

    /**
     * Returns the number of bytes written.
     */
    int write(ByteStreamWriter writer) throws IOException {
        return strings.isEmpty() ? 0 : SummaryStringWriter.write(writer, strings);
    }
}
