// Stand-in for the maker's EPUB model library: an OPF package document (manifest, spine, metadata,
// navigation document and NCX)
package com.amazon.publication.format.epub.document;

import com.amazon.model.book.epub.content.nav.NcxFile;
import com.amazon.model.book.epub.data.EpubData;
import com.amazon.publication.format.epub.manifest.entry.ManifestItem;
import com.amazon.publication.format.epub.spine.entry.ItemReference;

import java.util.ArrayList;
import java.util.List;

public class PackageDocument implements EpubData {
    private final String path;
    private final Metadata metadata = new Metadata();
    private final List<ManifestItem> manifest = new ArrayList<>();
    private final List<ItemReference> spine = new ArrayList<>();
    private ManifestItem navItem;
    private ManifestItem ncxItem;

    public PackageDocument(String path) {
        this.path = path;
    }

    /** The OPF file on disk. */
    public String getPath() {
        return path;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public List<ManifestItem> getManifest() {
        return manifest;
    }

    public List<ItemReference> getSpine() {
        return spine;
    }

    public ManifestItem getNavItem() {
        return navItem;
    }

    public void setNavItem(ManifestItem navItem) {
        this.navItem = navItem;
    }

    public ManifestItem getNcxItem() {
        return ncxItem;
    }

    public void setNcxItem(ManifestItem ncxItem) {
        this.ncxItem = ncxItem;
    }

    @Override
    public NcxFile getNcx() {
        return ncxItem == null ? null : new NcxFile(ncxItem.getPath());
    }

    @Override
    public NcxFile getNcxDtb() {
        return null;
    }
}
