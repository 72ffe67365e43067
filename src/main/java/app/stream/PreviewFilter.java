package app.stream;

public class PreviewFilter {
}
