package com.calnodor.layout;

import java.util.ArrayList;

/** What the ODT helpers ask of an ODF reader: the name/value pairs it read and where to report what it cannot keep. */
interface OdfReader {
    ArrayList<KeyValue> getKeyValues();

    /**
     * Reports something read that the ODT helpers do not keep.
     */
    void reportUnsupported(int warningType, String element, String attribute, String value);
}
