// Stand-in for the publisher messaging SDK's exception (com.amazon.publisher.messaging): a failure to
// read or write a message store. Unchecked, so the SDK stand-in throws nothing its callers don't catch.
package com.amazon.publisher.messaging.exception;

public class MessagingException extends RuntimeException {
    public MessagingException(String message) {
        super(message);
    }

    public MessagingException(String message, Throwable cause) {
        super(message, cause);
    }
}
