package com.calnodor.layout;

import common.ByteStreamWriter;
import java.io.IOException;

/**
 * The mail-merge settings of a DOC file. Their sources are written with the associated strings
 * (data source and header source, see DocWriter.writeListNames); the Office data source object
 * (ODSO) is not kept by the model, so nothing more is written here.
 */
class NameTableWriter {
    /**
     * Writes nothing and reads none of its arguments, so the output is left unchanged.
     */
    void write(MailMergeSettings mailMerge, FibData fib, StringCollector strings, ByteStreamWriter writer) throws IOException {
    }
}
