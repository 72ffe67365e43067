package com.amazon.ebook.model.entity.types;

/**
 * The type of a link between two containers.
 */
public interface LinkType {
}
