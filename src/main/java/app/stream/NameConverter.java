package app.stream;

/** Turns XML names into table and column names: each _xHHHH_ escape becomes its character. */
public final class NameConverter {
    private NameConverter() {
    }

    public static String convert(String name) {
        // Only the escapes change; other characters pass through, and null gives null.
        return NameCodec.decodeName(name);
    }
}
