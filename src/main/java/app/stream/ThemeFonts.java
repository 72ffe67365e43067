package app.stream;

/** The fonts of a document theme. */
public class ThemeFonts {
}
