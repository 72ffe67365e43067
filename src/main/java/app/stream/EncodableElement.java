package app.stream;

/** A value that has an ASN.1 form. */
public interface EncodableElement {
    /**
     * The ASN.1 form of the value; encoding it encodes the value.
     */
    PrimitiveObject toASN1Primitive();
}
