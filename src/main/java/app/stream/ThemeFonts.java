package app.stream;

/** The fonts of a document theme. */
public class ThemeFonts {
    /** Whether a font name is a reference to the theme's East Asian font (major or minor). */
    public static boolean isEastAsianThemeFont(String name) {
        // An exact, case-sensitive match; null gives false.
        return "+mj-ea".equals(name) || "+mn-ea".equals(name);
    }
}
