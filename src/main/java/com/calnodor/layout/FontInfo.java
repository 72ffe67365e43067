package com.calnodor.layout;

/** A typeface setting of DrawingML text (a:latin, a:ea, a:cs): the face name. */
class FontInfo {
    /**
     * This is null until set.
     */
    private String name;

    String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }
}
