package com.calnodor.layout;

/** The plain holder of a layout engine's settings and warning sink (DocumentLayout2.createEngineProps). */
class EngineProperties implements EngineProps {
    /**
     * Both fields stay null until set, and only code in this package can set them.
     */
    private FileFormat settings;
    private MessageSink messageSink;

    public FileFormat getSettings() {
        return settings;
    }

    void setSettings(FileFormat settings) {
        this.settings = settings;
    }

    public MessageSink getMessageSink() {
        return messageSink;
    }

    void setMessageSink(MessageSink messageSink) {
        this.messageSink = messageSink;
    }
}
