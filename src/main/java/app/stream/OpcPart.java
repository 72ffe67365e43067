package app.stream;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A part of a package being written: name, content type, data and relationships. */
public class OpcPart {
    private final String name;
    private final String contentType;
    private MemoryStream stream = new MemoryStream();
    private final Relationships relationships = new Relationships();

    public OpcPart(String name, String contentType) {
        this.name = name;
        this.contentType = contentType;
    }

    public String getName() {
        return name;
    }

    public String getContentType() {
        return contentType;
    }

    public MemoryStream getStream() {
        return stream;
    }

    public void setStream(MemoryStream stream) {
        this.stream = stream;
    }

    public Relationships getRelationships() {
        return relationships;
    }

    /** The absolute name of the part an internal relationship points at. */
    public String getTargetPartName(OpcRelationship relationship) {
        String target = relationship.getTarget();
        if (target.startsWith("/")) {
            return target;
        }
        java.nio.file.Path base = java.nio.file.Paths.get(name).getParent();
        String resolved = (base == null ? java.nio.file.Paths.get("/") : base).resolve(target).normalize().toString();
        return resolved.replace('\\', '/');
    }

    /** The relationships of a part; ids are "rId1", "rId2"... unless given. */
    public static class Relationships implements Iterable<OpcRelationship> {
        private final List<OpcRelationship> items = new ArrayList<>();

        public String add(String type, String target, boolean external) {
            int n = items.size() + 1;
            while (get("rId" + n) != null) {
                n++;
            }
            return add("rId" + n, type, target, external);
        }

        public String add(String id, String type, String target, boolean external) {
            items.add(new OpcRelationship(id, type, target, external));
            return id;
        }

        public OpcRelationship get(String id) {
            for (OpcRelationship r : items) {
                if (r.getId().equals(id)) {
                    return r;
                }
            }
            return null;
        }

        public int size() {
            return items.size();
        }

        @Override
        public Iterator<OpcRelationship> iterator() {
            return items.iterator();
        }
    }
}
