package com.calnodor.layout;

import app.stream.BinaryWriter;

/**
 * The binary field data RTF keeps in \*\datafield. The document model keeps no such data for any
 * field type (form fields keep theirs in FormField, which RTF writes as \*\formfield), so no field
 * type has data here.
 */
final class FieldDataWriter {
    private FieldDataWriter() {
    }

    static boolean hasData(int fieldType) {
        return false;
    }

    static void write(BinaryWriter writer, ContentBlock field) throws Exception {
        throw new IllegalStateException("Field type " + field.getFieldType() + " keeps no field data.");
    }
}
