/*
 * Wraps Bouncy Castle ASN.1 primitives in this model's types and converts back. wrap picks a
 * subclass by runtime type, and toPrimitive accepts model elements, Bouncy Castle encodables or
 * encoded bytes. Equality delegates to the wrapped primitive.
 */
package app.stream;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.BERTaggedObject;

/** An ASN.1 primitive, held as its Bouncy Castle form. */
public class PrimitiveObject extends EncodableObject {
    private final ASN1Primitive value;

    /**
     * wrap falls back to this constructor for a type that has no subclass of its own.
     */
    protected PrimitiveObject(ASN1Primitive value) {
        this.value = value;
    }

    public ASN1Primitive unwrap() {
        return value;
    }

    /**
     * Already a primitive of this model, so it returns itself.
     */
    @Override
    public PrimitiveObject toASN1Primitive() {
        return this;
    }

    /** The primitive under the type of this model that fits it. */
    public static PrimitiveObject wrap(ASN1Primitive p) {
        if (p instanceof ASN1Integer) {
            return new IntegerValue((ASN1Integer) p);
        }
        if (p instanceof ASN1ObjectIdentifier) {
            return new ObjectIdentifier((ASN1ObjectIdentifier) p);
        }
        if (p instanceof ASN1Set) {
            return new ObjectSet((ASN1Set) p);
        }
        if (p instanceof ASN1Sequence) {
            return new Sequence((ASN1Sequence) p);
        }
        // BERTaggedObject is tested before ASN1TaggedObject because it is a subclass of it; in the
        // other order, BER tagged objects would be wrapped as definite ones.
        if (p instanceof BERTaggedObject) {
            return new IndefiniteTaggedObject((ASN1TaggedObject) p);
        }
        if (p instanceof ASN1TaggedObject) {
            return new DefiniteTaggedObject((ASN1TaggedObject) p);
        }
        return new PrimitiveObject(p);
    }

    /** The Bouncy Castle form of an element of this model or of Bouncy Castle. */
    static ASN1Primitive toPrimitive(Object o) {
        if (o instanceof EncodableElement) {
            return ((EncodableElement) o).toASN1Primitive().unwrap();
        }
        if (o instanceof org.bouncycastle.asn1.ASN1Encodable) {
            return ((org.bouncycastle.asn1.ASN1Encodable) o).toASN1Primitive();
        }
        // Raw bytes are parsed as one encoded value, and bad input surfaces as an
        // IllegalArgumentException that wraps the IOException.
        if (o instanceof byte[]) {
            try {
                return ASN1Primitive.fromByteArray((byte[]) o);
            } catch (java.io.IOException e) {
                throw new IllegalArgumentException("Malformed encoding", e);
            }
        }
        // Null also lands here, and the message then shows null in place of a class name.
        throw new IllegalArgumentException("Not an ASN.1 value: " + (o == null ? null : o.getClass().getName()));
    }

    @Override
    public boolean equals(Object o) {
        // This test looks only at the wrapped primitives, not at the wrapper's class.
        return o instanceof PrimitiveObject && ((PrimitiveObject) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
