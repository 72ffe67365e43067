package app.stream;

public class EncodableElement {
}
