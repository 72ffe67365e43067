package app.stream;

public class ImageData {
}
