// Stand-in for the publisher messaging SDK (com.amazon.publisher.messaging): an in-memory list of
// messages, read from and written to files by YJPublisherMessagingSDK.
package com.amazon.publisher.messaging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.amazon.publisher.messaging.types.MessageSeverity;

public class MessageStore {
    private final List<PublisherMessage> messages = new ArrayList<>();

    public PublisherMessage createError(String code) {
        return new PublisherMessage(MessageSeverity.ERROR, code);
    }

    public PublisherMessage createWarning(String code) {
        return new PublisherMessage(MessageSeverity.WARNING, code);
    }

    public PublisherMessage createInfo(String code) {
        return new PublisherMessage(MessageSeverity.INFO, code);
    }

    public synchronized void add(PublisherMessage message) {
        messages.add(message);
    }

    public synchronized List<PublisherMessage> getMessages() {
        return Collections.unmodifiableList(new ArrayList<>(messages));
    }

    /** The messages whose book position lies in [start, end). */
    public synchronized List<PublisherMessage> getMessages(long start, long end) {
        List<PublisherMessage> found = new ArrayList<>();
        for (PublisherMessage m : messages) {
            if (m.position >= start && m.position < end) found.add(m);
        }
        return found;
    }
}
