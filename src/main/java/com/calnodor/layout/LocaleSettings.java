package com.calnodor.layout;

import app.stream.NumberText;

/** The number and script settings of the locale a document's fields are updated in. */
class LocaleSettings {
    private boolean complexScript;

    /**
     * Read from NumberText on every call, so both separators follow its current setting rather
     * than a stored one.
     */
    char getDecimalSeparator() {
        return NumberText.decimalSeparator();
    }

    char getGroupSeparator() {
        return NumberText.groupSeparator();
    }

    /** The separator of list items in field switches: ";" where the decimal separator is a comma, else ",". */
    String getListSeparator() {
        // Example: with a decimal comma, "1,5;2,5" lists two numbers, where a comma separator
        // would split each number apart.
        return getDecimalSeparator() == ',' ? ";" : ",";
    }

    /** Whether bold/italic are also set on the complex-script run attributes (250/260). */
    boolean isComplexScript() {
        return this.complexScript;
    }

    void setComplexScript(boolean value) {
        this.complexScript = value;
    }
}
