package app.stream;

public class ChoiceField {
}
