// Stand-in for the maker's EPUB parser model: the publication (OPF) document, a view of the EPUB
// model's PackageDocument whose spine is read through getSpine().getItems().
package com.amazon.parser.publication.model.document;

import com.amazon.parser.publication.model.spine.item.SpineItem;
import com.amazon.publication.format.epub.document.PackageDocument;
import com.amazon.publication.format.epub.spine.entry.ItemReference;

import java.util.ArrayList;
import java.util.List;

public class PublicationDocument {
    private final PackageDocument packageDocument;

    public PublicationDocument(PackageDocument packageDocument) {
        this.packageDocument = packageDocument;
    }

    public Spine getSpine() {
        List<SpineItem> items = new ArrayList<>();
        for (ItemReference ref : packageDocument.getSpine()) {
            items.add(new SpineItem(ref.getManifestItem(), ref.isLinear()));
        }
        return new Spine(items);
    }

    /** The reading order of the publication. */
    public static final class Spine {
        private final List<SpineItem> items;

        Spine(List<SpineItem> items) {
            this.items = items;
        }

        public List<SpineItem> getItems() {
            return items;
        }
    }
}
