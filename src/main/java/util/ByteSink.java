package util;

/** An empty image source to write image data into. */
public class ByteSink extends ImageSource {
}
