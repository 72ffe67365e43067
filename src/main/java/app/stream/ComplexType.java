package app.stream;

public class ComplexType {
}
