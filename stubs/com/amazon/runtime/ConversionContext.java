// Stand-in for the maker's logging library, second package name (runtime): one reported message
package com.amazon.runtime;

public class ConversionContext extends com.amazon.logging.ConversionContext {
    public ConversionContext(Object code) {
        super(code);
    }
}
