/*
 * Wraps a Bouncy Castle BERTaggedObject so the tagged value is encoded with indefinite length,
 * built either from a library element or from an already parsed tag.
 */
package app.stream;

import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.BERTaggedObject;

/** A tagged value written with indefinite (BER) length. */
public class IndefiniteTaggedObject extends TaggedObject {
    public IndefiniteTaggedObject(boolean explicit, int tagNo, EncodableElement value) {
        super(new BERTaggedObject(explicit, tagNo, value.toASN1Primitive().unwrap()));
    }

    IndefiniteTaggedObject(ASN1TaggedObject tagged) {
        super(tagged);
    }
}
