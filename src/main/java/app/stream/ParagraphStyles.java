package app.stream;

public class ParagraphStyles {
}
