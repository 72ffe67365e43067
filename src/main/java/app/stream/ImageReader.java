package app.stream;

public class ImageReader {
}
