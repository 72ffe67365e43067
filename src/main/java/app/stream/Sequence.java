/*
 * Wraps a Bouncy Castle ASN1Sequence and hands its elements back as this model's wrapper objects,
 * converting each one only when it is read.
 */
package app.stream;

import java.util.Enumeration;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;

/** An ASN.1 SEQUENCE. */
public class Sequence extends PrimitiveObject {
    Sequence(ASN1Sequence sequence) {
        super(sequence);
    }

    public static Sequence getInstance(Object o) {
        if (o instanceof Sequence) {
            return (Sequence) o;
        }
        // Any other object is turned into a primitive and parsed as a sequence;
        // ASN1Sequence.getInstance throws when it is not one.
        return new Sequence(ASN1Sequence.getInstance(PrimitiveObject.toPrimitive(o)));
    }

    /** The elements, each in the type of this model that fits it. */
    public Enumeration getObjects() {
        Enumeration<?> e = ((ASN1Sequence) unwrap()).getObjects();
        return new Enumeration<Object>() {
            @Override
            public boolean hasMoreElements() {
                return e.hasMoreElements();
            }

            @Override
            public Object nextElement() {
                // Each element is wrapped only when nextElement reaches it.
                return PrimitiveObject.wrap(((ASN1Encodable) e.nextElement()).toASN1Primitive());
            }
        };
    }

    public int size() {
        return ((ASN1Sequence) unwrap()).size();
    }

    /**
     * Package-private; an index out of range fails inside getObjectAt.
     */
    PrimitiveObject get(int index) {
        return PrimitiveObject.wrap(((ASN1Sequence) unwrap()).getObjectAt(index).toASN1Primitive());
    }
}
