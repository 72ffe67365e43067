package com.amazon.adapter.common.context.core;

import com.amazon.B.d.e.resource.ImageResource;
import com.amazon.conversion.ConversionException;
import com.amazon.error.ErrorCode;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

/**
 * The book's files the adapter works on: the text of its pages and style sheets, and its image
 * resources, each by its path.
 */
public class ResourceManager {
    private final Map<String, String> contents = new HashMap<>();
    private final Map<String, ImageResource> images = new HashMap<>();

    /** The text of the book's pages and style sheets, by path. */
    public Map<String, String> getContents() {
        // The live map: callers read and fill it directly.
        return contents;
    }

    public void addImageResource(String path, ImageResource resource) {
        // Keys are normalized with forward slashes, so a lookup must normalize the same way to
        // find them.
        images.put(FilenameUtils.normalize(path, true), resource);
    }

    /**
     * The image at the path; a relative path is read from the page's folder when asked to.
     *
     * @throws ConversionException when the book has no such image
     */
    public ImageResource findImageResource(String pagePath, String imagePath, boolean relativeToPage)
            throws ConversionException {
        String path = imagePath;
        // A prefix length of zero means the image path is relative; a null page path leaves the
        // image path as given.
        if (relativeToPage && pagePath != null && FilenameUtils.getPrefixLength(imagePath) == 0) {
            // Page "text/ch1.xhtml" and image "../img/a.png" give "img/a.png".
            path = FilenameUtils.concat(FilenameUtils.getFullPath(pagePath), imagePath);
        }
        // Normalizing again turns any system separators from concat into forward slashes, matching
        // the stored keys.
        ImageResource resource = path == null ? null : images.get(FilenameUtils.normalize(path, true));
        if (resource == null) {
            // The error names the image path as written, not the resolved one.
            throw new ConversionException(ErrorCode.YJ_ADAPTER_ERROR_IN_HANDLING_INPUT_FILE, imagePath);
        }
        return resource;
    }
}
