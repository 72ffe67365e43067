// Stand-in for the maker's EPUB model library: a spine itemref, pointing at its manifest item
package com.amazon.publication.format.epub.spine.entry;

import com.amazon.publication.format.epub.manifest.entry.ManifestItem;

public class ItemReference {
    private final ManifestItem manifestItem;
    private final boolean linear;

    public ItemReference(ManifestItem manifestItem, boolean linear) {
        this.manifestItem = manifestItem;
        this.linear = linear;
    }

    public ManifestItem getManifestItem() {
        return manifestItem;
    }

    public boolean isLinear() {
        return linear;
    }
}
