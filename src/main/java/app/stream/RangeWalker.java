package app.stream;

public class RangeWalker {
}
