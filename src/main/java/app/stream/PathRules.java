package app.stream;

public class PathRules {
}
