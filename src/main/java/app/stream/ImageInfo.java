package app.stream;

public class ImageInfo {
}
