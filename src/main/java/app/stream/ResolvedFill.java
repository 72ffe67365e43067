package app.stream;

public class ResolvedFill {
}
