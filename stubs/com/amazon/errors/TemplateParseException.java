// Stand-in for the maker's error library: a page template file that cannot be read, with the
// error code and the detail a conversion error reports.
package com.amazon.errors;

import com.amazon.error.ErrorCode;

public class TemplateParseException extends Exception {
    private static final long serialVersionUID = 1L;

    private final ErrorCode code;
    private final String detail;

    public TemplateParseException(ErrorCode code, String detail, Throwable cause) {
        super(code + ": " + detail, cause);
        this.code = code;
        this.detail = detail;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }
}
