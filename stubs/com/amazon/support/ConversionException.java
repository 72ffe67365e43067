// Stand-in for the maker's support library: its name of the shared conversion exception
package com.amazon.support;

import com.amazon.error.ErrorCode;

public class ConversionException extends com.amazon.conversion.ConversionException {
    private static final long serialVersionUID = 1L;

    public ConversionException(ErrorCode errorCode, Object... arguments) {
        super(errorCode, arguments);
    }
}
