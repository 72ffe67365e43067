package com.calnodor.layout;

import app.stream.StringFormatter;

/** Reports a warning of reading or writing to a message sink (none: the warning is dropped). */
final class Warnings {
    private Warnings() {
    }

    /** The message's {0}, {1}... take the arguments; the warning is of category 1 from the given source. */
    static void warn(MessageSink sink, int source, String message, Object[] args) {
        if (sink != null) {
            // Without arguments the message goes out unformatted, so any braces in it stay as they
            // are.
            sink.report(new CssError(1, source, args == null || args.length == 0 ? message : StringFormatter.format(message, args)));
        }
    }
}
