package com.calnodor.layout;

/**
 * The settings of a web page saved from the document (the DOCX webSettings part). The defaults
 * are the schema's: 96 pixels per inch, a target screen of 800x600 (3), no encoding.
 */
class WebSettings {
    /**
     * Null by default, meaning no encoding.
     */
    String encoding;
    boolean optimizeForBrowser;
    /** The browser optimized for (0 none). */
    int browserTarget;
    boolean relyOnVml;
    boolean allowPng;
    boolean doNotRelyOnCss;
    boolean doNotSaveAsSingleFile;
    boolean doNotOrganizeInFolder;
    boolean doNotUseLongFileNames;
    /**
     * Fields are package-visible and unchecked; a zero or negative value is kept as set.
     */
    int pixelsPerInch = 96;
    /** The index of the target screen size in the schema's list (XmlEnums.screenSizeToXml). */
    int targetScreenSize = 3;
}
