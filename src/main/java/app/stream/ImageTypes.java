package app.stream;

public class ImageTypes {
}
