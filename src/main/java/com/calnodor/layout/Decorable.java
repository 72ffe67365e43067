package com.calnodor.layout;

/** The run formatting that a drawing object carries, and the values it inherits. */
interface Decorable {
    ParagraphProperties getProperties();

    void setProperties(ParagraphProperties value);

    ParagraphProperties loadLocalProperties(int bitmask) throws Exception;

    int getPropertyFlags(int index);

    Object getProperty(int index);

    int getPropertyCount();

    Object loadAttribute(int key) throws Exception;

    void setProperty(int key, Object value);

    void removeProperty(int key);

    void clearProperties();
}
