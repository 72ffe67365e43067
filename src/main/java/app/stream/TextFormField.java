package app.stream;

/** A text input of a page drawing. */
public class TextFormField extends FormWidget {
    private final String value;
    private final boolean interactive;
    private Font font;
    private long mask;
    private float alignment;
    private int flags;

    public TextFormField(String name, long position, long size, boolean interactive, String value, Color borderColor) {
        super(name, position, size, borderColor);
        this.interactive = interactive;
        this.value = value;
    }

    public TextFormField(String name, long position, long size, Font font, long mask, float alignment, String value, Color borderColor) {
        super(name, position, size, borderColor);
        this.interactive = true;
        this.font = font;
        this.mask = mask;
        this.alignment = alignment;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
