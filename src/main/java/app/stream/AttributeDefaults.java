package app.stream;

public class AttributeDefaults {
}
