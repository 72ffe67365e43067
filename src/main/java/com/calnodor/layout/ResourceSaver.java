package com.calnodor.layout;

/** Where the resources of a write-protected document's HTML go: the HTML file's name and the container, if any. */
class ResourceSaver {
    private final String fileName;
    private final EncoderOptions encoderOptions;

    /**
     * Both values are fixed at construction and handed back unchanged by the getters.
     */
    ResourceSaver(String fileName, EncoderOptions encoderOptions) {
        this.fileName = fileName;
        this.encoderOptions = encoderOptions;
    }

    String getFileName() {
        return this.fileName;
    }

    EncoderOptions getEncoderOptions() {
        return this.encoderOptions;
    }
}
