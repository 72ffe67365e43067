package app.stream;

public class ParagraphStyle {
}
