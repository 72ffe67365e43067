package app.stream;

/** How a shape floats: its kind and position (a packed point). */
public class FloatDescriptor {
    /**
     * Both fields are final, so a descriptor never changes.
     */
    private final int kind;
    private final long position;

    public FloatDescriptor(int kind, long position) {
        this.kind = kind;
        this.position = position;
    }

    public int getKind() {
        return kind;
    }

    public long getPosition() {
        return position;
    }
}
