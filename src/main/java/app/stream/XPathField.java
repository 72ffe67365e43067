package app.stream;

/** The XPath of a key's selector or field. */
public class XPathField extends SchemaObject {
    private final String xpath;

    public XPathField(String xpath) {
        // The expression is stored as given, without being parsed or checked.
        this.xpath = xpath;
    }

    public String getXPath() {
        return xpath;
    }
}
