package app.stream;

/** A ContentInfo: SEQUENCE { contentType OBJECT IDENTIFIER, content [0] EXPLICIT ANY OPTIONAL }. */
public class EncapsulatedContent extends EncodableObject {
    private final Sequence sequence;

    private EncapsulatedContent(Sequence sequence) {
        // The sequence must have one or two elements, the first an object identifier.
        if (sequence.size() < 1 || sequence.size() > 2 || !(sequence.get(0) instanceof ObjectIdentifier)) {
            throw new IllegalArgumentException("Bad content info");
        }
        this.sequence = sequence;
    }

    /** null gives null; anything else is read as a sequence. */
    public static EncapsulatedContent getInstance(Object o) {
        if (o == null || o instanceof EncapsulatedContent) {
            // An existing instance is returned as it is.
            return (EncapsulatedContent) o;
        }
        // Anything else must convert to a sequence and pass the shape check, or it throws.
        return new EncapsulatedContent(Sequence.getInstance(o));
    }

    public ObjectIdentifier getContentType() {
        return (ObjectIdentifier) sequence.get(0);
    }

    @Override
    public PrimitiveObject toASN1Primitive() {
        return sequence;
    }
}
