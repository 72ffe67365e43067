// Stand-in for the maker's logging library, second package name (diagnostics): one reported message
package com.amazon.diagnostics;

public class ConversionContext extends com.amazon.logging.ConversionContext {
    public ConversionContext(Object code) {
        super(code);
    }
}
