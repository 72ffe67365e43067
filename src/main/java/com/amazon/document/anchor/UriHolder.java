package com.amazon.document.anchor;

/**
 * An anchor that leads to a URI.
 */
public interface UriHolder extends Anchor {

    String getUri();

    /**
     * The URI can change after creation through this setter.
     */
    void setUri(String aUri);
}
