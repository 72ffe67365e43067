package app.stream;

public class ImageMeta {
}
