package app.stream;

public class SchemaObject {
}
