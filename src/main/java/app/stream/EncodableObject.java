package app.stream;

public class EncodableObject {
}
