package com.amazon.kfxconverter.result;

/**
 * What a stage left behind: its output file and the message ION file with the messages it
 * reported (either may be null).
 */
public class MessageCollection {
    private final String filePath;
    private final String messageIonPath;

    /**
     * Nothing is checked. ConversionLogWriter skips a collection whose message ION path is null.
     */
    public MessageCollection(String filePath, String messageIonPath) {
        this.filePath = filePath;
        this.messageIonPath = messageIonPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMessageIonPath() {
        return messageIonPath;
    }
}
