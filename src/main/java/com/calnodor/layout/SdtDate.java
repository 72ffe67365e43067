package com.calnodor.layout;

import app.stream.DateTimeValue;

/**
 * A date tag (6): the language (locale id) and format the date is shown in, the full date, how the
 * date is stored in bound data and the calendar.
 */
class SdtDate extends SdtType {
    /**
     * 0 until set.
     */
    private int displayLocale;
    /**
     * Empty by default, so a new tag is not enabled until a format is set.
     */
    private String displayFormat = "";
    /**
     * DateTimeValue.MIN_VALUE until a date is set.
     */
    private DateTimeValue fullDate = DateTimeValue.MIN_VALUE;
    private int storageFormat;
    private int calendarType;

    SdtDate() {
        super(6);
    }

    /** Whether the tag shows a date: it has a display format. */
    boolean isEnabled() {
        // A null format, which setDisplayFormat accepts, also counts as disabled.
        return this.displayFormat != null && this.displayFormat.length() > 0;
    }

    int getDisplayLocale() {
        return this.displayLocale;
    }

    void setDisplayLocale(int displayLocale) {
        this.displayLocale = displayLocale;
    }

    String getDisplayFormat() {
        return this.displayFormat;
    }

    void setDisplayFormat(String displayFormat) {
        this.displayFormat = displayFormat;
    }

    DateTimeValue getFullDate() {
        return this.fullDate;
    }

    void setFullDate(DateTimeValue fullDate) {
        this.fullDate = fullDate;
    }

    int getStorageFormat() {
        return this.storageFormat;
    }

    void setStorageFormat(int storageFormat) {
        this.storageFormat = storageFormat;
    }

    int getCalendarType() {
        return this.calendarType;
    }

    void setCalendarType(int calendarType) {
        this.calendarType = calendarType;
    }
}
