package app.stream;

/** A set of node kind bits that item types are matched against. */
public final class TypeMask {
    private final int bits;

    public TypeMask(int bits) {
        // The bits are stored as given, with no check.
        this.bits = bits;
    }

    public int getBits() {
        return bits;
    }
}
