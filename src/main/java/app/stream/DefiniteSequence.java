package app.stream;

import org.bouncycastle.asn1.DERSequence;

/** A sequence written with definite (DER) length. */
public class DefiniteSequence extends Sequence {
    public DefiniteSequence(ObjectVector vector) {
        // DERSequence writes the elements with definite length, in the order given.
        super(new DERSequence(vector.unwrap()));
    }
}
