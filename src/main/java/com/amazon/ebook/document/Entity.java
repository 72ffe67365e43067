package com.amazon.ebook.document;

import com.amazon.reader.visitor.Visitable;

/**
 * A top-level part of the book that visitors can walk on its own (a storyline).
 */
public interface Entity extends Visitable, com.amazon.sdk.model.entity.node.Element {
}
