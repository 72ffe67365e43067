package com.calnodor.layout;

/**
 * The mapped text of the paragraph being walked (LayoutWalker.handleTable): taken by the first
 * text run and then cleared, so no later run takes it again. Null when the source maps none.
 */
class DataMapper {
    private String text;

    DataMapper(MappingSource source) {
        this.text = source.getText();
    }

    String getText() {
        return text;
    }

    void clear() {
        text = null;
    }
}
