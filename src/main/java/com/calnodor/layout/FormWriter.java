package com.calnodor.layout;

import common.ByteStreamWriter;

/**
 * Writes a form field's data into the Data stream at the run's picLocation (MS-DOC 2.9.78
 * FFDataBits after its header): the size of the whole, the header size 0x44, the rest of the
 * 68-byte header, then the FFDATA of FormFieldSerializer.
 */
final class FormWriter {
    private FormWriter() {
    }

    static void writeFormData(FormField formField, ByteStreamWriter writer) throws Exception {
        byte[] ffdata = FormFieldSerializer.serialize(formField).toByteArray();
        // The size counts the whole record. For example, 100 bytes of FFDATA give 68 + 100 = 168.
        writer.writeInt(68 + ffdata.length);
        writer.writeShort((short) 0x44);
        // 4 + 2 + 62 = 68 bytes of header. The part after the header size is zero.
        writer.writeBytes(new byte[62]);
        writer.writeBytes(ffdata);
    }
}
