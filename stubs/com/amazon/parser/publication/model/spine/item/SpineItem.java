// Stand-in for the maker's EPUB parser model: a spine item, the same itemref as the EPUB model's
// ItemReference, reached through getReference().
package com.amazon.parser.publication.model.spine.item;

import com.amazon.publication.format.epub.manifest.entry.ManifestItem;
import com.amazon.publication.format.epub.spine.entry.ItemReference;

public class SpineItem extends ItemReference {
    public SpineItem(ManifestItem manifestItem, boolean linear) {
        super(manifestItem, linear);
    }

    /** The manifest item the spine item points at. */
    public ManifestItem getReference() {
        return getManifestItem();
    }
}
