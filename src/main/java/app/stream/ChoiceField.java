package app.stream;

import java.util.ArrayList;
import java.util.List;

/** A drop-down list of a page drawing. */
public class ChoiceField extends FormWidget {
    private final List<Object> options;
    private final int selected;
    private final Color background;
    private Font font;

    public ChoiceField(long position, String name, List<?> options, int selected, Color borderColor, Color background) {
        super(name, position, 0L, borderColor);
        this.options = new ArrayList<>(options);
        this.selected = selected;
        this.background = background;
    }

    public List<Object> getOptions() {
        return options;
    }

    public int getSelected() {
        return selected;
    }

    /** The font the entries are drawn in. */
    public void setMode(Font font) {
        this.font = font;
    }
}
