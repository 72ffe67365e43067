package com.amazon.ebook.document.entity.model;

import com.amazon.B.d.e.model.Container;

/**
 * A container on the edge of a page.
 */
public interface Edge extends Container {
}
