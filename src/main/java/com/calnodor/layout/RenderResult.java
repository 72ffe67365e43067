package com.calnodor.layout;

import app.stream.Group;

/**
 * The cached result of rendering one shape node: its drawable group and its outline (used for
 * text wrapping), linked to the ImageInfo the render was asked with.
 */
class RenderResult {
    private final Group group;
    private ImageInfo info;
    private ImageSource imageSource;

    RenderResult(Group group) {
        this.group = group;
    }

    Group getGroup() {
        return group;
    }

    ImageInfo getInfo() {
        return info;
    }

    /** Links the info, which then reports this result's outline. */
    void setInfo(ImageInfo info) {
        this.info = info;
        // A null info is stored and told nothing.
        if (info != null) {
            info.setImageSource(imageSource);
        }
    }

    ImageSource getImageSource() {
        return imageSource;
    }

    void setImageSource(ImageSource imageSource) {
        this.imageSource = imageSource;
        // The source is passed on here too, so the two setters link info and source in either
        // order.
        if (info != null) {
            info.setImageSource(imageSource);
        }
    }
}
