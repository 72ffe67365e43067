package com.calnodor.layout;

import app.stream.DateTimeValue;

/** Maps RTF control words and values to the numbers the model stores. */
final class RtfValueMapper {
    /** Frame wrapping (attribute 1340), as the index in this list (OOXML's w:wrap order). */
    private static final String[] WRAP_TYPES = {"\\wrapdefault", "\\nowrap", "\\wraparound", "\\wraptight",
            "\\wrapthrough", "\\overlay"};
    /** Text box tight wrap (attribute 1590), as the index in this list. */
    private static final String[] TEXTBOX_WRAPS = {"\\txbxtwno", "\\txbxtwalways", "\\txbxtwfirstlast",
            "\\txbxtwfirst", "\\txbxtwlast"};

    private RtfValueMapper() {
    }

    static int toWrapType(String keyword) {
        // An unknown keyword gives 0, the same as \wrapdefault.
        return indexOf(WRAP_TYPES, keyword);
    }

    /**
     * The paragraph formatting \pard starts from: RTF turns widow control on only with \widctlpar,
     * so it is off (1470) rather than the model's default on. The flag is not needed for that.
     */
    static void applyDefaults(CharProperties props, boolean inTable) {
        props.set(1470, Boolean.FALSE);
    }

    static int toTextboxWrap(String keyword) {

        // An unknown keyword gives 0, the same as \txbxtwno.
        return indexOf(TEXTBOX_WRAPS, keyword);
    }

    /**
     * An RTF date and time (DTTM): minutes in bits 0-5, hours 6-10, day 11-15, month 16-19, years
     * since 1900 20-28. Zero, or a value that is no date, gives DateTimeValue.MIN_VALUE.
     */
    static DateTimeValue toDateTime(int dttm) {
        // The masks ignore bits 29-31, so the sign bit never makes a field negative.
        int minute = dttm & 0x3F;
        int hour = (dttm >> 6) & 0x1F;
        int day = (dttm >> 11) & 0x1F;
        int month = (dttm >> 16) & 0xF;
        // Nine bits give a year offset of 0 to 511.
        int year = 1900 + ((dttm >> 20) & 0x1FF);
        // The day is checked only for zero, not against the length of the month.
        if (dttm == 0 || day == 0 || month == 0 || month > 12 || hour > 23 || minute > 59) {
            return DateTimeValue.MIN_VALUE;
        }
        return new DateTimeValue(year, month, day, hour, minute, 0);
    }

    private static int indexOf(String[] names, String keyword) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(keyword)) {
                return i;
            }
        }
        return 0;
    }
}
