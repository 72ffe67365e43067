/* Second name of the message library stand-in; see MessageLocalizer. */
package com.amazon.messages;

public class ErrorMessageResolver extends MessageLocalizer {

    public ErrorMessageResolver(String language) {
        super(language);
    }
}
