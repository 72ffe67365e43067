package app.stream;

public class ImageUtil {
}
