package app.stream;

public class ContentException {
}
