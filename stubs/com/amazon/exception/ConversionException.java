// Another name of the shared conversion exception (stand-in); see com.amazon.conversion.ConversionException.
// A plain message is kept as the only argument of a code-less exception.
package com.amazon.exception;

import com.amazon.error.ErrorCode;

public class ConversionException extends com.amazon.conversion.ConversionException {
    private static final long serialVersionUID = 1L;

    public ConversionException(String message) {
        super((ErrorCode) null, message);
    }

    public ConversionException(ErrorCode errorCode, Object... arguments) {
        super(errorCode, arguments);
    }

    public ConversionException(ErrorCode errorCode, Throwable cause, Object... arguments) {
        super(errorCode, cause, arguments);
    }
}
