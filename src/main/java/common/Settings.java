package common;

/** The writers' default output settings. */
public final class Settings {
    /**
     * Private, because this class only holds static defaults.
     */
    private Settings() {
    }

    /** The default pretty format: not indented, so whitespace in the output stays as written. */
    public static boolean defaultFormat() {
        return false;
    }
}
