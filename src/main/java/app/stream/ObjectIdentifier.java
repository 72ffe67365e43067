/*
 * Wraps a Bouncy Castle ASN1ObjectIdentifier built from dotted text, and reads the id back by
 * casting what unwrap returns.
 */
package app.stream;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/** An ASN.1 OBJECT IDENTIFIER. */
public class ObjectIdentifier extends PrimitiveObject {
    public ObjectIdentifier(String id) {
        super(new ASN1ObjectIdentifier(id));
    }

    ObjectIdentifier(ASN1ObjectIdentifier id) {
        super(id);
    }

    public String getId() {
        return ((ASN1ObjectIdentifier) unwrap()).getId();
    }
}
