package app.stream;

public class SchemaKeyRef {
}
