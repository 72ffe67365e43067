package app.stream;

public class SchemaSet {
}
