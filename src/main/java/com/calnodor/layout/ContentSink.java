package com.calnodor.layout;

/** The services of the WordML writer that its part writers (styles, revisions, headers) call. */
interface ContentSink {
    /** The style id of the style with the given index. */
    String resolveString(int id);

    int nextAnnotationId();

    void writeWatermark(PropertyList properties, boolean isLinked) throws Exception;
}
