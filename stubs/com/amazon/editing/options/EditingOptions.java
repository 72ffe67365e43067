// Stand-in for the maker's editing library: the options of the clean-up that keeps a document
// editable
package com.amazon.editing.options;

public interface EditingOptions {
    /** Keep the font-family declarations of the document. */
    boolean isPreserveFontFamilies();

    /** Skip the clean-up of what editing does not support. */
    boolean isSkipEditingCleanup();
}
