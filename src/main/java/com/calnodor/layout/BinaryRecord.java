/*
 * Decodes a complex property's sized body as UTF-16LE text cut at its first zero character, and
 * writes the text back with one zero character after it.
 */
package com.calnodor.layout;

import app.stream.DataReader;
import app.stream.DataWriter;
import java.nio.charset.StandardCharsets;

/** A complex OfficeArt property holding a string (UTF-16LE, null-terminated): names, descriptions, text. */
class BinaryRecord extends ComplexProperty {
    private String data = "";

    BinaryRecord(int propertyId, int size) {
        super(propertyId, size);
    }

    /**
     * The size counts two bytes per character plus the terminator: "abc" gives (3 + 1) * 2 = 8.
     */
    BinaryRecord(int propertyId, String value) {
        super(propertyId, (value.length() + 1) * 2);
        this.data = value;
    }

    @Override
    void readBody(DataReader reader) throws Exception {
        String text = new String(reader.readBytes(getSize()), StandardCharsets.UTF_16LE);
        // Anything after the first zero is dropped; a body with no zero is kept whole.
        int end = text.indexOf('\0');
        data = end < 0 ? text : text.substring(0, end);
    }

    @Override
    void writeBody(DataWriter writer) throws Exception {
        writer.writeBytes((data + '\0').getBytes(StandardCharsets.UTF_16LE));
    }

    String getData() {
        return data;
    }
}
