package com.amazon.ebook.model.entity.anchor;

/**
 * The file entry a binding refers to.
 */
public interface AnchorRef {
}
