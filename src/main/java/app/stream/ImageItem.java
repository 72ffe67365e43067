package app.stream;

public class ImageItem {
}
