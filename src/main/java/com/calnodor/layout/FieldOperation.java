package com.calnodor.layout;

/** What updating a field does to the document, such as writing a new result; made by the field. */
abstract class FieldOperation {
    private final ContentBlock block;

    FieldOperation(ContentBlock block) {
        this.block = block;
    }

    ContentBlock getBlock() {
        return this.block;
    }

    /** The document of the field. */
    Document2 getDocument() {
        return this.block.getDocument();
    }

    /**
     * Applies the update to the document; FieldRebuiltResult, for one, only invalidates the
     * layout.
     */
    abstract void execute() throws Exception;
}
