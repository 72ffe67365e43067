package app.stream;

public class XmlInput {
}
