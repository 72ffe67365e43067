// Stand-in for the publisher messaging SDK (com.amazon.publisher.messaging): a warning message of the
// MOBI tool, also readable for its recommended fix.
package com.amazon.publisher.messaging;

public class KindlegenWarning extends PublisherMessage implements ActionableMessage {
    KindlegenWarning(PublisherMessage message) {
        super(message);
    }

    @Override
    public String getText() {
        return fix;
    }
}
