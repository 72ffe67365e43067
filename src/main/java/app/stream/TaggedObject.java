/*
 * Wraps a Bouncy Castle ASN1TaggedObject and exposes its tag number.
 */
package app.stream;

import org.bouncycastle.asn1.ASN1TaggedObject;

/** An ASN.1 context-tagged value. */
public class TaggedObject extends PrimitiveObject {
    TaggedObject(ASN1TaggedObject tagged) {
        super(tagged);
    }

    public static TaggedObject getInstance(Object o) {
        if (o instanceof TaggedObject) {
            return (TaggedObject) o;
        }
        // Other input is turned into its primitive form, then parsed as a tagged object by Bouncy
        // Castle, which rejects non-tagged values, then wrapped.
        return (TaggedObject) PrimitiveObject.wrap(ASN1TaggedObject.getInstance(PrimitiveObject.toPrimitive(o)));
    }

    ASN1TaggedObject unwrapTagged() {
        return (ASN1TaggedObject) unwrap();
    }

    public int getTagNo() {
        return unwrapTagged().getTagNo();
    }
}
