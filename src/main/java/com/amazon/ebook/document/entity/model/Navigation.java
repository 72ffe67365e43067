package com.amazon.ebook.document.entity.model;

import com.amazon.B.d.e.model.Container;

/**
 * A box of navigation content.
 */
public interface Navigation extends Container {
}
