package app.stream;

/** The defaults of document attributes. */
public class AttributeDefaults {
}
