// Second name of the shared conversion exception (stand-in); see com.amazon.conversion.ConversionException.
package com.amazon.errors;

import com.amazon.error.ErrorCode;

public class ConversionException extends com.amazon.conversion.ConversionException {
    private static final long serialVersionUID = 1L;

    public ConversionException(ErrorCode errorCode, Object... arguments) {
        super(errorCode, arguments);
    }

    public ConversionException(ErrorCode errorCode, Throwable cause, Object... arguments) {
        super(errorCode, cause, arguments);
    }
}
