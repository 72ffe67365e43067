package common;

import app.stream.OpcPart;

/** A part of a package being written; its content goes into its stream. */
public class PartWriter extends OpcPart {
    public PartWriter(String uri, String contentType) {
        super(uri, contentType);
        setStream(new ByteStream());
    }

    public String getUri() {
        return getName();
    }

    @Override
    public ByteStream getStream() {
        return (ByteStream) super.getStream();
    }

    public Relationships relations() {
        return getRelationships();
    }
}
