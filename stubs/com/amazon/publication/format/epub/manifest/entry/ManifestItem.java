// Stand-in for the maker's EPUB model library: an OPF manifest item and where it is on disk
package com.amazon.publication.format.epub.manifest.entry;

public class ManifestItem {
    private final String id;
    private final String href;
    private final String mediaType;
    private final String properties;
    private final String path;

    public ManifestItem(String id, String href, String mediaType, String properties, String path) {
        this.id = id;
        this.href = href;
        this.mediaType = mediaType;
        this.properties = properties;
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getProperties() {
        return properties;
    }

    /** The file of the item on disk. */
    public String getPath() {
        return path;
    }
}
