// Stand-in for the maker's reporting library: builds the ErrorInfo of an error report.
package com.amazon.reporting;

import com.amazon.diagnostics.info.ErrorInfo;

public final class ErrorInfoFactory {
    private Object source;

    private ErrorInfoFactory() {
    }

    public static ErrorInfoFactory builder() {
        return new ErrorInfoFactory();
    }

    public ErrorInfoFactory withSource(Object source) {
        this.source = source;
        return this;
    }

    public ErrorInfo build() {
        return new ErrorInfo(source);
    }
}
