package app.stream;

import java.util.LinkedHashMap;
import java.util.Map;

/** A part read from a package: name, content type, data and its relationships by id. */
public class PackagePart {
    private final String name;
    private final String contentType;
    private final byte[] data;
    final Map<String, OpcRelationship> relationships = new LinkedHashMap<>();

    public PackagePart(String name, String contentType, byte[] data) {
        this.name = name;
        this.contentType = contentType;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public String getContentType() {
        return contentType;
    }

    /** The relationship of that id from this part, or null. */
    public OpcRelationship getRelationship(String id) {
        return relationships.get(id);
    }

    /** A fresh stream over the part's data. */
    public DataStream getStream() {
        return new MemoryStream(data);
    }
}
