package com.amazon.adapter.image;

import com.amazon.document.model.content.types.ResourceCategory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;

/**
 * Tells the kind of an image from its path's extension.
 */
public final class ImageInspector {
    private static final Set<String> RASTER = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "tif", "tiff"));
    private static final Set<String> VECTOR = new HashSet<>(Arrays.asList("svg", "svgz"));

    private ImageInspector() {
    }

    public static ImageInfo inspect(String path) {
        String name = path == null ? "" : path;
        int query = name.indexOf('?');
        int fragment = name.indexOf('#');
        int end = Math.min(query < 0 ? name.length() : query, fragment < 0 ? name.length() : fragment);
        String extension = FilenameUtils.getExtension(name.substring(0, end)).toLowerCase(Locale.ENGLISH);
        if (VECTOR.contains(extension)) {
            return new ImageInfo(ResourceCategory.SVG);
        }
        return new ImageInfo(RASTER.contains(extension) ? ResourceCategory.RASTER : ResourceCategory.UNKNOWN);
    }

    /** What the inspection found. */
    public static final class ImageInfo {
        private final ResourceCategory resourceCategory;

        ImageInfo(ResourceCategory resourceCategory) {
            this.resourceCategory = resourceCategory;
        }

        public ResourceCategory getResourceCategory() {
            return resourceCategory;
        }
    }
}
