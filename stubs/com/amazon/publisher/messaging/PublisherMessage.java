// Stand-in for the publisher messaging SDK (com.amazon.publisher.messaging): one message of a store,
// with its code, severity, text, optional recommended fix, source location and book position.
package com.amazon.publisher.messaging;

import com.amazon.publisher.messaging.types.MessageSeverity;

public class PublisherMessage {
    final MessageSeverity severity;
    final String code;
    String text;
    String fix;
    MessageLocation location;
    long position = -1;

    PublisherMessage(MessageSeverity severity, String code) {
        this.severity = severity;
        this.code = code;
    }

    PublisherMessage(PublisherMessage other) {
        this(other.severity, other.code);
        text = other.text;
        fix = other.fix;
        location = other.location;
        position = other.position;
    }

    public MessageSeverity getSeverity() {
        return severity;
    }

    public void setMessageText(String text) {
        this.text = text;
    }

    public String getDescription() {
        return text;
    }

    /** The message as one line: its code and its text. */
    public String getContent() {
        return code + ": " + text;
    }

    public MessageLocation getLocation() {
        return location;
    }

    /** The message seen as a warning with its recommended fix. */
    public KindlegenWarning getWarningMessage() {
        return new KindlegenWarning(this);
    }

    /** The recommended fix of an error. */
    public ActionableMessage getErrorMessage() {
        return () -> fix;
    }
}
