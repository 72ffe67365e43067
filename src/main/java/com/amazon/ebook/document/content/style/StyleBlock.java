package com.amazon.ebook.document.content.style;

import com.amazon.document.value.Properties;

/**
 * Properties applied over a range of a content, from a start offset for a length.
 */
public interface StyleBlock {

    int getStart();

    int getLength();

    /** The last offset of the range. */
    int getEnd();

    /**
     * Applied over the whole range from getStart() for getLength().
     */
    Properties getProperties();
}
