package com.calnodor.layout;

import app.stream.DataReader;
import app.stream.DataWriter;

/** An OfficeArt (drawing) record of a binary document: its header and its body. */
abstract class OfficeArtRecord {
    private final RecordHeader header;
    private MessageSink messageSink;

    /**
     * The header is fixed at construction. readBody and writeBody deal only with the body.
     */
    protected OfficeArtRecord(int type, int version) {
        this.header = new RecordHeader(type, version);
    }

    RecordHeader getHeader() {
        return header;
    }

    /** Where the record's reading reports unknown data; may be null. */
    MessageSink getMessageSink() {
        return messageSink;
    }

    void setMessageSink(MessageSink value) {
        messageSink = value;
    }

    protected abstract void readBody(DataReader reader) throws Exception;

    protected abstract void writeBody(DataWriter writer) throws Exception;

    @Override
    public String toString() {
        // Relies on RecordHeader's own toString for the type and version.
        return getClass().getSimpleName() + " " + header;
    }
}
