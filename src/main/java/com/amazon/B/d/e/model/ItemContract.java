/*
 * Declares a media item's target resource, its lists of child and trailer resources and a poster,
 * with default accessors that give each of them a second name.
 */
package com.amazon.B.d.e.model;

import com.amazon.B.d.e.resource.ImageResource;

import java.util.List;

/**
 * A media item: its target resource, referenced and trailing resources, and poster image.
 */
public interface ItemContract extends Container {

    ImageResource getTarget();

    void setTarget(ImageResource aResource);

    void addChild(ImageResource aResource);

    void addTrailer(ImageResource aResource);

    List<ImageResource> getChildren();

    List<ImageResource> getTrailers();

    ImageResource getPosterImage();

    void setPosterImage(ImageResource aImageResource);

    default ImageResource getMedia() {
        return getTarget();
    }

    default ImageResource getPoster() {
        return getPosterImage();
    }

    /**
     * Play images are the child resources, pause images the trailers.
     */
    default List<ImageResource> getPlayImages() {
        return getChildren();
    }

    default List<ImageResource> getPauseImages() {
        return getTrailers();
    }
}
