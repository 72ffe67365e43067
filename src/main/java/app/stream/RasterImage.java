package app.stream;

public class RasterImage {
}
