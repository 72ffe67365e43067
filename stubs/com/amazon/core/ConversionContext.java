// Stand-in for the maker's conversion context as the error grading sees it (com.amazon.core): the
// logged message (see com.amazon.logging.ConversionContext) together with the grade a layout
// handler gives it.
package com.amazon.core;

import com.amazon.conversionerrors.ConversionErrorInfo;

public class ConversionContext extends com.amazon.logging.ConversionContext {
    private ConversionErrorInfo errorInfo;

    /** @param code an error code, or a CSS usage "element;property;value" */
    public ConversionContext(Object code) {
        super(code);
    }

    public ConversionErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(ConversionErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }
}
