package app.stream;

public class ObjectIdentifier {
}
