package com.amazon.processing;

import com.amazon.B.d.e.model.Container;
import com.amazon.format.header.FileHeader;

/**
 * Processor of a book container's styles; the container lives in memory, so there is no file header.
 */
public class StyleProcessor implements Processor {
    private final Container container;
    private final int kind;

    public StyleProcessor(Container container, int kind) {
        this.container = container;
        this.kind = kind;
    }

    @Override
    public FileHeader getFileHeader() {
        // Null, as the Processor contract allows for inputs with no file.
        return null;
    }

    @Override
    public String getName() {
        // Example: kind 3 gives "StyleProcessor-3".
        return "StyleProcessor-" + kind;
    }
}
