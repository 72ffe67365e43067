package com.calnodor.layout;

import app.stream.TextEncoding;

/**
 * What FormatDetector found out about a stream: the load format code (255 when it is unknown),
 * whether the file is an encrypted package, and the encoding that a byte order mark names.
 */
public class FormatInfo {
    /**
     * A load format of 255 means the format was not recognised.
     */
    private final int loadFormat;
    private final boolean encrypted;
    private final TextEncoding encoding;

    /**
     * The fields are final and the constructor is package-private, so only code in this package
     * creates one and nothing changes it afterwards.
     */
    FormatInfo(int loadFormat, boolean encrypted, TextEncoding encoding) {
        this.loadFormat = loadFormat;
        this.encrypted = encrypted;
        this.encoding = encoding;
    }

    public int getLoadFormat() {
        return loadFormat;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public TextEncoding getEncoding() {
        return encoding;
    }
}
