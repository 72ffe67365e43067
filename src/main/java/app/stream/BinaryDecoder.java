package app.stream;

public class BinaryDecoder {
}
