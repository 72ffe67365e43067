package app.stream;

public class IntegerValue {
}
