package com.amazon.adapter.common.publication;

/**
 * How the reader moves through a book: page by page, or in one continuous scroll.
 */
public enum FlowMode {
    PAGED,
    SCROLLED_CONTINUOUS
}
