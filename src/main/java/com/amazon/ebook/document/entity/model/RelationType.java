package com.amazon.ebook.document.entity.model;

import com.amazon.B.d.e.model.Container;

/**
 * A container that relates others.
 */
public interface RelationType extends Container {
}
