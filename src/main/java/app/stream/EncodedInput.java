package app.stream;

import java.io.IOException;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;

/** Reads ASN.1 values from encoded bytes. */
public class EncodedInput {
    /**
     * Reads the values one after another from the start of the data.
     */
    private final ASN1InputStream in;

    public EncodedInput(byte[] data) {
        this.in = new ASN1InputStream(data);
    }

    /** The next value, or null at the end. */
    public PrimitiveObject readObject() throws IOException {
        ASN1Primitive p = in.readObject();
        // The end of the data gives null; every other value is wrapped.
        return p == null ? null : PrimitiveObject.wrap(p);
    }
}
