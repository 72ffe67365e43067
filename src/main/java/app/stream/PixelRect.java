package app.stream;

public class PixelRect {
}
