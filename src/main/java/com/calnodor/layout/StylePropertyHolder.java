package com.calnodor.layout;

/** Table row attributes, keyed by attribute number: set directly, inherited, or their defaults. */
interface StylePropertyHolder {
    Object getStyleProperty(int key);

    /**
     * Only the value set directly on this row, without inheritance or defaults.
     */
    Object getStyleOwnProperty(int key);

    Object getStyleDefault(int key);

    void setStyleProperty(int key, Object value);

    void clearStyleProperties();

    /**
     * Applies the values set so far.
     */
    void commitStyles() throws Exception;
}
