// Stand-in for the maker's logging library, second package name (diagnostics): the same logger
package com.amazon.diagnostics;

public class Logger2 extends com.amazon.logging.Logger2 {
    Logger2() {
        super("com.amazon.conversion");
    }
}
