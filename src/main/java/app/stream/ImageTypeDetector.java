package app.stream;

public class ImageTypeDetector {
}
