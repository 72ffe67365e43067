package app.stream;

/** A relationship from a package part to another part or to an external target. */
public class OpcRelationship {
    private final String id;
    private final String type;
    private final String target;
    private final boolean external;

    public OpcRelationship(String id, String type, String target, boolean external) {
        this.id = id;
        this.type = type;
        this.target = target;
        this.external = external;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }

    public boolean isExternal() {
        return external;
    }
}
