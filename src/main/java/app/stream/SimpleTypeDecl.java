package app.stream;

public class SimpleTypeDecl {
}
