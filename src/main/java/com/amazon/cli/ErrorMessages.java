package com.amazon.cli;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The error texts of one properties resource on the class path, keyed by error code.
 */
public class ErrorMessages {
    private final Properties messages = new Properties();

    public ErrorMessages(String resource) throws IOException {
        // Resolved through the class loader, so the name takes no leading slash:
        // "errors.properties", not "/errors.properties".
        try (InputStream in = ErrorMessages.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new FileNotFoundException(resource);
            }
            messages.load(in);
        }
    }

    /**
     * @throws IllegalArgumentException if the resource holds no text for the code
     */
    public String getMessage(int code) {
        // The key is the decimal code: 42 becomes "42", and -1 becomes "-1".
        String message = messages.getProperty(Integer.toString(code));
        if (message == null) {
            throw new IllegalArgumentException("No message for error code " + code);
        }
        return message;
    }
}
