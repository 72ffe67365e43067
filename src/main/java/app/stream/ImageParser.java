package app.stream;

public class ImageParser {
}
