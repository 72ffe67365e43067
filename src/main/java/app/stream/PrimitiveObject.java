package app.stream;

public class PrimitiveObject {
}
