// Stand-in for the maker's model library: text content built from a text container of the book
// (ruby text), laid over the base text by a pipeline.
package com.amazon.unified.model.entity.text;

public interface TextContent extends com.amazon.B.d.e.model.Container {
}
