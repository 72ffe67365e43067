package app.stream;

import java.util.Enumeration;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Set;

/** An ASN.1 SET. */
public class ObjectSet extends PrimitiveObject {
    ObjectSet(ASN1Set set) {
        super(set);
    }

    /** The set inside a tagged object: explicit when the tag wraps a whole SET. */
    public static ObjectSet getInstance(TaggedObject tagged, boolean explicit) {
        return new ObjectSet(ASN1Set.getInstance(tagged.unwrapTagged(), explicit));
    }

    /** The elements, each in the type of this model that fits it. */
    public Enumeration getObjects() {
        Enumeration<?> e = ((ASN1Set) unwrap()).getObjects();
        return new Enumeration<Object>() {
            @Override
            public boolean hasMoreElements() {
                return e.hasMoreElements();
            }

            @Override
            public Object nextElement() {
                return PrimitiveObject.wrap(((ASN1Encodable) e.nextElement()).toASN1Primitive());
            }
        };
    }

    public int size() {
        return ((ASN1Set) unwrap()).size();
    }
}
