// Stand-in for the maker's logging library: the messages a logger has kept
package com.amazon.logging;

import java.util.ArrayList;
import java.util.List;

public class MessageLog {
    private final List<Object> messages = new ArrayList<>();

    public synchronized List<Object> getMessages() {
        return messages;
    }

    public synchronized void add(Object message) {
        messages.add(message);
    }

    public synchronized void clear() {
        messages.clear();
    }
}
