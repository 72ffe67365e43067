package com.amazon.adapter.common.context.core;

/**
 * What the book's metadata says about it.
 */
public class BookMetadata {
    /**
     * False until a caller sets it.
     */
    private boolean childrensBook;

    public boolean isChildrensBook() {
        return childrensBook;
    }

    public void setChildrensBook(boolean childrensBook) {
        this.childrensBook = childrensBook;
    }
}
