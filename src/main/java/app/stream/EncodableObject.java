package app.stream;

import java.io.IOException;

/** The base of ASN.1 structures: each builds its primitive form, which encodes it. */
public abstract class EncodableObject implements EncodableElement {
    @Override
    public abstract PrimitiveObject toASN1Primitive();

    /** The DER or BER encoding of the primitive form. */
    public byte[] getEncoded() throws IOException {
        // Whether this is DER or BER follows the class of the primitive form, such as a
        // DefiniteSequence for DER.
        return toASN1Primitive().unwrap().getEncoded();
    }
}
