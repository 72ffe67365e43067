/*
 * Views a SignerInfo through the Sequence it wraps, reading its fields by position on each call.
 */
package app.stream;

/** A SignerInfo: a SEQUENCE whose first element is its version. */
public class SignerEntry extends EncodableObject {
    private final Sequence sequence;

    private SignerEntry(Sequence sequence) {
        this.sequence = sequence;
    }

    public static SignerEntry getInstance(Object o) {
        if (o instanceof SignerEntry) {
            return (SignerEntry) o;
        }
        return new SignerEntry(Sequence.getInstance(o));
    }

    public IntegerValue getVersion() {
        // Reads element 0 every time; an empty sequence makes get fail.
        return IntegerValue.getInstance(sequence.get(0));
    }

    /**
     * Encodes as the same Sequence it was built from.
     */
    @Override
    public PrimitiveObject toASN1Primitive() {
        return sequence;
    }
}
