package app.stream;

/** A check box or radio button of a page drawing. */
public class ToggleField extends FormWidget {
    private final long mask;
    private final Color background;
    private boolean checked;

    public ToggleField(long position, String name, long mask, Color borderColor, Color background) {
        super(name, position, 0L, borderColor);
        this.mask = mask;
        this.background = background;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
