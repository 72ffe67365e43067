package com.calnodor.layout;

import app.stream.BinaryWriter;

/**
 * The binary field data RTF keeps in \*\datafield: a form field's (FORMTEXT 70, FORMCHECKBOX 71,
 * FORMDROPDOWN 83) FFDATA, as FormFieldSerializer writes it for w:fldData and a binary document,
 * from the field's form field node. A field without one writes no data.
 */
final class FieldDataWriter {
    private FieldDataWriter() {
    }

    static boolean hasData(int fieldType) {
        // Only these three types have FFDATA; any other type writes no data.
        return fieldType == 70 || fieldType == 71 || fieldType == 83;
    }

    static void write(BinaryWriter writer, ContentBlock field) throws Exception {
        FormField formField = field.getStart().getFieldCode();
        // A field without a form field node writes nothing, leaving the data empty.
        if (formField != null)
            writer.write(FormFieldSerializer.serialize(formField).toByteArray());
    }
}
