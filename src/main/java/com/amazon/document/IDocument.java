package com.amazon.document;

/**
 * A loaded markup document.
 */
public interface IDocument {
    /** Where the document was loaded from. */
    String getSource();

    /** The document text. */
    String getText();
}
