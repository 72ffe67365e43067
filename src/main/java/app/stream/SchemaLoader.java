package app.stream;

public class SchemaLoader {
}
