package com.amazon.image.loader;

/**
 * Source of one image of the book; {@link com.amazon.processing.ProcessorSelector} gives it an image
 * processor.
 */
public interface ImageLoader {
}
