package com.amazon.B.d.e.model;

import com.amazon.B.d.e.resource.ImageResource;

/**
 * A container that shows an image resource.
 */
public interface ImageNode extends Container, com.amazon.sdk.model.entity.node.Element {

    ImageResource getImageResource();

    void setImageResource(ImageResource aImageResource);

    /**
     * setResource and getImage delegate, so overriding setImageResource and getImageResource
     * changes both routes.
     */
    default void setResource(ImageResource aImageResource) {
        setImageResource(aImageResource);
    }

    default ImageResource getImage() {
        return getImageResource();
    }

    /** The node's attributes, set by name (width, height). */
    default com.amazon.document.value.Properties getAttributes() {
        // The same map as getProperties, so a value set through either shows in the other.
        return getProperties();
    }
}
