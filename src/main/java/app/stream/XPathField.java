package app.stream;

public class XPathField {
}
