package com.amazon.ebook.document.entity.model;

import com.amazon.B.d.e.model.Element3;

/**
 * A run of text.
 */
public interface TextRun extends Element3 {
}
