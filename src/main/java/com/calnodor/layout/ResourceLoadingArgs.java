package com.calnodor.layout;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Handed to a ResourceLoadingCallback before the engine loads an outside resource (a document or an
 * image named by a file name or URI). The callback may hand the bytes in itself; when it hands none,
 * the resource counts as skipped.
 */
public class ResourceLoadingArgs {
    private final String originalUri;
    private final String uri;
    private final int resourceType;
    private byte[] data;

    /** Resource types: 0 an image, 1 a style sheet, 2 a document. */
    public ResourceLoadingArgs(String originalUri, String uri, int resourceType) {
        this.originalUri = originalUri;
        this.uri = uri;
        this.resourceType = resourceType;
    }

    public String getOriginalUri() {
        return this.originalUri;
    }

    public String getUri() {
        return this.uri;
    }

    public int getResourceType() {
        return this.resourceType;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] data) {
        // The array is kept as given, not copied.
        this.data = data;
    }

    /** The bytes the callback handed in, or null. */
    public InputStream getStream() {
        // A new stream on every call, each starting at the first byte.
        return this.data == null ? null : new ByteArrayInputStream(this.data);
    }

    public boolean isSkipped() {
        // Skipped means only that no array was handed in; an empty array counts as data.
        return this.data == null;
    }
}
