// Stand-in for the book SDK (native code over SQLite in the original): the ImageHandle type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class ImageHandle extends com.amazon.kaf.model.ImageEntry {
    private static final long serialVersionUID = 1L;
    public ImageHandle() {
    }
}
