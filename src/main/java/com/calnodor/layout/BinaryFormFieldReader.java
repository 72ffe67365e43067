package com.calnodor.layout;

import app.stream.Codes;
import java.nio.charset.StandardCharsets;

/**
 * Reads the binary form field data of a field (FFDATA, as a binary document and w:fldData keep
 * it) into the FieldState members that FormFieldSerializer writes them from: the type and result
 * bits, the maximum length and check box size, the name, the default text or value, the format,
 * the help and status texts, the macros and the items of a drop-down list. Null when the data is
 * too short.
 */
final class BinaryFormFieldReader {
    private BinaryFormFieldReader() {
    }

    private static final class Input {
        private final byte[] data;
        private int pos;

        Input(byte[] data) {
            this.data = data;
        }

        /**
         * Little-endian. A read past the end throws, and read turns that into null.
         */
        int u16() {
            if (pos + 2 > data.length) {
                throw new IndexOutOfBoundsException();
            }
            int v = (data[pos] & 0xFF) | (data[pos + 1] & 0xFF) << 8;
            pos += 2;
            return v;
        }

        void skip(int n) {
            // skip does no bounds check; the next read past the end throws instead.
            pos += n;
        }

        /** A string of 16-bit characters with its length before it and a zero character after it. */
        String xstz() {
            int cch = u16();
            if (pos + cch * 2 > data.length) {
                throw new IndexOutOfBoundsException();
            }
            String s = new String(data, pos, cch * 2, StandardCharsets.UTF_16LE);
            pos += cch * 2;
            // The trailing zero character is read and dropped without being checked.
            u16();
            return s;
        }

        String xst() {
            int cch = u16();
            String s = new String(data, pos, cch * 2, StandardCharsets.UTF_16LE);
            pos += cch * 2;
            return s;
        }
    }

    static FieldState read(byte[] data) {
        // The fixed header is 10 bytes: four skipped bytes, then the bits, maximum length and
        // check box size words.
        if (data == null || data.length < 10) {
            return null;
        }
        try {
            Input in = new Input(data);
            in.skip(4);
            int bits = in.u16();
            // Bits 0-1 hold the type and bits 2-6 the result. The flags tested below sit in the
            // higher bits.
            int type = bits & 3;
            int result = (bits >> 2) & 0x1F;
            boolean locked = (bits & 0x200) != 0;
            int maxLength = in.u16();
            int checkBoxSize = in.u16();
            int defaultValue = 0;
            FieldState state = new FieldState();
            state.setPassword(!locked);
            state.setNoExport((bits & 0x80) != 0);
            state.setReadOnly((bits & 0x100) != 0);
            state.setComb((bits & 0x4000) != 0);
            // The reads follow the order of the data. Moving or dropping one shifts every field
            // read after it.
            state.setValue(in.xstz());
            // A text field (type 0) stores a second string here; the other types store a 16-bit
            // default value instead.
            if (type == 0) {
                state.setChoiceIndex((bits >> 11) & 7);
                state.setFlags(maxLength);
                state.setOptionsText(in.xstz());
            } else {
                defaultValue = in.u16();
                if (type == 1) {
                    // A result of 25 falls back to the default value read above.
                    state.setChecked((result == 25 ? defaultValue : result) == 1);
                    state.setSpellCheckDisabled((bits & 0x400) != 0);
                    // The size word is halved: 20 gives 10.0.
                    state.setRawNumericValue(Codes.fromDouble(checkBoxSize / 2.0));
                }
            }
            state.setSelectedValue(in.xstz());
            state.setActionScript(in.xstz());
            state.setMappingName(in.xstz());
            state.setAltText(in.xstz());
            state.setDefaultValue(in.xstz());
            if (type == 2) {
                // Of the three words before the items, only the middle one, the item count, is
                // used.
                in.u16();
                int count = in.u16();
                in.u16();
                for (int i = 0; i < count; i++) {
                    state.getDropDownItems().add(in.xst());
                }
                state.setFieldIndex(result == 25 ? defaultValue : result);
            }
            return state;
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }
}
