package app.stream;

public class Image {
}
