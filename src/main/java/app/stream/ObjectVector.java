package app.stream;

public class ObjectVector {
}
