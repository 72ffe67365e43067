package app.stream;

import org.bouncycastle.asn1.ASN1EncodableVector;

/** The elements of a set or sequence being built, in order. */
public class ObjectVector {
    private final ASN1EncodableVector vector = new ASN1EncodableVector();

    public void add(EncodableElement element) {
        vector.add(element.toASN1Primitive().unwrap());
    }

    ASN1EncodableVector unwrap() {
        return vector;
    }
}
