package com.amazon.ebook.document.entity.model;

import com.amazon.B.d.e.model.Container;

/**
 * A table; its children are its parts and rows.
 */
public interface TableNode extends Container {
}
