package app.stream;

/** A set of item kinds as bits (bit 0 to 11). */
public final class TypeMask {
    private final int bits;

    public TypeMask(int bits) {
        this.bits = bits;
    }

    public int getBits() {
        return bits;
    }
}
