/*
 * Unpacks an EPUB archive into a folder under the work directory. It then reads
 * META-INF/container.xml for the package documents and turns each one's manifest, spine and
 * metadata into a PackageDocument attached to the book. extract drives the work in order: unzip,
 * parse the container, then loadPackage once for each rootfile. A rootfile whose path contains
 * "recaps" goes to the book's recaps, and the first other rootfile becomes the main package. A
 * book with no main package fails with a parsing error.
 */
package com.amazon.adapter.epub;

import com.amazon.conversion.ConversionException;
import com.amazon.error.ErrorCode;
import com.amazon.publication.format.epub.document.MetadataEntry;
import com.amazon.publication.format.epub.document.MetadataName;
import com.amazon.publication.format.epub.document.PackageDocument;
import com.amazon.publication.format.epub.manifest.entry.ManifestItem;
import com.amazon.publication.format.epub.spine.entry.ItemReference;
import com.amazon.publication.format.types.MetadataFormat;
import com.amazon.publication.model.epub.api.Book;
import com.amazon.publication.model.epub.impl.DefaultBook;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Extracts an EPUB (or zip) into "extractedEpub" under a work directory and reads its package
 * documents into a book.
 */
public final class EpubLoader {
    /**
     * Name of the folder under the work directory that holds the unpacked archive; its path is
     * handed to the book as its resources.
     */
    public static final String EXTRACTED_DIR = "extractedEpub";
    /**
     * Namespaces used to match the package's item, spine, itemref and metadata elements, and to
     * tell Dublin Core entries apart in toEntry.
     */
    private static final String OPF_NS = "http://www.idpf.org/2007/opf";
    private static final String DC_NS = "http://purl.org/dc/elements/1.1/";
    /**
     * Media type that marks the NCX item in the manifest; a spine "toc" attribute naming a known
     * id overrides it.
     */
    private static final String NCX_TYPE = "application/x-dtbncx+xml";

    private EpubLoader() {
    }

    /**
     * Unzips the input into workDir/extractedEpub and loads the package documents named by
     * META-INF/container.xml; a rootfile under a "recaps" path is the book's recaps package.
     */
    public static void extract(String inputPath, String workDir, Book book) throws ConversionException, IOException {
        File root = new File(FilenameUtils.concat(workDir, EXTRACTED_DIR));
        unzip(new File(inputPath), root);
        // The book must be a DefaultBook; any other implementation fails here with a
        // ClassCastException.
        DefaultBook target = (DefaultBook) book;
        target.setResources(root.getPath());
        Document container = parse(new File(root, "META-INF/container.xml"));
        // The "*" namespace matches rootfile elements in any namespace.
        NodeList rootfiles = container.getElementsByTagNameNS("*", "rootfile");
        for (int i = 0; i < rootfiles.getLength(); i++) {
            String fullPath = ((Element) rootfiles.item(i)).getAttribute("full-path");
            // full-path is relative to the extraction root, e.g. "OEBPS/content.opf" resolves to
            // root/OEBPS/content.opf.
            PackageDocument document = loadPackage(FilenameUtils.concat(root.getPath(), fullPath));
            // Lowercasing with a fixed locale lets "OEBPS/Recaps/x.opf" match as well. Each recaps
            // rootfile replaces the previous one.
            if (fullPath.toLowerCase(Locale.ENGLISH).contains("recaps")) {
                ((DefaultBook) target.getRecaps()).setPackageDocument(document);
            } else if (target.getPackageDocument() == null) {
                // Only the first non-recaps rootfile is kept; later ones are parsed and then
                // dropped.
                target.setPackageDocument(document);
            }
        }
        // Reached, for example, when the container lists only a recaps rootfile.
        if (target.getPackageDocument() == null) {
            throw new ConversionException(ErrorCode.EPUB_PROCESSOR_PARSING_FAILED, inputPath);
        }
    }

    /** The spine items of the package, in reading order, in a new list. */
    public static List<ItemReference> getContentItems(PackageDocument packageDocument) {
        // A copy of the list, so callers can reorder or trim it without changing the package's
        // spine.
        return new ArrayList<>(packageDocument.getSpine());
    }

    private static void unzip(File zip, File targetDir) throws ConversionException, IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // The entry name is resolved under the target; "../x" normalizes to a path outside
                // it and is rejected below.
                File out = new File(targetDir, entry.getName());
                // an entry whose name leads out of the target folder fails the book as unreadable
                if (!out.toPath().normalize().startsWith(targetDir.toPath().normalize())) {
                    throw new ConversionException(ErrorCode.EPUB_PROCESSOR_PARSING_FAILED, zip.getPath());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // Parent folders are made for each file, since an archive need not list
                    // directory entries before, or at all.
                    out.getParentFile().mkdirs();
                    // Copies the current entry's bytes up to its end. This throws if the file
                    // already exists, for example when two entries share a name.
                    Files.copy(in, out.toPath());
                }
            }
        }
    }

    /**
     * Any failure, including a missing file or malformed XML, becomes a parsing
     * ConversionException that carries the file path.
     */
    private static Document parse(File file) throws ConversionException {
        try (InputStream in = new FileInputStream(file)) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Needed so the getElementsByTagNameNS lookups match the package namespaces.
            factory.setNamespaceAware(true);
            // a DOCTYPE is read, but no outside DTD or external entity it names is loaded
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            return builder.parse(in);
        } catch (Exception e) {
            throw new ConversionException(ErrorCode.EPUB_PROCESSOR_PARSING_FAILED, e, file.getPath());
        }
    }

    private static PackageDocument loadPackage(String opfPath) throws ConversionException {
        Document opf = parse(new File(opfPath));
        PackageDocument document = new PackageDocument(opfPath);
        // Each href is resolved against the OPF's folder. For example, root/OEBPS/content.opf with
        // href "Text/ch%201.xhtml" gives root/OEBPS/Text/ch 1.xhtml.
        String base = new File(opfPath).getParent();
        Map<String, ManifestItem> byId = new HashMap<>();
        NodeList items = opf.getElementsByTagNameNS(OPF_NS, "item");
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            // percent escapes are decoded; a plus sign is part of the file name
            String href = URLDecoder.decode(item.getAttribute("href").replace("+", "%2B"), StandardCharsets.UTF_8);
            ManifestItem manifestItem = new ManifestItem(item.getAttribute("id"), href,
                    item.getAttribute("media-type"), item.getAttribute("properties"), FilenameUtils.concat(base, href));
            document.getManifest().add(manifestItem);
            // When ids repeat, the later item wins in the map, but both stay in the manifest.
            byId.put(manifestItem.getId(), manifestItem);
            // Padding with spaces matches "nav" only as a whole token: properties "cover-image
            // nav" matches, "navx" does not. A later nav item replaces an earlier one.
            if ((" " + manifestItem.getProperties() + " ").contains(" nav ")) {
                document.setNavItem(manifestItem);
            }
            if (NCX_TYPE.equals(manifestItem.getMediaType())) {
                document.setNcxItem(manifestItem);
            }
        }
        NodeList spines = opf.getElementsByTagNameNS(OPF_NS, "spine");
        // Only the first spine element is read.
        if (spines.getLength() > 0) {
            Element spine = (Element) spines.item(0);
            if (byId.containsKey(spine.getAttribute("toc"))) {
                document.setNcxItem(byId.get(spine.getAttribute("toc")));
            }
            NodeList refs = spine.getElementsByTagNameNS(OPF_NS, "itemref");
            for (int i = 0; i < refs.getLength(); i++) {
                Element ref = (Element) refs.item(i);
                // An idref that names no manifest item is dropped from the spine.
                ManifestItem item = byId.get(ref.getAttribute("idref"));
                if (item != null) {
                    // An itemref is linear unless its attribute is exactly "no", so a missing
                    // attribute counts as linear.
                    document.getSpine().add(new ItemReference(item, !"no".equals(ref.getAttribute("linear"))));
                }
            }
        }
        NodeList metadata = opf.getElementsByTagNameNS(OPF_NS, "metadata");
        if (metadata.getLength() > 0) {
            // Only direct element children of the first metadata element become entries; text and
            // comments between them are skipped.
            for (Node n = metadata.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    document.getMetadata().getEntries().add(toEntry((Element) n));
                }
            }
        }
        return document;
    }

    /**
     * Chooses the entry kind. Dublin Core elements give their local name and trimmed text. An
     * element with a "name" attribute, such as meta name="cover" content="img1", gives name
     * "cover" and value "img1". Anything else is read as a property with its text.
     */
    private static MetadataEntry toEntry(Element e) {
        if (DC_NS.equals(e.getNamespaceURI())) {
            return new MetadataEntry(MetadataFormat.DUBLIN_CORE_FORMAT, new MetadataName(DC_NS, e.getLocalName()),
                    e.getTextContent().trim());
        }
        if (e.hasAttribute("name")) {
            return new MetadataEntry(MetadataFormat.HTML_FORMAT, new MetadataName(OPF_NS, e.getAttribute("name")),
                    e.getAttribute("content"));
        }
        // Elements with neither a name nor a property attribute also end here, with an empty
        // property name.
        return new MetadataEntry(MetadataFormat.PROPERTY_FORMAT, new MetadataName(OPF_NS, e.getAttribute("property")),
                e.getTextContent().trim());
    }
}
