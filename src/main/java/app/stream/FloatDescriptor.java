package app.stream;

public class FloatDescriptor {
}
