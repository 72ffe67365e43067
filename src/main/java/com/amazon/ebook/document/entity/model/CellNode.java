package com.amazon.ebook.document.entity.model;

import com.amazon.B.d.e.model.Element3;

/**
 * A table cell, which holds a content.
 */
public interface CellNode extends Element3 {
}
