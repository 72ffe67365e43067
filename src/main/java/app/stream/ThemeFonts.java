package app.stream;

public class ThemeFonts {
}
