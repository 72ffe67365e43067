package com.calnodor.layout;

import app.stream.StringFormat;

/** Reports a formatted warning ({0}, {0:x4}) to a load's sink, if it has one. */
final class WarningReporter {
    private WarningReporter() {
    }

    /** source is the format the warning comes from (11: the binary OfficeArt data). */
    static void warn(MessageSink sink, int source, String format, Object[] args) {
        if (sink != null) {
            // Category 16777216 for every source. With no sink the message is not even formatted.
            sink.warning(new CssError(16777216, source, StringFormat.format(format, args)));
        }
    }
}
