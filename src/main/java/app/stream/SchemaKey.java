package app.stream;

public class SchemaKey {
}
