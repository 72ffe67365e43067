package app.stream;

/** The marks drawn for check box and list form fields. */
public final class Symbols {
    public static final String CHECK = "\u2714";
    public static final String BULLET = "\u2022";
    public static final String ARROW = "\u25BA";
    public static final String CROSS = "\u2716";

    /**
     * Holds constants only, so no instance is ever made.
     */
    private Symbols() {
    }
}
