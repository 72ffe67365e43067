// Stand-in for the publisher messaging SDK's filter (com.amazon.publisher.messaging.filter): sorts
// messages for the Enhanced Typesetting (ET) report and metrics.
package com.amazon.publisher.messaging.filter;

import org.apache.commons.lang3.StringUtils;

import com.amazon.publisher.messaging.PublisherMessage;
import com.amazon.publisher.messaging.types.MessageSeverity;

public final class EtErrorFilter {
    private EtErrorFilter() {
    }

    /**
     * An ET error is an error or warning that carries a recommended fix, so the publisher can act on
     * it; anything else is reported only through the generic ET error row.
     */
    public static boolean isEtError(PublisherMessage message) {
        MessageSeverity severity = message.getSeverity();
        if (severity == MessageSeverity.ERROR) {
            return StringUtils.isNotBlank(message.getErrorMessage().getText());
        }
        return severity == MessageSeverity.WARNING && StringUtils.isNotBlank(message.getWarningMessage().getText());
    }

    /** Only errors count against the ET metrics; every other message is excluded. */
    public static boolean isExcluded(PublisherMessage message) {
        return message.getSeverity() != MessageSeverity.ERROR;
    }
}
