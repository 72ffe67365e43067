// Stand-in for the maker's model SDK: an element of the book model that holds child elements. The
// book model's containers (storylines and the nodes the container deserializers make) are elements.
package com.amazon.sdk.model.entity.node;

public interface Element extends com.amazon.B.d.e.model.Container {
    void addChild(Element child);
}
