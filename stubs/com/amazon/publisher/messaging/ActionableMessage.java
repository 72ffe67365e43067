// Stand-in for the publisher messaging SDK (com.amazon.publisher.messaging): the part of a message
// that tells the publisher what to do about it.
package com.amazon.publisher.messaging;

public interface ActionableMessage {
    /** The recommended fix; blank when the message carries none. */
    String getText();
}
