/* Stand-in for the maker's MOBI-tool log library: one logged message. */
package com.amazon.kindlegen.messages;

public class LogMessage {
    private final Severity severity;
    private final String code;
    private final String text;

    public LogMessage(Severity severity, String code, String text) {
        this.severity = severity;
        this.code = code;
        this.text = text;
    }

    public Severity getSeverity() {
        return severity;
    }

    public String getCode() {
        return code;
    }

    /** The text after the code's colon, with its leading blank. */
    public String getText() {
        return text;
    }
}
