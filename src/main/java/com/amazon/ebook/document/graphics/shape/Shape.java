package com.amazon.ebook.document.graphics.shape;

/**
 * A vector shape of a graphic; see {@link com.amazon.kvg.document.graphics.shape.Shape}.
 */
public interface Shape extends com.amazon.kvg.document.graphics.shape.Shape {
}
