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

    abstract void execute() throws Exception;
}
