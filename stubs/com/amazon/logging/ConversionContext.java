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

    private com.amazon.markup.node.SourceNode sourceNode;
    private java.util.List<com.amazon.publisher.messaging.PublisherMessage> messages = new java.util.ArrayList<>();

    public ConversionContext withSourceNode(com.amazon.markup.node.SourceNode node) {
        this.sourceNode = node;
        return this;
    }

    public com.amazon.markup.node.SourceNode getSourceNode() {
        return sourceNode;
    }

    public void setMessages(java.util.List<com.amazon.publisher.messaging.PublisherMessage> found) {
        this.messages = found;
    }

    public java.util.List<com.amazon.publisher.messaging.PublisherMessage> getMessages() {
        return messages;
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

    public ConversionContext withArgs(String[] args) {
        return withDetails(args);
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
