// Stand-in for the maker's logging library, second package name (runtime): the same logger
package com.amazon.runtime;

public class Logger2 extends com.amazon.logging.Logger2 {
    Logger2() {
        super("com.amazon.conversion");
    }
}
