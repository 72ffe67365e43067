package com.calnodor.layout;

/**
 * Where the walker takes a paragraph's mapped text from (LayoutWalker: the range it resumes in, or
 * a paragraph with a data source) with the document's render settings. No reader stores a
 * data mapping in the model (ElementNode.getDataSource is null), so a source maps no text.
 */
class MappingSource {
    private final Object source;

    MappingSource(Object source, Config2 settings) {
        this.source = source;
    }

    /** The mapped text, or null when the runs keep their own text. */
    String getText() {
        if (source instanceof CellState) {
            Object data = ((CellState) source).getOwner().getDataSource();
            return data instanceof String ? (String) data : null;
        }
        return null;
    }
}
