package app.stream;

public class PatternData {
}
