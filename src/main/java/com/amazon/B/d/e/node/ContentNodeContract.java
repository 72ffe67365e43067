package com.amazon.B.d.e.node;

import com.amazon.B.d.e.model.Container;

/**
 * A node that holds a whole container inside a content.
 */
public interface ContentNodeContract extends Node2 {

    /**
     * The whole container this node stands for inside its content.
     */
    Container getContainer();
}
