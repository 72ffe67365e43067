package app.stream;

public class ValueMap {
}
