package com.calnodor.layout;

/** Told by the HTML writer about each paragraph it starts and each part file it finishes. */
interface PartSavingCallback {
    void onParagraph(ElementNode paragraph, CharProperties format) throws Exception;

    /**
     * partId is null when the caller set none.
     */
    void onPartSaved(String fileName, String partId);
}
