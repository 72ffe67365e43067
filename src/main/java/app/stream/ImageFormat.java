package app.stream;

public class ImageFormat {
}
