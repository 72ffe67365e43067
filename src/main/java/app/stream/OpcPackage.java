package app.stream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/** A package (zip with [Content_Types].xml and _rels) read into memory; part names start with '/'. */
public class OpcPackage {
    private final Map<String, PackagePart> parts = new LinkedHashMap<>();
    /** Holds the package's own relationships (/_rels/.rels). */
    private final PackagePart root = new PackagePart("/", null, new byte[0]);

    public OpcPackage(Stream stream) throws IOException {
        this(stream.toInputStream());
    }

    public OpcPackage(InputStream in) throws IOException {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        ZipInputStream zip = new ZipInputStream(in);
        for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
            if (!e.isDirectory()) {
                entries.put("/" + e.getName(), zip.readAllBytes());
            }
        }
        try {
            Map<String, String> defaults = new HashMap<>();
            Map<String, String> overrides = new HashMap<>();
            byte[] types = entries.get("/[Content_Types].xml");
            if (types != null) {
                for (Map<String, String> a : elements(types)) {
                    if (a.containsKey("Extension")) {
                        defaults.put(a.get("Extension").toLowerCase(Locale.ROOT), a.get("ContentType"));
                    } else if (a.containsKey("PartName")) {
                        overrides.put(a.get("PartName").toLowerCase(Locale.ROOT), a.get("ContentType"));
                    }
                }
            }
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                String name = e.getKey();
                String type = overrides.get(name.toLowerCase(Locale.ROOT));
                if (type == null) {
                    type = defaults.get(PathUtil.getExtension(name).replace(".", "").toLowerCase(Locale.ROOT));
                }
                parts.put(name.toLowerCase(Locale.ROOT), new PackagePart(name, type, e.getValue()));
            }
            java.util.List<PackagePart> withRoot = new java.util.ArrayList<>(parts.values());
            withRoot.add(root);
            for (PackagePart p : withRoot) {
                int slash = p.getName().lastIndexOf('/');
                byte[] rels = entries.get(p.getName().substring(0, slash + 1) + "_rels/" + p.getName().substring(slash + 1) + ".rels");
                if (rels != null) {
                    for (Map<String, String> a : elements(rels)) {
                        if (a.containsKey("Id")) {
                            p.relationships.put(a.get("Id"), new OpcRelationship(a.get("Id"), a.get("Type"),
                                    a.get("Target"), "External".equals(a.get("TargetMode"))));
                        }
                    }
                }
            }
        } catch (XMLStreamException e) {
            throw new IOException("Malformed package", e);
        }
    }

    private static Iterable<Map<String, String>> elements(byte[] xml) throws XMLStreamException {
        java.util.List<Map<String, String>> list = new java.util.ArrayList<>();
        XMLInputFactory factory = XMLInputFactory.newFactory();
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        XMLStreamReader r = factory.createXMLStreamReader(new ByteArrayInputStream(xml));
        while (r.hasNext()) {
            if (r.next() == XMLStreamConstants.START_ELEMENT) {
                Map<String, String> a = new HashMap<>();
                for (int i = 0; i < r.getAttributeCount(); i++) {
                    a.put(r.getAttributeLocalName(i), r.getAttributeValue(i));
                }
                list.add(a);
            }
        }
        return list;
    }

    /** The part of that name, or null. */
    public PackagePart getPartByName(String name) {
        if (name == null) {
            return null;
        }
        return parts.get((name.startsWith("/") ? name : "/" + name).toLowerCase(Locale.ROOT));
    }

    /** The part of that name; throws when there is none. */
    public PackagePart requirePart(String name) {
        PackagePart p = getPartByName(name);
        if (p == null) {
            throw new IllegalStateException("The package has no part " + name);
        }
        return p;
    }

    /** The part that the first relationship of that type points at, from the source part or, for null, the package; or null. */
    public PackagePart getRelatedPartByType(PackagePart source, String type) {
        PackagePart from = source == null ? root : source;
        for (OpcRelationship r : from.relationships.values()) {
            if (r.getType().equals(type)) {
                return getRelatedPart(from, r.getId());
            }
        }
        return null;
    }

    /** The part that the source part's relationship of that id points at, or null. */
    public PackagePart getRelatedPart(PackagePart source, String id) {
        OpcRelationship r = source.relationships.get(id);
        if (r == null || r.isExternal()) {
            return null;
        }
        String target = r.getTarget();
        if (!target.startsWith("/")) {
            java.nio.file.Path base = java.nio.file.Paths.get(source.getName()).getParent();
            target = (base == null ? java.nio.file.Paths.get("/") : base).resolve(target).normalize().toString().replace('\\', '/');
        }
        return getPartByName(target);
    }
}
