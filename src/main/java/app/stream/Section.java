package app.stream;

public class Section {
}
