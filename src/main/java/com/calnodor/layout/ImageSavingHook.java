package com.calnodor.layout;

/** Told about each image file of an HTML save before it is written (Settings.hook). */
interface ImageSavingHook {
    /**
     * Called before each image file is written. The hook may throw any exception.
     */
    void apply(EncodeSession session) throws Exception;
}
