package com.amazon.kfxconverter.result;

/**
 * The message ION translated from a MOBI-tool log, with the translator's own log as its file.
 */
public class IonMessageStore extends MessageCollection {

    public IonMessageStore(String messageIonPath, String logPath) {
        // The translator's log becomes the file path and the ION path becomes the message path.
        super(logPath, messageIonPath);
    }
}
