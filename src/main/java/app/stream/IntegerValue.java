/*
 * Wraps a Bouncy Castle ASN1Integer, built from a long or converted from any object getInstance
 * accepts, and reads it back as an unbounded BigInteger.
 */
package app.stream;

import java.math.BigInteger;
import org.bouncycastle.asn1.ASN1Integer;

/** An ASN.1 INTEGER. */
public class IntegerValue extends PrimitiveObject {
    public IntegerValue(long value) {
        super(new ASN1Integer(value));
    }

    IntegerValue(ASN1Integer value) {
        super(value);
    }

    public static IntegerValue getInstance(Object o) {
        if (o instanceof IntegerValue) {
            return (IntegerValue) o;
        }
        // Any other input goes through PrimitiveObject.toPrimitive and then
        // ASN1Integer.getInstance, and whatever that cannot read as an INTEGER fails there.
        return new IntegerValue(ASN1Integer.getInstance(PrimitiveObject.toPrimitive(o)));
    }

    public BigInteger getValue() {
        return ((ASN1Integer) unwrap()).getValue();
    }
}
