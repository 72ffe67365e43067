package app.stream;

public class ElementDecl {
}
