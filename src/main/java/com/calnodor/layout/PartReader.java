package com.calnodor.layout;

import app.stream.OpcRelationship;
import app.stream.PackagePart;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The element reader of one part of a DOCX package. Relationship ids of the part resolve to the
 * absolute name of the target part, or to the outside target (URI or file) as written.
 */
class PartReader extends StyleElementReader implements ChartPart {
    private final PackagePart part;
    private final ParseListener listener;
    private final RelationshipTable relationships = new RelationshipTable();
    private String relId;

    PartReader(PackagePart part, MessageSink sink, int format, ParseListener listener) throws Exception {
        super(part.getStream(), sink, format);
        this.part = part;
        this.listener = listener;
    }

    PartReader(PackagePart part, ParseListener listener) throws Exception {
        // No message sink, and format 10.
        this(part, null, 10, listener);
    }

    /** The reader of a part reached by the relationship id relId. */
    PartReader(PackagePart part, String relId, ParseListener listener) throws Exception {
        this(part, listener);
        // Set only after the chained constructors return, so it is still null while they run.
        this.relId = relId;
    }

    /** The relationship id the part was reached by; null for a part found by its type. */
    @Override
    public String getRelId() {
        return relId;
    }

    PackagePart getPart() {
        return part;
    }

    RelationshipTable getRelationshipTable() {
        return relationships;
    }

    /** The relationships of the part being read. */
    final class RelationshipTable {
        /** The absolute part name (or outside target) of the relationship; null for an unknown id. */
        String resolve(String id) {
            OpcRelationship relationship = part.getRelationship(id);
            if (relationship == null) {
                return null;
            }
            String target = relationship.getTarget();
            // External targets and targets starting with "/" are already absolute and come back
            // unchanged.
            if (relationship.isExternal() || target.startsWith("/")) {
                return target;
            }
            // Relative targets resolve against the source part's folder, e.g. "/word/document.xml"
            // with "media/image1.png" gives "/word/media/image1.png". A name with no parent
            // resolves against "/".
            Path base = Paths.get(part.getName()).getParent();
            // normalize folds "..", e.g. "../customXml/item1.xml" from "/word/document.xml" gives
            // "/customXml/item1.xml". Windows paths print with backslashes, so they are turned
            // back into "/".
            return (base == null ? Paths.get("/") : base).resolve(target).normalize().toString().replace('\\', '/');
        }

        RelationshipTable getEntries() {
            return this;
        }

        Entry find(String id) {
            // Never null; for an unknown id the entry exists but reports false.
            return new Entry(part.getRelationship(id) != null);
        }
    }

    /** The result of looking a relationship up. */
    static final class Entry {
        private final boolean exists;

        Entry(boolean exists) {
            this.exists = exists;
        }

        boolean exists() {
            return exists;
        }
    }
}
