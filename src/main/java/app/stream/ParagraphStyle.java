package app.stream;

/** A paragraph style known by its numeric code. */
public final class ParagraphStyle {
    private final int code;

    ParagraphStyle(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ParagraphStyle && ((ParagraphStyle) o).code == code;
    }

    @Override
    public int hashCode() {
        return code;
    }
}
