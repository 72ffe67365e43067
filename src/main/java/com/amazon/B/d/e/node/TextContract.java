package com.amazon.B.d.e.node;

/**
 * A node that holds text.
 */
public interface TextContract extends Node2 {

    /**
     * The text this node holds within its content.
     */
    String getText();
}
