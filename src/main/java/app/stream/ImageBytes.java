package app.stream;

public class ImageBytes {
}
