/*
 * Tags a value with DER, definite-length encoding, explicit or implicit as asked.
 */
package app.stream;

import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERTaggedObject;

/** A tagged value written with definite (DER) length. */
public class DefiniteTaggedObject extends TaggedObject {
    public DefiniteTaggedObject(boolean explicit, int tagNo, EncodableElement value) {
        // The value's primitive form is unwrapped to the library object before tagging.
        super(new DERTaggedObject(explicit, tagNo, value.toASN1Primitive().unwrap()));
    }

    DefiniteTaggedObject(ASN1TaggedObject tagged) {
        super(tagged);
    }
}
