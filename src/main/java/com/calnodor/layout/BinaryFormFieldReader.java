package com.calnodor.layout;

import java.nio.charset.StandardCharsets;

/**
 * Reads the binary form field data of a field (FFDATA, as a binary document and w:fldData keep
 * it): the type and result bits, the name, the default text or value, the help text, the macros
 * and the items of a drop-down list. Null when the data is too short.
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

        int u16() {
            if (pos + 2 > data.length) {
                throw new IndexOutOfBoundsException();
            }
            int v = (data[pos] & 0xFF) | (data[pos + 1] & 0xFF) << 8;
            pos += 2;
            return v;
        }

        void skip(int n) {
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
        if (data == null || data.length < 10) {
            return null;
        }
        try {
            Input in = new Input(data);
            in.skip(4);
            int bits = in.u16();
            int type = bits & 3;
            int result = (bits >> 2) & 0x1F;
            boolean locked = (bits & 0x200) != 0;
            in.u16();
            in.u16();
            FieldState state = new FieldState();
            state.setReadOnly(locked);
            state.setMappingName(in.xstz());
            if (type == 0) {
                state.setDefaultValue(in.xstz());
            } else {
                int defaultValue = in.u16();
                if (type == 1) {
                    state.setChecked((result == 25 ? defaultValue : result) == 1);
                }
            }
            in.xstz();
            String help = in.xstz();
            String status = in.xstz();
            state.setAltText(!help.isEmpty() ? help : status);
            String entry = in.xstz();
            String exit = in.xstz();
            state.setActionScript(!exit.isEmpty() ? exit : entry);
            if (type == 2) {
                in.u16();
                int count = in.u16();
                in.u16();
                for (int i = 0; i < count; i++) {
                    state.getDropDownItems().add(in.xst());
                }
                state.setFieldIndex(result == 25 ? 0 : result);
            }
            return state;
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }
}
