// Stand-in for the maker's logging library: one reported message: its code, where and what
package com.amazon.logging;

import com.amazon.errors.Severity;

import java.util.Arrays;

public class ConversionContext {
    private final Object code;
    private String processor;
    private String location;
    private String[] details = new String[0];
    private Severity severity = Severity.ERROR;

    public ConversionContext(Object code) {
        this.code = code;
    }

    public ConversionContext withProcessor(String processorName) {
        this.processor = processorName;
        return this;
    }

    public ConversionContext withLocation(String where) {
        this.location = where;
        return this;
    }

    public ConversionContext withDetails(String... messageDetails) {
        this.details = messageDetails == null ? new String[0] : messageDetails;
        return this;
    }

    public ConversionContext withSeverity(Severity level) {
        this.severity = level;
        return this;
    }

    public Object getCode() {
        return code;
    }

    public String getProcessor() {
        return processor;
    }

    public String getLocation() {
        return location;
    }

    public String getDetails() {
        return String.join(" ", details);
    }

    public Severity getSeverity() {
        return severity;
    }

    @Override
    public String toString() {
        return code + (processor == null ? "" : " [" + processor + "]")
                + (location == null ? "" : " at " + location) + " " + Arrays.toString(details);
    }
}
