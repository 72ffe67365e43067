package com.amazon.B.d.e.model;

import com.amazon.B.d.entity.ConditionalNode;

/**
 * A container laid out through a page template.
 */
public interface Storyline extends Container {

    ConditionalNode getPageTemplate();
}
