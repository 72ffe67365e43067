package app.stream;

import java.io.IOException;
import org.bouncycastle.asn1.ASN1Primitive;

/** An encoded certificate. */
public class CertificateHolder {
    private final PrimitiveObject structure;

    /** Reads the certificate's encoding; malformed data throws. */
    public CertificateHolder(byte[] encoded) throws IOException {
        // Parsed at construction, so malformed data fails here rather than on later use.
        this.structure = PrimitiveObject.wrap(ASN1Primitive.fromByteArray(encoded));
    }

    /** The certificate's ASN.1 structure. */
    public EncodableElement toEncodable() {
        return structure;
    }
}
