package com.calnodor.layout;

/**
 * A keyword of the RTF control table: its text (with the backslash) and the id that the reader and
 * the destination handlers switch on.
 */
class ControlToken {
    private final String keyword;
    private final int code;

    ControlToken(String keyword, int code) {
        this.keyword = keyword;
        this.code = code;
    }

    String getKeyword() {
        return keyword;
    }

    int getCode() {
        return code;
    }
}
