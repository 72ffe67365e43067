package com.amazon.adapter.common.context.core;

import com.amazon.B.d.e.nav.NavEntry;
import com.amazon.B.d.e.nav.NavUnit;
import com.amazon.document.value.PropertyMap;
import com.amazon.ebook.document.entity.style.Style;
import com.amazon.reader.style.NamedStyle;

/**
 * Makes the model objects the adapter adds to the book.
 */
public class ContentFactory {
    /** A new, empty style of the given name. */
    public Style createStyle(String name) {
        // Each style gets its own property map, so properties set on one never show on another.
        return new NamedStyle(name, new PropertyMap());
    }

    /** A new navigation entry, without label or anchor. */
    public NavEntry createNavEntry() {
        return new NavUnit();
    }
}
