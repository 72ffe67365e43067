package com.calnodor.layout;

import app.stream.DateTimeValue;

/**
 * Dates in the packed form RTF's \atndate takes (the DTTM of the binary format): minutes in bits
 * 0-5, hours 6-10, day 11-15, month 16-19, years since 1900 in bits 20-28, weekday 29-31.
 */
final class DateConverter {
    private DateConverter() {
    }

    static int toRtfDate(DateTimeValue value) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // clear drops the current time, so only the date set below decides the weekday.
        calendar.clear();
        calendar.set(value.year(), value.month() - 1, value.day());
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so subtracting one gives 0 to 6, which
        // fits the top three bits.
        int weekday = calendar.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        return value.minute() | (value.hour() << 6) | (value.day() << 11) | (value.month() << 16)
                | ((value.year() - 1900) << 20) | (weekday << 29);
    }
}
