package app.stream;

public class SchemaTypes {
}
