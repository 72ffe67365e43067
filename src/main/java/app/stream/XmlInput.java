package app.stream;

/** The XML input that the style element readers read from. */
public class XmlInput {
}
