package com.amazon.document.context;

import java.util.List;

import com.amazon.document.Resource.ResourceKind;

/**
 * Finds a document's records by kind and name.
 */
public interface ResourceLookup {
    /** The record of the kind with the name, or null. */
    Object lookup(ResourceKind kind, String name);

    /** All records of the kind, in document order. */
    List<?> lookup(ResourceKind kind);
}
