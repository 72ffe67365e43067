package com.amazon.q.document.api;

/**
 * Summary of a native document, as returned by {@link Document2#getDocumentInfo()}.
 */
public interface DocumentInfo {
}
