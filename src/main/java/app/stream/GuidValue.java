package app.stream;

import java.util.UUID;

/** A 128-bit identifier value; {@link #EMPTY} is all zeros. */
public final class GuidValue {
    public static final GuidValue EMPTY = new GuidValue(new UUID(0L, 0L));

    private final UUID uuid;

    private GuidValue(UUID uuid) {
        this.uuid = uuid;
    }

    public static GuidValue fromUuid(UUID uuid) {
        // A null UUID gives EMPTY, never null.
        return uuid == null ? EMPTY : new GuidValue(uuid);
    }

    /** Reads the text form, with or without braces or parentheses around it. */
    public static GuidValue parse(String text) {
        String t = text.trim();
        // When the text opens with a brace or parenthesis, the first and last characters are
        // dropped; the closing one is not checked.
        if (t.length() > 1 && (t.charAt(0) == '{' || t.charAt(0) == '(')) {
            t = t.substring(1, t.length() - 1);
        }
        // Text that is no valid UUID throws IllegalArgumentException.
        return new GuidValue(UUID.fromString(t));
    }

    public static UUID toUuid(GuidValue value) {
        return value == null ? EMPTY.uuid : value.uuid;
    }

    /** The 16 bytes in the order of the binary formats: the first three fields little-endian. */
    public byte[] toByteArray() {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(16);
        long hi = uuid.getMostSignificantBits();
        b.order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The first three fields, of 4, 2 and 2 bytes, go little-endian.
        b.putInt((int) (hi >>> 32)).putShort((short) (hi >>> 16)).putShort((short) hi);
        b.order(java.nio.ByteOrder.BIG_ENDIAN);
        // The last 8 bytes stay big-endian: a UUID starting 00112233-4455-6677 writes 33 22 11 00
        // 55 44 77 66.
        b.putLong(uuid.getLeastSignificantBits());
        return b.array();
    }

    /** Reads the 16 bytes written by {@link #toByteArray()}. */
    public static GuidValue fromBytes(byte[] data, int offset) {
        // Needs 16 bytes from offset; fewer throw IndexOutOfBoundsException.
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(data, offset, 16).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The masks stop the sign of the int and shorts from spreading into the higher bits.
        long hi = (b.getInt() & 0xffffffffL) << 32 | (b.getShort() & 0xffffL) << 16 | (b.getShort() & 0xffffL);
        b.order(java.nio.ByteOrder.BIG_ENDIAN);
        return new GuidValue(new UUID(hi, b.getLong()));
    }

    /** The text form: "D" 8-4-4-4-12 digits, "N" digits only, "B" in braces, "P" in parentheses. */
    public String format(String style) {
        String d = uuid.toString();
        // A null or empty style means D; style letters ignore case.
        switch (style == null || style.isEmpty() ? "D" : style.toUpperCase(java.util.Locale.ROOT)) {
            case "N":
                return d.replace("-", "");
            case "B":
                return "{" + d + "}";
            case "P":
                return "(" + d + ")";
            case "D":
                return d;
            default:
                throw new IllegalArgumentException("Unknown format " + style);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GuidValue && ((GuidValue) o).uuid.equals(uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public String toString() {
        return uuid.toString();
    }
}
