package app.stream;

public class QualifiedName {
}
