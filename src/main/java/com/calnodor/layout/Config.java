package com.calnodor.layout;

/**
 * The attributes of a table row or a table, keyed by attribute number. Attribute 4005 is the table
 * style id.
 */
public class Config extends AttributeBag {
    private static final int STYLE_ID = 4005;

    public Config() {
    }

    /** A new, empty set: a row with no direct formatting. */
    static Config createDefault() {
        return new Config();
    }

    /** No row attribute has a value of its own when it is not set. */
    static Object getDefaultAttr(int key) {
        return null;
    }

    int getStyleId() {
        return getInt(STYLE_ID, 0);
    }

    void setStyleId(int id) {
        set(STYLE_ID, Integer.valueOf(id));
    }

    /** Same as get: the value set directly on the row. */
    Object fetchDirectAttr(int key) {
        return get(key);
    }

    /** Drops every attribute set directly, back to the defaults. */
    void resetAttrs() {
        clear();
    }

    @Override
    public Config deepClone() {
        return (Config) super.deepClone();
    }
}
