package com.calnodor.layout;

/**
 * Receives the warnings that loading and saving raise (features lost or changed on the way).
 * The callers name the one method four ways; all of them hand on to report.
 */
public interface MessageSink {
    void report(CssError info);

    /**
     * Only report needs an implementation; all three aliases always end there.
     */
    default void warn(CssError info) {
        report(info);
    }

    default void warning(CssError info) {
        report(info);
    }

    default void post(CssError info) {
        report(info);
    }
}
