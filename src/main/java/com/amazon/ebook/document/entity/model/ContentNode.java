package com.amazon.ebook.document.entity.model;

import com.amazon.B.d.e.model.Element3;

/**
 * A container of text content.
 */
public interface ContentNode extends Element3, com.amazon.sdk.model.entity.node.Element {
}
