package com.amazon.kcfpositionmapcreator.exception;

/**
 * A position map could not be made; the code tells why and the detail where.
 */
public class PositionMapException extends Exception {
    private static final long serialVersionUID = 1L;

    private final ErrorCode code;
    private final String detail;

    public PositionMapException(ErrorCode code, String detail) {
        this(code, detail, null);
    }

    public PositionMapException(ErrorCode code, String detail, Throwable cause) {
        // The message is the code, a colon, then the detail. The code and the detail are also kept
        // separately for callers.
        super(code + ": " + detail, cause);
        this.code = code;
        this.detail = detail;
    }

    public ErrorCode getCode() {
        return code;
    }

    /**
     * Same as getCode.
     */
    public ErrorCode getErrorCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }
}
