package com.calnodor.layout;

import internal.BinaryWriter;
import java.nio.charset.StandardCharsets;

/**
 * Writes the binary form field data (FFDATA) of a form field, as WordML's w:fldData and a binary
 * document keep it; the inverse of BinaryFormFieldReader: version, type and result bits, the
 * maximum length and check box size, the name, the default text or value, the format, the help
 * and status texts, the entry and exit macros and, for a drop-down, its items.
 */
final class FormFieldSerializer {
    private FormFieldSerializer() {
    }

    /**
     * Type 1 is a check box and 2 a drop-down, since those use the check box size and the item
     * list. Type 0 is text input.
     */
    static BinaryWriter serialize(FormField formField) throws Exception {
        FieldState state = formField.getFieldState();
        if (state == null) {
            // A field without state is written with a new FieldState's values.
            state = new FieldState();
        }
        int fieldType = formField.getFieldType();
        int type = fieldType == 71 ? 1 : fieldType == 83 ? 2 : 0;
        int result;
        if (type == 1) {
            // 25 marks a check box or drop-down with no result set. A drop-down index keeps only
            // its low 5 bits, so 33 is written as 1.
            result = state.hasCheckedState() ? (state.isChecked() ? 1 : 0) : 25;
        } else if (type == 2) {
            result = state.hasFieldIndex() ? state.getFieldIndex() & 0x1F : 25;
        } else {
            result = 0;
        }
        BinaryWriter out = new BinaryWriter();
        writeU16(out, 0xFFFF);
        writeU16(out, 0xFFFF);
        // The type takes bits 0-1 and the result bits 2-6. For example, a checked check box gives
        // 1 | 1 << 2 = 5.
        int bits = type | (result << 2);
        if (state.isNoExport()) {
            bits |= 0x80; // the help text is the field's own
        }
        if (state.isReadOnly()) {
            bits |= 0x100; // the status text is the field's own
        }
        // FormFieldXmlReader stores w:enabled in the password flag, so the bit is set when the
        // field is not enabled.
        if (!state.isPassword()) {
            bits |= 0x200; // the field is disabled
        }
        if (state.isComb()) {
            bits |= 0x4000; // calculated on exit
        }
        if (type == 2) {
            bits |= 0x8000; // a drop-down has its list box
        }
        if (type == 1 && state.isSpellCheckDisabled()) {
            bits |= 0x400; // check box sized automatically
        }
        if (type == 0) {
            // The text input type goes in bits 11-13. Only the low 3 bits of the choice index are
            // kept.
            bits |= (state.getChoiceIndex() & 7) << 11;
        }
        writeU16(out, bits);
        // The maximum length for text input, else 0.
        writeU16(out, type == 0 ? state.getFlags() : 0);
        writeU16(out, type == 1 ? state.getCheckBoxSize() : 0);
        writeXstz(out, formField.getName());
        if (type == 0) {
            writeXstz(out, state.getOptionsText());
        } else {
            // A check box or drop-down writes a number where text input writes its default text.
            writeU16(out, type == 1 ? (state.isDefaultChecked() ? 1 : 0) : state.getDefaultFieldIndex());
        }
        writeXstz(out, type == 0 ? state.getSelectedValue() : "");
        // Help text, status text, entry macro and exit macro follow, taken from the members
        // FormFieldXmlReader stores them in.
        writeXstz(out, state.getActionScript());
        writeXstz(out, state.getMappingName());
        writeXstz(out, state.getAltText());
        writeXstz(out, state.getDefaultValue());
        if (type == 2) {
            writeU16(out, 0xFFFF);
            // A list longer than 65535 items has its count cut to the low 16 bits.
            writeU16(out, state.getDropDownItems().size());
            writeU16(out, 0);
            for (Object item : state.getDropDownItems()) {
                writeXst(out, String.valueOf(item));
            }
        }
        return out;
    }

    private static void writeU16(BinaryWriter out, int value) throws java.io.IOException {
        // Little-endian, low byte first. Bits above 16 are dropped.
        out.write(new byte[]{(byte) value, (byte) (value >> 8)}, 0, 2);
    }

    private static void writeXst(BinaryWriter out, String text) throws java.io.IOException {
        String value = text == null ? "" : text;
        // The length counts UTF-16 units, and each unit is 2 bytes. For example, "Ab" writes 2 and
        // then 4 bytes. A null text is written as an empty one.
        writeU16(out, value.length());
        byte[] bytes = value.getBytes(StandardCharsets.UTF_16LE);
        out.write(bytes, 0, bytes.length);
    }

    /** A string with its length before it and a zero character after it. */
    private static void writeXstz(BinaryWriter out, String text) throws java.io.IOException {
        writeXst(out, text);
        writeU16(out, 0);
    }
}
